/*
 * Feeds a RecyclerView with chat-style translation messages, using the item type to pick a left
 * (0) or right (1) bubble layout. convert fills each bubble from the message's translation state
 * and play state, and addMessage appends new messages. A long press records the pressed position
 * and its collection flag, then shows a shared popup whose four buttons are handled in onClick. A
 * tap asks the listener to play the item. Every popup action and play is reported by position
 * through the onItemPopclick listener, which must be set with setItemPopclick before the popup
 * buttons are used.
 */
package com.dorraria.onemini.mtim.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorraria.onemini.R;
import com.dorraria.onemini.common.dao.entity.MtMessageBean;
import com.dorraria.onemini.mtim.widget.QMUIPopup;
import com.dorraria.onemini.utils.LogUtils;
import com.dorraria.onemini.utils.SystemUtil;

import java.util.List;

public class MtImAdapter extends BaseMultiItemQuickAdapter<MtMessageBean, BaseViewHolder> implements View.OnClickListener {
    private QMUIPopup mNormalPopup;
    /**
     * Position of the last long-pressed item; every popup action acts on it.
     */
    private int mItemLongPosition;
    private ImageView ivCollection;
    /**
     * Collection flag of that item, captured at the long press; it picks the star icon and is
     * passed back with the collection action.
     */
    private Boolean collection;
    private onItemPopclick mItemPopclick;
    private AnimationDrawable mAnimationDrawable;

    public MtImAdapter(List<MtMessageBean> data) {
        super(data);
        addItemType(0, R.layout.item_mt_left);
        addItemType(1, R.layout.item_new_mt_right);
        // Returning true consumes the long press so it doesn't also count as a click.
        setOnItemLongClickListener((adapter, view, position) -> {
            initNormalPopupIfNeed(position);
            mNormalPopup.setAnimStyle(3);
            mNormalPopup.show(view);
            return true;
        });
        setOnItemClickListener((adapter, view, position) -> {
            if (mItemPopclick != null) {
                MtMessageBean mtMessageBean = getData().get(position);
                // Items with no translation yet, such as pending or failed ones, are not played.
                if (TextUtils.isEmpty(mtMessageBean.getTranslationText())) {
                    return;
                }
                mItemPopclick.onPlay(position);
            }
        });

    }


