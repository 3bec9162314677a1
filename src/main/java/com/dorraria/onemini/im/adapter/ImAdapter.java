/*
 * Binds a list of IMMessage records to chat rows in a RecyclerView, picking one of sixteen row
 * widgets by the message's integer type, and routes taps, double taps, long presses and resend
 * taps on those rows to an outside ImClickItemListener. The same integer from getMessageType
 * drives getItemViewType, the holder built in onCreateViewHolder and the cast in onBindViewHolder,
 * so all three must agree for every type. Voice playback goes through the shared MediaUtils
 * player, and mCurrentPalyPosition records the row currently marked as playing; starting a clip
 * resets the previous row first, and a completion listener resets the new one when it ends. Long
 * presses open an ImPopupwindow whose copy, share and collect actions come back through
 * MYIMLongPressListener.
 */
package com.dorraria.onemini.im.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.R;
import com.dorraria.onemini.common.dao.entity.IMMessage;
import com.dorraria.onemini.im.bean.OrderType;
import com.dorraria.onemini.im.imholder.GuideViewHodler;
import com.dorraria.onemini.im.imholder.LeftArticalViewHodler;
import com.dorraria.onemini.im.imholder.LeftPackageViewHodler;
import com.dorraria.onemini.im.imholder.LeftPicture2TextViewHodler;
import com.dorraria.onemini.im.imholder.LeftPicture2VoiceViewHodler;
import com.dorraria.onemini.im.imholder.LeftPictureViewHodler;
import com.dorraria.onemini.im.imholder.LeftText2TextViewHodler;
import com.dorraria.onemini.im.imholder.LeftText2VoiceViewHodler;
import com.dorraria.onemini.im.imholder.LeftTextViewHodler;
import com.dorraria.onemini.im.imholder.LeftVoice2TextViewHodler;
import com.dorraria.onemini.im.imholder.LeftVoice2VoiceViewHodler;
import com.dorraria.onemini.im.imholder.LeftVoiceViewHodler;
import com.dorraria.onemini.im.imholder.RightPictureViewHodler;
import com.dorraria.onemini.im.imholder.RightTextViewHodler;
import com.dorraria.onemini.im.imholder.RightVoiceViewHodler;
import com.dorraria.onemini.im.imholder.SystemViewHodler;
import com.dorraria.onemini.im.imwidgt.ImGuideItem;
import com.dorraria.onemini.im.imwidgt.ImLeftArticalItem;
import com.dorraria.onemini.im.imwidgt.ImLeftPackageItem;
import com.dorraria.onemini.im.imwidgt.ImLeftPicture2TextItem;
import com.dorraria.onemini.im.imwidgt.ImLeftPicture2VoiceItem;
import com.dorraria.onemini.im.imwidgt.ImLeftPictureItem;
import com.dorraria.onemini.im.imwidgt.ImLeftText2TextItem;
import com.dorraria.onemini.im.imwidgt.ImLeftText2VoiceItem;
import com.dorraria.onemini.im.imwidgt.ImLeftTextItem;
import com.dorraria.onemini.im.imwidgt.ImLeftVoice2TextItem;
import com.dorraria.onemini.im.imwidgt.ImLeftVoice2VoiceItem;
import com.dorraria.onemini.im.imwidgt.ImLeftVoiceItem;
import com.dorraria.onemini.im.imwidgt.ImRightPictureItem;
import com.dorraria.onemini.im.imwidgt.ImRightTextItem;
import com.dorraria.onemini.im.imwidgt.ImRightVoiceItem;
import com.dorraria.onemini.im.imwidgt.ImSystemItem;
import com.dorraria.onemini.im.inter.IMItemClickListener;
import com.dorraria.onemini.im.inter.IMMultItemClickListener;
import com.dorraria.onemini.im.utils.MediaUtils;
import com.dorraria.onemini.im.widgt.ImPopupwindow;
import com.dorraria.onemini.utils.LogUtils;
import com.dorraria.onemini.utils.SystemUtil;
import com.dorraria.onemini.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;

public class ImAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Held by reference as passed in, not copied; addMessage appends to this same list and
     * getDatas hands it back, so the caller and the adapter always share one list.
     */
    private ArrayList<IMMessage> mIMMessages;
    /**
     * Null until setOrderType is called; every playback check compares with != OrderType.Voice, so
     * a null order type allows playback.
     */
    private OrderType mOrderType;
    /**
     * Head image for rows on the left side; types 1 to 3 use it only when the message has a chat
     * id.
     */
    private String translatorImage;
    /**
     * Head image for rows on the right side (types 10 to 12), read from the application's user
     * info by setUserImage.
     */
    private String userImage;
    private ClipboardManager mClipboardManager;
    private AudioManager mAudioManager;
    /**
     * Passed unchanged into every long-press popup, whatever the message type.
     */
    private boolean isShowShare;
    /**
     * May be null; every call on it in this class is guarded except onCollect.
     */
    private ImClickItemListener mImClickItemListener;
    /**
     * 第一个可见范围的位置
     */
    private int mFirstVisiablePosition;
    /**
     * 当前播放的位置
     */
    private int mCurrentPalyPosition = -1;
    /**
     * 听筒模式
     */
    private boolean mCurrentPalyModeErji;


    /**
     * The context must supply the clipboard and audio services, and the user info must already be
     * available, because the head icon is read here once.
     */
    public ImAdapter(Context mContext, ArrayList<IMMessage> mIMMessages) {
        this.mContext = mContext;
        this.mIMMessages = mIMMessages;
        mClipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Caches the head icon now; call setUserImage again after it changes, then rebind the rows
        // so right-side rows pick it up.
        setUserImage();
    }

    public String getTranslatorImage() {
        return translatorImage;
    }

    public void setTranslatorImage(String translatorImage) {
        this.translatorImage = translatorImage;
    }

    public boolean isShowShare() {
        return isShowShare;
    }

    public void setShowShare(boolean showShare) {
        isShowShare = showShare;
    }

    public int getCurrentPalyPosition() {
        return mCurrentPalyPosition;
    }

    /**
     * Sets the index directly and does not reset the play state of the row that was recorded
     * before; stopCurrentPaly does that reset.
     */
    public void setCurrentPalyPosition(int currentPalyPosition) {
        mCurrentPalyPosition = currentPalyPosition;
    }

    public ImClickItemListener getImClickItemListener() {
        return mImClickItemListener;
    }

    public void setImClickItemListener(ImClickItemListener clickItemListener) {
        this.mImClickItemListener = clickItemListener;
    }

    /**
     * Only refreshes the cached string; rows already on screen keep the old image until they are
     * bound again.
     */
    public void setUserImage() {
        this.userImage = OneApplication.getAppContext().getUserInfoBean().getHeadIcon();
    }

    /**
     * 增加一条消息
     * @param imMessage
     * @return 返回index
     */
    public int addMessage(IMMessage imMessage) {
        // With no list there is nothing to append to, so -1 tells the caller that no row was
        // added.
        if (mIMMessages == null) {
            return -1;
        }
        // Does not notify the RecyclerView; the caller must do that with the returned index. With
        // five messages already in the list, the new one lands at index 5 and 5 is returned.
        mIMMessages.add(imMessage);
        return mIMMessages.size() - 1;
    }

    /**
     * Returns the live list, so changes made through it also need an adapter notification to show.
     */
    public ArrayList<IMMessage> getDatas() {
        return mIMMessages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (type) {
            case 0:
                viewHolder = new SystemViewHodler(new ImSystemItem(mContext));
                break;
            case 1:
                viewHolder = new LeftTextViewHodler(new ImLeftTextItem(mContext));
                break;
            case 2:
                viewHolder = new LeftPictureViewHodler(new ImLeftPictureItem(mContext));
                break;
            case 3:
                viewHolder = new LeftVoiceViewHodler(new ImLeftVoiceItem(mContext));
                break;
            case 4:
                viewHolder = new LeftText2TextViewHodler(new ImLeftText2TextItem(mContext));
                break;
            case 5:
                viewHolder = new LeftText2VoiceViewHodler(new ImLeftText2VoiceItem(mContext));
                break;
            case 6:
                viewHolder = new LeftPicture2TextViewHodler(new ImLeftPicture2TextItem(mContext));
                break;
            case 7:
                viewHolder = new LeftPicture2VoiceViewHodler(new ImLeftPicture2VoiceItem(mContext));
                break;
            case 8:
                viewHolder = new LeftVoice2TextViewHodler(new ImLeftVoice2TextItem(mContext));
                break;
            case 9:
                viewHolder = new LeftVoice2VoiceViewHodler(new ImLeftVoice2VoiceItem(mContext));
                break;
            case 10:
                viewHolder = new RightTextViewHodler(new ImRightTextItem(mContext));
                break;
            case 11:
                viewHolder = new RightPictureViewHodler(new ImRightPictureItem(mContext));
                break;
            case 12:
                viewHolder = new RightVoiceViewHodler(new ImRightVoiceItem(mContext));
                break;
            case 13:
                viewHolder = new GuideViewHodler(new ImGuideItem(mContext));
                break;
            case 14:
                viewHolder = new LeftArticalViewHodler(new ImLeftArticalItem(mContext));
                break;
            case 15:
                viewHolder = new LeftPackageViewHodler(new ImLeftPackageItem(mContext));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        // Nothing to bind when there is no holder or no list.
        if (viewHolder == null || mIMMessages == null) {
            return;
        }
        // The type is read again from the message and must match the type this holder was created
        // for, otherwise the cast in the matching case fails.
        final IMMessage imMessage = mIMMessages.get(i);
        switch (imMessage.getMessageType()) {
            case 0:
                SystemViewHodler systemViewHodler = (SystemViewHodler)viewHolder;
                systemViewHodler.mImSystemItem.setTextContent(imMessage.getTextContent());
                break;
            case 1:
                LeftTextViewHodler leftTextViewHodler = (LeftTextViewHodler) viewHolder;
                // A message with an empty chat id gets an empty head image; only types 1 to 3 make
                // this check, while types 4 to 9, 14 and 15 always use translatorImage.
                if (TextUtils.isEmpty(imMessage.getChatId())) {
                    leftTextViewHodler.mImLeftTextItem.setHeadImage("");
                }
                else {
                    leftTextViewHodler.mImLeftTextItem.setHeadImage(translatorImage);
                }
                leftTextViewHodler.mImLeftTextItem.setTextContent(imMessage.getTextContent());
                leftTextViewHodler.mImLeftTextItem.setReadStatus(imMessage.getPlayVoiceState());
                // A new listener is made on every bind, capturing index i and the message at i at
                // this moment; it stays correct only until the list changes and the row is bound
                // again.
                leftTextViewHodler.mImLeftTextItem.setIMItemClickListener(new MyIMItemClickListener(i));
                break;
            case 2:
                LeftPictureViewHodler leftPictureViewHodler = (LeftPictureViewHodler) viewHolder;
                if (TextUtils.isEmpty(imMessage.getChatId())) {
                    leftPictureViewHodler.mImLeftPictureItem.setHeadImage("");
                }
                else {
                    leftPictureViewHodler.mImLeftPictureItem.setHeadImage(translatorImage);
                }
                // The local file is used only if it exists and has a length above zero; a missing
                // or zero-length file falls back to loading from the network with the whole
                // message.
                File file = new File(imMessage.getImageLocalUrl());
                if (file.exists() && file.length() > 0) {
                    leftPictureViewHodler.mImLeftPictureItem.setContentLocalImage(imMessage.getImageLocalUrl());
                } else {
                    leftPictureViewHodler.mImLeftPictureItem.setContentNetImage(imMessage);
                }
                leftPictureViewHodler.mImLeftPictureItem.setIMItemClickListener(new MyIMItemClickListener(i));
                break;
            case 3:
                LeftVoiceViewHodler leftVoiceViewHodler = (LeftVoiceViewHodler) viewHolder;
                if (TextUtils.isEmpty(imMessage.getChatId())) {
                    leftVoiceViewHodler.mImLeftVoiceItem.setHeadImage("");
                }
                else {
                    leftVoiceViewHodler.mImLeftVoiceItem.setHeadImage(translatorImage);
                }
                leftVoiceViewHodler.mImLeftVoiceItem.setVoiceTime(imMessage.getVoiceMessageTime());
                leftVoiceViewHodler.mImLeftVoiceItem.setPalyStatus(imMessage.getPlayVoiceState());
                leftVoiceViewHodler.mImLeftVoiceItem.setIMItemClickListener(new MyIMItemClickListener(i));
                break;
            case 4:
                LeftText2TextViewHodler leftText2TextViewHodler = (LeftText2TextViewHodler) viewHolder;
                leftText2TextViewHodler.mImLeftText2TextItem.setHeadImage(translatorImage);
                // Shows two texts: the source content first and the text content second.
                leftText2TextViewHodler.mImLeftText2TextItem.setTextContent(imMessage.getSrcMeesageContent(),imMessage.getTextContent());
                leftText2TextViewHodler.mImLeftText2TextItem.setReadStatus(imMessage.getPlayVoiceState());
                leftText2TextViewHodler.mImLeftText2TextItem.setIMMultItemClickListener(new MyIMMultItemClickListener(i));
                break;
            case 5:
                LeftText2VoiceViewHodler leftText2VoiceViewHodler = (LeftText2VoiceViewHodler) viewHolder;
                leftText2VoiceViewHodler.mImLeftText2VoiceItem.setHeadImage(translatorImage);
                // Pairs the source text with the voice duration of the second part.
                leftText2VoiceViewHodler.mImLeftText2VoiceItem.setSrcContentAndTranslateContent(imMessage.getSrcMeesageContent(),imMessage.getVoiceMessageTime());
                leftText2VoiceViewHodler.mImLeftText2VoiceItem.setPlayStatus(imMessage.getPlayVoiceState());
                leftText2VoiceViewHodler.mImLeftText2VoiceItem.setIMMultItemClickListener(new MyIMMultItemClickListener(i));
                break;
            case 6:
                LeftPicture2TextViewHodler leftPicture2TextViewHodler = (LeftPicture2TextViewHodler) viewHolder;
                leftPicture2TextViewHodler.mImLeftPicture2TextItem.setHeadImage(translatorImage);
                // Picture-plus-text row: source content (the picture side) and the text content.
                leftPicture2TextViewHodler.mImLeftPicture2TextItem.setContent(imMessage.getSrcMeesageContent(),imMessage.getTextContent());
                leftPicture2TextViewHodler.mImLeftPicture2TextItem.setReadStatus(imMessage.getPlayVoiceState());
                leftPicture2TextViewHodler.mImLeftPicture2TextItem.setIMMultItemClickListener(new MyIMMultItemClickListener(i));
                break;
            case 7:
                LeftPicture2VoiceViewHodler leftPicture2VoiceViewHodler = (LeftPicture2VoiceViewHodler) viewHolder;
                leftPicture2VoiceViewHodler.mImLeftPicture2VoiceItem.setHeadImage(translatorImage);
                leftPicture2VoiceViewHodler.mImLeftPicture2VoiceItem.setContent(imMessage.getSrcMeesageContent(),imMessage.getVoiceMessageTime());
                leftPicture2VoiceViewHodler.mImLeftPicture2VoiceItem.setPalyStatus(imMessage.getPlayVoiceState());
                leftPicture2VoiceViewHodler.mImLeftPicture2VoiceItem.setIMMultItemClickListener(new MyIMMultItemClickListener(i));
                break;
            case 8:
                LeftVoice2TextViewHodler leftVoice2TextViewHodler = (LeftVoice2TextViewHodler) viewHolder;
                leftVoice2TextViewHodler.mImLeftVoice2TextItem.setHeadImage(translatorImage);
                // Voice-plus-text row: the source voice duration and the text content.
                leftVoice2TextViewHodler.mImLeftVoice2TextItem.setContent(imMessage.getSrcVoiceMessageTime(),imMessage.getTextContent());
                leftVoice2TextViewHodler.mImLeftVoice2TextItem.setStatus(imMessage.getPlayVoiceState());
                leftVoice2TextViewHodler.mImLeftVoice2TextItem.setIMMultItemClickListener(new MyIMMultItemClickListener(i));
                break;
            case 9:
                LeftVoice2VoiceViewHodler leftVoice2VoiceViewHodler = (LeftVoice2VoiceViewHodler) viewHolder;
                leftVoice2VoiceViewHodler.mImLeftVoice2VoiceItem.setHeadImage(translatorImage);
                // Voice-plus-voice row: two durations, the source voice first and the main voice
                // second.
                leftVoice2VoiceViewHodler.mImLeftVoice2VoiceItem.setContent(imMessage.getSrcVoiceMessageTime(),imMessage.getVoiceMessageTime());
                leftVoice2VoiceViewHodler.mImLeftVoice2VoiceItem.setPlayStatus(imMessage.getPlayVoiceState());
                leftVoice2VoiceViewHodler.mImLeftVoice2VoiceItem.setIMMultItemClickListener(new MyIMMultItemClickListener(i));
                break;
            case 10:
                RightTextViewHodler rightTextViewHodler = (RightTextViewHodler) viewHolder;
                rightTextViewHodler.ImRightTextItem.setHeadImage(userImage);
                rightTextViewHodler.ImRightTextItem.setTextContent(imMessage.getTextContent());
                // The right text row takes both the send state and the play state.
                rightTextViewHodler.ImRightTextItem.setMessageStatus(imMessage.getSendState(),imMessage.getPlayVoiceState());
                rightTextViewHodler.ImRightTextItem.setIMItemClickListener(new MyIMItemClickListener(i));
                break;
            case 11:
                RightPictureViewHodler rightPictureViewHodler = (RightPictureViewHodler) viewHolder;
                rightPictureViewHodler.mImRightPictureItem.setHeadImage(userImage);
                rightPictureViewHodler.mImRightPictureItem.setContentLocalImage(imMessage.getImageLocalUrl());
                rightPictureViewHodler.mImRightPictureItem.setMessageStatus(imMessage.getSendState());
                // The progress display is on only strictly between 0 and 100: a percent of 37
                // shows 37, while 0 or 100 turns it off and still passes the value.
                if(imMessage.getImageSendPercent() > 0 && imMessage.getImageSendPercent() < 100) {
                    rightPictureViewHodler.mImRightPictureItem.setImageLoadingPrecent(true, imMessage.getImageSendPercent());
                }
                else {
                    rightPictureViewHodler.mImRightPictureItem.setImageLoadingPrecent(false, imMessage.getImageSendPercent());
                }
                rightPictureViewHodler.mImRightPictureItem.setIMItemClickListener(new MyIMItemClickListener(i));
                break;
            case 12:
                RightVoiceViewHodler rightVoiceViewHodler = (RightVoiceViewHodler) viewHolder;
                rightVoiceViewHodler.mImRightVoiceItem.setVoiceTime(imMessage.getVoiceMessageTime());
                rightVoiceViewHodler.mImRightVoiceItem.setHeadImage(userImage);
                rightVoiceViewHodler.mImRightVoiceItem.setMessageStatus(imMessage.getSendState());
                rightVoiceViewHodler.mImRightVoiceItem.setIMItemClickListener(new MyIMItemClickListener(i));
                rightVoiceViewHodler.mImRightVoiceItem.setPalyStatus(imMessage.getPlayVoiceState());
                break;
            case 13:
                GuideViewHodler guideViewHodler = (GuideViewHodler) viewHolder;
                guideViewHodler.mImGuideItem.setTextContent(imMessage.getTextContent());
                // The guide row's tap goes straight to onCollectTranslator with the bound position
                // and does not use the item listener classes.
                guideViewHodler.mImGuideItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mImClickItemListener != null) {
                            mImClickItemListener.onCollectTranslator(i);
                        }
                    }
                });
                break;
            case 14:
                LeftArticalViewHodler leftArticalViewHodler = (LeftArticalViewHodler) viewHolder;
                leftArticalViewHodler.mImLeftArticalItem.setHeadImage(translatorImage);
                // Article and package rows take their content from the text content and send taps
                // to onClickMessage through MyIMItemClickListener.
                leftArticalViewHodler.mImLeftArticalItem.setArticalContent(imMessage.getTextContent());
                leftArticalViewHodler.mImLeftArticalItem.setIMItemClickListener(new MyIMItemClickListener(i));

                break;
            case 15:
                LeftPackageViewHodler leftPackageViewHodler = (LeftPackageViewHodler) viewHolder;
                leftPackageViewHodler.mImLeftPackageItem.setHeadImage(translatorImage);
                leftPackageViewHodler.mImLeftPackageItem.setPackageContent(imMessage.getTextContent());
                leftPackageViewHodler.mImLeftPackageItem.setIMItemClickListener(new MyIMItemClickListener(i));
                break;

        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the message type itself, so a new type needs a matching case in both
        // onCreateViewHolder and onBindViewHolder.
        return mIMMessages == null ? 0 : mIMMessages.get(position).getMessageType();
    }

    @Override
    public int getItemCount() {
        // An absent list counts as empty, which also keeps getItemViewType from being called in
        // that case.
        return mIMMessages == null ? 0 : mIMMessages.size();
    }

    /**
     * True turns the speakerphone off and false turns it on; the flag is also handed to every
     * later play call.
     */
    public void setCurrentPalyModeErji(boolean currentPalyModeErji) {
        mCurrentPalyModeErji = currentPalyModeErji;
        mAudioManager.setSpeakerphoneOn(!mCurrentPalyModeErji);
    }

    public boolean isCurrentPalyModeErji() {
        return mCurrentPalyModeErji;
    }

    /**
     * The order type gates voice playback and chooses which long-press popup, if any, is shown.
     */
    public void setOrderType(OrderType orderType) {
        this.mOrderType = orderType;
    }

    /**
     * Used only to place the long-press popup; it keeps whatever value was last set.
     */
    public void setFirstVisiablePosition(int firstVisiablePosition) {
        this.mFirstVisiablePosition = firstVisiablePosition;
    }

    /**
     * Stops the shared player if it is playing, then resets the recorded row to state 0, redraws
     * it and forgets it. mCurrentPalyPosition must still be a valid index in the list when this
     * runs.
     */
    public void stopCurrentPaly() {
        if (MediaUtils.getInstance().isPlaying()) {
            MediaUtils.getInstance().stopPalyer();
        }
        if (mCurrentPalyPosition >= 0) {
            mIMMessages.get(mCurrentPalyPosition).setPlayVoiceState(0);
            notifyItemChanged(mCurrentPalyPosition);
            mCurrentPalyPosition = -1;
        }
    }

    /**
     * Handles taps on rows with a single content part (types 1, 2, 3, 10, 11, 12, 14, 15), bound
     * to one position and the message that was at that position when the row was bound.
     */
    public class MyIMItemClickListener implements IMItemClickListener {
        private IMMessage mImMessage;
        private int position;

        public MyIMItemClickListener(int position) {
            this.position = position;
            // The message is taken once here, so later taps act on this object even if the list is
            // changed afterwards.
            mImMessage = mIMMessages.get(position);
        }

        @Override
        public void onSingleClick(View view) {
            // Types without a case here, such as 0 and 13, ignore a single tap.
            switch (mImMessage.getMessageType()) {
                case 1:
                    stopCurrentPaly();
                    break;
                case 2:
                    if (mImClickItemListener != null) {
                        mImClickItemListener.onClickPicture(position);
                    }
                    break;
                case 3:
                    // Playback toggle: outside Voice order, a tap on the row already playing stops
                    // it and returns; a tap on another row resets the old row and starts this one.
                    // Example: row 3 plays and row 7 is tapped, so row 3 goes to 0 and is redrawn,
                    // row 7 goes to 1 and mCurrentPalyPosition becomes 7; tapping row 7 again sets
                    // it back to 0 and to -1 without playing.
                    if (mOrderType != OrderType.Voice) {
                        if (MediaUtils.getInstance().isPlaying()) {
                            MediaUtils.getInstance().stopPalyer();
                        }
                        // The player has already been stopped above, so returning here leaves
                        // nothing playing.
                        if (mCurrentPalyPosition == position) {
                            mIMMessages.get(mCurrentPalyPosition).setPlayVoiceState(0);
                            notifyItemChanged(mCurrentPalyPosition);
                            mCurrentPalyPosition = -1;
                            return;
                        }
                        if (mCurrentPalyPosition >= 0) {
                            mIMMessages.get(mCurrentPalyPosition).setPlayVoiceState(0);
                            notifyItemChanged(mCurrentPalyPosition);
                        }

                        boolean isPlayNet = false;
                        // The local file is tried first; the server URL is tried only when the
                        // local attempt returns false.
                        isPlayNet = MediaUtils.getInstance().playerLocalFile(mContext, mImMessage.getVoiceLocalUrl(), mCurrentPalyModeErji);
                        if (!isPlayNet) {
                            isPlayNet = MediaUtils.getInstance().playerNetUrl(mContext, mImMessage.getVoiceSercviceUrl(), mCurrentPalyModeErji);
                        }

                        // Row state and position change only if one of the two play calls
                        // succeeded; if both fail, the old row stays reset and nothing is marked
                        // as playing.
                        if (isPlayNet) {
                            mImMessage.setPlayVoiceState(1);
                            notifyItemChanged(position);
                            mCurrentPalyPosition = position;
                            // Registered on the shared player after each successful start, so when
                            // the clip ends this row goes back to 0 and the play position is
                            // cleared.
                            MediaUtils.getInstance().setmPlayerOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mImMessage.setPlayVoiceState(0);
                                    notifyItemChanged(position);
                                    mCurrentPalyPosition = -1;
                                }
                            });
                        }
                    }
                    else {
                        // In Voice order, playback is refused with a toast and the play state is
                        // left unchanged.
                        ToastUtil.showMessage(R.string.im_current_model_unsupport_play);
                    }

                    break;
                case 10:
                    stopCurrentPaly();
                    break;
                case 11:
                    if (mImClickItemListener != null) {
                        mImClickItemListener.onClickPicture(position);
                    }
                    break;
                case 12:

                    if (mOrderType != OrderType.Voice) {
                        // Same toggle as type 3, except stopPalyer is called here without first
                        // checking isPlaying.
                        MediaUtils.getInstance().stopPalyer();
                        if (mCurrentPalyPosition == position) {
                            mIMMessages.get(mCurrentPalyPosition).setPlayVoiceState(0);
                            notifyItemChanged(mCurrentPalyPosition);
                            mCurrentPalyPosition = -1;
                            return;
                        }
                        if (mCurrentPalyPosition >= 0) {
                            mIMMessages.get(mCurrentPalyPosition).setPlayVoiceState(0);
                            notifyItemChanged(mCurrentPalyPosition);
                        }

                        boolean isPlayNet = false;
                        isPlayNet = MediaUtils.getInstance().playerLocalFile(mContext, mImMessage.getVoiceLocalUrl(), mCurrentPalyModeErji);
                        if (!isPlayNet) {
                            isPlayNet = MediaUtils.getInstance().playerNetUrl(mContext, mImMessage.getVoiceSercviceUrl(), mCurrentPalyModeErji);
                        }

                        if (isPlayNet) {
                            mImMessage.setPlayVoiceState(1);
                            notifyItemChanged(position);
                            mCurrentPalyPosition = position;
                            MediaUtils.getInstance().setmPlayerOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mImMessage.setPlayVoiceState(0);
                                    notifyItemChanged(position);
                                    mCurrentPalyPosition = -1;
                                }
                            });
                        }
                    } else {
                        ToastUtil.showMessage(R.string.im_current_model_unsupport_play);
                    }
                    break;

                // Article and package rows both report a plain message tap.
                case 14:
                case 15:
                    if(mImClickItemListener != null) {
                        mImClickItemListener.onClickMessage(position);
                    }
                    break;
            }
        }

        @Override
        public void onDoubleClick(View view) {
            switch (mImMessage.getMessageType()) {
                case 10:
                case 1:
                    if (mImClickItemListener != null) {
                        mImClickItemListener.onDoubleClick(position);
                    }
                    break;
            }
        }

        @Override
        public void onSendError(View view) {
            if (mImClickItemListener != null) {
                mImClickItemListener.onSendErrorResend(position);
            }
        }

        @Override
        public void onmMultViewClick(View view, int index) {
            switch (mImMessage.getMessageType()) {
                case 14:
                    if(mImClickItemListener != null) {
                        mImClickItemListener.onMultViewClick(position, index);
                    }
                    break;
            }

        }

        @Override
        public void onLongPress(View view) {
            PopupWindow longPressnPopupWindow = null;
            switch (mImMessage.getMessageType()) {
                case 1:
                    if(mOrderType == OrderType.Machine) {
                        longPressnPopupWindow = ImPopupwindow.imLongPressPopupwindow(mContext, false, true, true, isShowShare, new MYIMLongPressListener(position));
                    }
                    else {
                        if (mOrderType != OrderType.Voice) {
                            longPressnPopupWindow = ImPopupwindow.imLongPressPopupwindow(mContext, true, true, true, isShowShare, new MYIMLongPressListener(position));
                        } else {
                            longPressnPopupWindow = ImPopupwindow.imLongPressPopupwindow(mContext, true, true, false, isShowShare, new MYIMLongPressListener(position));
                        }
                    }
                    break;
                case 3:
                    if(mOrderType != OrderType.Machine) {
                        longPressnPopupWindow = ImPopupwindow.imLongPressPopupwindow(mContext, true, false, false, isShowShare, new MYIMLongPressListener(position));
                    }
                    break;
                case 10:
                    if (mOrderType != OrderType.Voice) {
                        // This empty branch leaves the popup null, so type 10 under FirstContent
                        // or Machine shows nothing on long press.
                        if(mOrderType == OrderType.FirstContent || mOrderType == OrderType.Machine) {

                        }
                        else {
                            longPressnPopupWindow = ImPopupwindow.imLongPressPopupwindow(mContext,  true, true, true, isShowShare,  new MYIMLongPressListener(position));
                        }
                    } else {
                        longPressnPopupWindow = ImPopupwindow.imLongPressPopupwindow(mContext, true, true, false, isShowShare, new MYIMLongPressListener(position));
                    }
                    break;
                case 12:
                    if(mOrderType == OrderType.FirstContent || mOrderType == OrderType.Machine) {

                    }

                    else {
                        longPressnPopupWindow = ImPopupwindow.imLongPressPopupwindow(mContext,   true, false, false, isShowShare,  new MYIMLongPressListener(position));
                    }
                    break;
                default:
                    break;
            }
            // The x offset is a fraction of the row width: a 640 px row gives 80. Normally the y
            // offset moves the popup up by the row height plus SystemUtil.dip2px(mContext, 48): a
            // 300 px row with 144 returned gives -444. For the first visible row a smaller fixed
            // offset of 55 is used instead.
            if (longPressnPopupWindow != null) {
                LogUtils.d( "top    " + view.getTop());
                if (mFirstVisiablePosition == position) {
                    longPressnPopupWindow.showAsDropDown(view, view.getWidth()/8, -SystemUtil.dip2px(mContext, 55));
                }
                else {
                    longPressnPopupWindow.showAsDropDown(view, view.getWidth()/8, -view.getHeight() - SystemUtil.dip2px(mContext, 48));
                }
            }
        }
    }

    /**
     * Receives the popup's actions for the one position it was built with.
     */
    public class MYIMLongPressListener implements ImPopupwindow.IMLongPressListener {
        private int position;

        public MYIMLongPressListener(int position) {
            this.position = position;
        }

        @Override
        public void onRead() {
        }

        @Override
        public void onCopy(){
            // Copies the message's read text to the clipboard under the label "text" and then
            // shows a toast.
            ClipData mClipData = ClipData.newPlainText("text", mIMMessages.get(position).getReadText());
            mClipboardManager.setPrimaryClip(mClipData);
            ToastUtil.showMessage(R.string.common_copy_tips);
        }

        @Override
        public void onShare() {
            if (mImClickItemListener != null) {
                mImClickItemListener.onShareMessage(position);
            }
        }

        @Override
        public void onCollect() {
            mImClickItemListener.onCollectMessage(position);
        }
    }

    /**
     * Handles rows with two parts (types 4 to 9); onSingleClickRequest and onSingleClickResponse
     * are the two tap targets inside such a row, and both share the same position and message
     * taken at bind time.
     */
    public class MyIMMultItemClickListener implements IMMultItemClickListener {
        private IMMessage mImMessage;
        private int position;

        public MyIMMultItemClickListener(int position) {
            this.position = position;
            mImMessage = mIMMessages.get(position);
        }

        @Override
        public void onSingleClick(View view) {
            switch (mImMessage.getMessageType()) {
                case 4:
                case 6:
                case 8:
                    stopCurrentPaly();
                    break;
            }
        }

        @Override
        public void onSingleClickRequest(View view) {
            // Types 6 and 7 open the picture; types 8 and 9 play the source voice using the same
            // toggle as single-part rows.
            switch (mImMessage.getMessageType()) {
                case 6:
                case 7:
                    if (mImClickItemListener != null) {
                        mImClickItemListener.onClickPicture(position);
                    }
                    break;
                case 8:
                case 9:
                    if (mOrderType != OrderType.Voice) {
                        if (MediaUtils.getInstance().isPlaying()) {
                            MediaUtils.getInstance().stopPalyer();
                        }

                        // The toggle checks only the position, so if this row is playing its other
                        // part, a tap here stops it and returns without starting this part.
                        // Example: row 5 of type 9 plays at state 1; tapping here resets it to 0
                        // and sets the position to -1.
                        if (mCurrentPalyPosition == position) {
                            mIMMessages.get(mCurrentPalyPosition).setPlayVoiceState(0);
                            notifyItemChanged(mCurrentPalyPosition);
                            mCurrentPalyPosition = -1;
                            return;
                        }
                        if (mCurrentPalyPosition >= 0) {
                            mIMMessages.get(mCurrentPalyPosition).setPlayVoiceState(0);
                            notifyItemChanged(mCurrentPalyPosition);
                        }

                        boolean isPlayNet = false;
                        // The source voice comes from getSrcMeesageLocalContent, with
                        // getSrcMeesageContent as the network fallback, not the voice URLs used by
                        // the other side.
                        isPlayNet = MediaUtils.getInstance().playerLocalFile(mContext, mImMessage.getSrcMeesageLocalContent(), mCurrentPalyModeErji);
                        if (!isPlayNet) {
                            isPlayNet = MediaUtils.getInstance().playerNetUrl(mContext, mImMessage.getSrcMeesageContent(), mCurrentPalyModeErji);
                        }

                        if (isPlayNet) {
                            // State 2 rather than 1 marks that the source side of this row is
                            // playing, and the bound widget receives this value as its play
                            // status.
                            mImMessage.setPlayVoiceState(2);
                            notifyItemChanged(position);
                            mCurrentPalyPosition = position;
                            MediaUtils.getInstance().setmPlayerOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mImMessage.setPlayVoiceState(0);
                                    notifyItemChanged(position);
                                    mCurrentPalyPosition = -1;
                                }
                            });
                        }
                    }
                    else {
                        ToastUtil.showMessage(R.string.im_current_model_unsupport_play);
                    }

                    break;

            }
        }

        @Override
        public void onSingleClickResponse(View view) {
            switch (mImMessage.getMessageType()) {
                case 9:
                case 5:
                case 7:
                    if (mOrderType != OrderType.Voice) {
                        if (MediaUtils.getInstance().isPlaying()) {
                            MediaUtils.getInstance().stopPalyer();
                        }

                        // Same toggle by position as onSingleClickRequest, so a row already
                        // playing its source voice is stopped here instead of switching over.
                        if (mCurrentPalyPosition == position) {
                            mIMMessages.get(mCurrentPalyPosition).setPlayVoiceState(0);
                            notifyItemChanged(mCurrentPalyPosition);
                            mCurrentPalyPosition = -1;
                            return;
                        }
                        if (mCurrentPalyPosition >= 0) {
                            mIMMessages.get(mCurrentPalyPosition).setPlayVoiceState(0);
                            notifyItemChanged(mCurrentPalyPosition);
                        }

                        boolean isPlayNet = false;
                        isPlayNet = MediaUtils.getInstance().playerLocalFile(mContext, mImMessage.getVoiceLocalUrl(), mCurrentPalyModeErji);
                        if (!isPlayNet) {
                            isPlayNet = MediaUtils.getInstance().playerNetUrl(mContext, mImMessage.getVoiceSercviceUrl(), mCurrentPalyModeErji);
                        }

                        if (isPlayNet) {
                            mImMessage.setPlayVoiceState(1);
                            notifyItemChanged(position);
                            mCurrentPalyPosition = position;
                            MediaUtils.getInstance().setmPlayerOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mImMessage.setPlayVoiceState(0);
                                    notifyItemChanged(position);
                                    mCurrentPalyPosition = -1;
                                }
                            });
                        }

                    }
                    else {
                        ToastUtil.showMessage(R.string.im_current_model_unsupport_play);
                    }
                    break;
            }
        }

        @Override
        public void onLongPress(View view) {

            // Only types 4, 6 and 8 get a popup: all three flags true outside Voice order, the
            // third flag false under Voice.
            PopupWindow longPressnPopupWindow = null;
            switch (mImMessage.getMessageType()) {
                case 4:
                case 8:
                case 6:
                    if (mOrderType != OrderType.Voice) {
                        longPressnPopupWindow = ImPopupwindow.imLongPressPopupwindow(mContext, true, true, true, isShowShare, new MYIMLongPressListener(position));
                    } else {
                        longPressnPopupWindow = ImPopupwindow.imLongPressPopupwindow(mContext, true, true, false, isShowShare, new MYIMLongPressListener(position));
                    }
                    break;
                    default:
                        break;
            }

            // Same placement rule as single-part rows: the first visible row uses the fixed 55
            // offset, and other rows are lifted by their height plus 48.
            if (longPressnPopupWindow != null) {
                LogUtils.d( "top    " + view.getTop());
                if (mFirstVisiablePosition == position) {
                    longPressnPopupWindow.showAsDropDown(view, view.getWidth()/8, -SystemUtil.dip2px(mContext, 55));
                }
                else {
                    longPressnPopupWindow.showAsDropDown(view, view.getWidth()/8, -view.getHeight() - SystemUtil.dip2px(mContext, 48));
                }
            }
        }

        @Override
        public void onMult(View view) {
            if (mImClickItemListener != null) {
                mImClickItemListener.onShareMessage(position);
            }
        }

        @Override
        public void onDoubleClick(View view) {
            switch (mImMessage.getMessageType()) {
                case 4:
                    if(mImClickItemListener != null) {
                        mImClickItemListener.onDoubleClick(position);
                    }
                    break;
                case 8:
                    if(mImClickItemListener != null) {
                        mImClickItemListener.onDoubleClick(position);
                    }
                    break;
                case 6:
                    if(mImClickItemListener != null) {
                        mImClickItemListener.onDoubleClick(position);
                    }
                    break;
            }
        }
    }

    /**
     * Callbacks for the screen that owns the adapter; every position is the list index captured
     * when the row was bound, and onMultViewClick also passes the index of the part tapped inside
     * an article row.
     */
    public interface ImClickItemListener {
        public void onClickMessage(int position);

        public void onClickPicture(int position);

        public void onShareMessage(int position);

        public void onCollectTranslator(int position);

        public void onCollectMessage(int position);

        public void onSendErrorResend(int position);

        public void onDoubleClick(int position);

        public void onMultViewClick(int position, int index);
    }
}