    /**
     * Runs on each long press: it refreshes the position and flag every time but builds the popup
     * and its content only once, reusing them for later presses.
     */
    private void initNormalPopupIfNeed(int position) {
        mItemLongPosition = position;
        collection = getData().get(mItemLongPosition).getCollection();
        if (mNormalPopup == null) {
            mNormalPopup = new QMUIPopup(mContext, 1);
            mNormalPopup.setPositionOffsetYWhenBottom(-30);
            mNormalPopup.setPositionOffsetYWhenTop(30);
            // Inflated without a parent, so the explicit layout params built from 156 and 36 via
            // dip2px below set its size.
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.pop_item, null);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(SystemUtil.dip2px(mContext, 156), SystemUtil.dip2px(mContext, 36)));
            ivCollection = linearLayout.findViewById(R.id.iv_one);
            // All four buttons share this adapter as their listener; onClick tells them apart by
            // view id.
            ivCollection.setOnClickListener(this);
            linearLayout.findViewById(R.id.iv_two).setOnClickListener(this);
            linearLayout.findViewById(R.id.iv_three).setOnClickListener(this);
            linearLayout.findViewById(R.id.iv_four).setOnClickListener(this);
            mNormalPopup.setContentView(linearLayout);
            mNormalPopup.setOnDismissListener(() -> {
                LogUtils.i("initNormalPopupIfNeed**" + mItemLongPosition);
            });
        }
        // Sets the star to match the pressed item's current state, since the same popup is reused
        // across items.
        if (ivCollection != null) {
            LogUtils.i("ivCollection" + ivCollection);
            if (collection) {
                ivCollection.setImageResource(R.drawable.collection_hover);
            } else {
                ivCollection.setImageResource(R.drawable.collection_star);
            }
        }

    }

    /**
     * Returns the new item's index, which is the list size minus one (3 items before, 4 after, so
     * it returns 3), or -1 when there is no data list.
     */
    public int addMessage(MtMessageBean data) {
        if (getData() == null) {
            return -1;
        } else {
            addData(data);
            int size = getData().size();
            LogUtils.i("size**" + size);
            return size - 1;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final MtMessageBean item) {
        int itemType = item.getItemType();
        // The load bar shows only while the translation is empty and the message has not failed
        // (state -1).
        if (TextUtils.isEmpty(item.getTranslationText()) && item.getMessageState() != -1) {
            helper.getView(R.id.load_bar).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.load_bar).setVisibility(View.GONE);
        }
        // In both layouts the *_response view gets the original text and the *_request view gets
        // the translation or a status label; message states other than -1, 0 and 1 set neither
        // text.
        switch (itemType) {
            case 0:
                if (item.getMessageState() == -1) {
                    helper.setText(R.id.im_left_tv_text_2_text_response, item.getOriginalText());
                    helper.setText(R.id.im_left_tv_text_2_text_request, "翻译失败");
                } else if (item.getMessageState() == 0) {
                    helper.setText(R.id.im_left_tv_text_2_text_response, item.getOriginalText());
                    helper.setText(R.id.im_left_tv_text_2_text_request, "正在翻译中...");
                } else if (item.getMessageState() == 1) {
                    helper.setText(R.id.im_left_tv_text_2_text_response, item
                            .getOriginalText());
                    helper.setText(R.id.im_left_tv_text_2_text_request, item
                            .getTranslationText());
                }
                TextView leftTextView = helper.getView(R.id.im_left_tv_text_2_text_request);
                // false selects the left-bubble colour for the idle play state.
                setPalyStatus(item.getPlayVoiceState(), leftTextView, false);
                break;
            case 1:
                if (item.getMessageState() == -1) {
                    helper.setText(R.id.im_right_tv_text_2_text_response, item.getOriginalText());
                    helper.setText(R.id.im_right_tv_text_2_text_request, "翻译失败");
                } else if (item.getMessageState() == 0) {
                    helper.setText(R.id.im_right_tv_text_2_text_response, item.getOriginalText());
                    helper.setText(R.id.im_right_tv_text_2_text_request, "正在翻译中...");
                } else if (item.getMessageState() == 1) {
                    helper.setText(R.id.im_right_tv_text_2_text_response, item
                            .getOriginalText());
                    helper.setText(R.id.im_right_tv_text_2_text_request, item
                            .getTranslationText());
                }
                TextView textView = helper.getView(R.id.im_right_tv_text_2_text_request);
                setPalyStatus(item.getPlayVoiceState(), textView, true);
                break;
            default:
                break;
        }

    }

    /**
     * Play state 0 gives white text on right bubbles (flag true) and gray on left ones, and 1
     * gives blue on both; any other state leaves the colour unchanged.
     */
    public void setPalyStatus(int state, TextView textView, Boolean flag) {
        if (state == 0) {
            if (flag) {
                textView.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                textView.setTextColor(mContext.getResources().getColor(R.color.gray_7F));
            }
        } else if (state == 1) {
            textView.setTextColor(mContext.getResources().getColor(R.color.blue_376FE3));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_one:
                // Shows the icon for the toggled state right away but passes the flag as it was
                // before the tap, so the listener receives the position and the old flag to apply
                // the change.
                if (!collection) {
                    ivCollection.setImageResource(R.drawable.collection_hover);
                } else {
                    ivCollection.setImageResource(R.drawable.collection_star);
                }
                mItemPopclick.onCollection(mItemLongPosition, collection);
                if (mNormalPopup != null) {
                    mNormalPopup.dismiss();
                }
                break;
            case R.id.iv_two:
                // Copies the translated text, not the original, of the long-pressed item.
                MtMessageBean mtMessageBean = getData().get(mItemLongPosition);
                String translationText = mtMessageBean.getTranslationText();
                SystemUtil.copyTextToClip(mContext, translationText);
                if (mNormalPopup != null) {
                    mNormalPopup.dismiss();
                }
                break;
            case R.id.iv_three:
                mItemPopclick.onDele(mItemLongPosition);
                if (mNormalPopup != null) {
                    mNormalPopup.dismiss();
                }
                break;
            case R.id.iv_four:
                mItemPopclick.onEdit(mItemLongPosition);
                if (mNormalPopup != null) {
                    mNormalPopup.dismiss();
                }
                break;
        }
    }

    public void setItemPopclick(onItemPopclick popclick) {
        mItemPopclick = popclick;
    }


    public interface onItemPopclick {
        void onCollection(int position, Boolean collection);

        void onDele(int position);

        void onEdit(int position);

        void onPlay(int position);
    }
}
