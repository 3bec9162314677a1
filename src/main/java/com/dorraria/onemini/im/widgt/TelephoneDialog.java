/*
 * Shows a full-screen, non-cancelable call panel for a translator call and forwards user actions
 * to a TelephoneClickListener. The public constructors inflate the layout, wire the listeners, and
 * then adjust the status bar and top-bar padding, in that order. The caller fills the panel
 * through setters for the translator, the languages, the start time, tips and the new-message
 * banner. Taps and checkbox changes are passed to the listener only when one is set. Some taps
 * also hide the dialog without dismissing it, so the same instance can be shown again.
 */
package com.dorraria.onemini.im.widgt;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.iol8.telibrary.cons.ImEnum;
import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.R;
import com.dorraria.onemini.account.widgt.CircleImageView;
import com.dorraria.onemini.common.GlideImageLoader;
import com.dorraria.onemini.common.bean.LangBean;
import com.dorraria.onemini.common.dao.entity.IMMessage;
import com.dorraria.onemini.im.bean.TranslatorInfoBean;
import com.dorraria.onemini.im.inter.TelephoneClickListener;
import com.dorraria.onemini.manager.LanguageManager;
import com.dorraria.onemini.utils.DeviceUtils;
import com.dorraria.onemini.utils.qmuiutils.QMUIDisplayHelper;

public class TelephoneDialog extends Dialog implements View.OnClickListener {
    private ImageButton mImTelephoneBtHangup;
    private ImageView mImTelephoneIvHideTelephone;
    private CircleImageView mImTelephoneCivTranslatorImage;
    private TextView mImTelephoneTvTranslatorNickname;
    private Chronometer mImTelephoneChTelephoneTime;
    private CheckBox mImTelephoneChSilense;
    private TelephoneClickListener mTelephoneClickListener;
    private CheckBox mImTelephoneCbSpeaker;
    private RelativeLayout mImTelephoneRvSendText;
    private RelativeLayout mImTelephoneRvSendImage;
    /**
     * Background resource id last applied by setTelephonebg; it is kept only so it can be read
     * back.
     */
    private int mTelephonebg;
    private RelativeLayout mImTelephoneRl;
    private TextView mImTelephoneNewMessage;
    private TextView mImTelephoneTvSrc;
    private TextView mImtelephoneTvTar;
    private RelativeLayout dialog_no_money;
    /**
     * Speaker state saved by setErjiState when it forces the speaker off, so that it can be
     * restored later.
     */
    private boolean mSaveSpeakerChecked;
    private TextView mTvTips;
    private RelativeLayout mTopBar;

    public int getTelephonebg() {
        return mTelephonebg;
    }

    /**
     * Needs mImTelephoneRl, which is only assigned when a public constructor has run initDialog.
     */
    public void setTelephonebg(int telephonebg) {
        mTelephonebg = telephonebg;
        mImTelephoneRl.setBackgroundResource(telephonebg);
    }

    public TelephoneClickListener getTelephoneClickListener() {
        return mTelephoneClickListener;
    }

    public void setTelephoneClickListener(TelephoneClickListener telephoneClickListener) {
        mTelephoneClickListener = telephoneClickListener;
    }

    public TelephoneDialog(Context context) {
        this(context, R.style.middleDialog);
    }

    public TelephoneDialog(Context context, int themeResId) {
        super(context, themeResId);
        initDialog(context);
        // The order matters: setStatusBarFontColor replaces the system UI flags set here, so it
        // must come second and re-include the layout flags itself.
        setTranslucentStatus();
        setStatusBarFontColor(true);
        setPaddingSmart(context,mTopBar);
    }

    private TelephoneDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    private void initDialog(Context context) {
        View inflate = View.inflate(context, R.layout.dialog_telephone, null);
        setContentView(inflate);

        mImTelephoneRl = (RelativeLayout) inflate.findViewById(R.id.im_telephone_rl);
        mImTelephoneIvHideTelephone = (ImageView) inflate.findViewById(R.id.im_telephone_iv_hide_telephone);
        mImTelephoneIvHideTelephone.setOnClickListener(this);


        dialog_no_money = (RelativeLayout) inflate.findViewById(R.id.dialog_no_money);

        mImTelephoneTvSrc = (TextView) inflate.findViewById(R.id.im_telephone_tv_src_to_tar);
        mImtelephoneTvTar = (TextView) inflate.findViewById(R.id.im_telephone_tv_tar);

        mImTelephoneCivTranslatorImage = (CircleImageView) inflate.findViewById(R.id.im_telephone_civ_translator_image);
        mImTelephoneTvTranslatorNickname = (TextView) inflate.findViewById(R.id.im_telephone_tv_translator_nickname);
        mImTelephoneChTelephoneTime = (Chronometer) inflate.findViewById(R.id.im_telephone_ch_telephone_time);
        mImTelephoneChSilense = (CheckBox) inflate.findViewById(R.id.im_telephone_ch_silense);
        mImTelephoneNewMessage = (TextView) inflate.findViewById(R.id.im_telephone_new_message);
        mTvTips = (TextView) inflate.findViewById(R.id.tv_tips);
        mTopBar = (RelativeLayout) inflate.findViewById(R.id.top_bar);

        dialog_no_money.setOnClickListener(this);
        mImTelephoneNewMessage.setOnClickListener(this);

        // Fires on user taps and also on programmatic setChecked calls, such as those in
        // setErjiState, so the listener sees those changes too.
        mImTelephoneChSilense.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mTelephoneClickListener != null) {
                    mTelephoneClickListener.onClickSilence(isChecked);
                }
            }
        });


        mImTelephoneBtHangup = (ImageButton) inflate.findViewById(R.id.im_telephone_bt_hangup);
        mImTelephoneBtHangup.setOnClickListener(this);

        mImTelephoneCbSpeaker = (CheckBox) inflate.findViewById(R.id.im_telephone_cb_speaker);
        mImTelephoneCbSpeaker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mTelephoneClickListener != null) {
                    mTelephoneClickListener.onClickSpeaker(isChecked);
                }
            }
        });

        mImTelephoneRvSendText = (RelativeLayout) inflate.findViewById(R.id.im_telephone_rv_send_text);
        mImTelephoneRvSendText.setOnClickListener(this);

        mImTelephoneRvSendImage = (RelativeLayout) inflate.findViewById(R.id.im_telephone_rv_send_image);
        mImTelephoneRvSendImage.setOnClickListener(this);


        getWindow().setWindowAnimations(R.style.TelephoneDialogAnim);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        // Neither the back key nor an outside touch closes the panel; it leaves only through
        // hide() in onClick or through the caller.
        setCanceledOnTouchOutside(false);
        setCancelable(false);


    }


    /**
     * Any message type other than Text, Image or Voice leaves the banner text unchanged, but the
     * banner is still made visible.
     */
    public void showNewMessage(ImEnum.MessageType imMessageType, String str) {
        switch (imMessageType) {
            case Text:
                if (TextUtils.isEmpty(str)) {
                    mImTelephoneNewMessage.setText(R.string.im_accept_message);
                } else {
                    mImTelephoneNewMessage.setText(str);
                }

                break;
            case Image:
                mImTelephoneNewMessage.setText(R.string.im_accept_image_message);
                break;
            case Voice:
                mImTelephoneNewMessage.setText(R.string.im_accept_voice_message);
                break;
        }
        mImTelephoneNewMessage.setVisibility(View.VISIBLE);
    }

    /**
     * The value 1 forces the speaker off and locks the checkbox; any other value unlocks it and
     * restores the saved state. Calling it with 1 twice in a row saves the already-forced false. A
     * non-1 call with no earlier 1 call restores false.
     */
    public void setErjiState(int erjiState){
        if(erjiState == 1){
            mSaveSpeakerChecked = mImTelephoneCbSpeaker.isChecked();
            mImTelephoneCbSpeaker.setChecked(false);
            // setClickable only blocks taps; the setChecked call in the else branch still changes
            // the state.
            mImTelephoneCbSpeaker.setClickable(false);
        }else{
            mImTelephoneCbSpeaker.setClickable(true);
            mImTelephoneCbSpeaker.setChecked(mSaveSpeakerChecked);
        }
    }

    /**
     * A non-text message, or one with empty text, leaves the tip that is already shown in place.
     */
    public void setTipsMsg(IMMessage imMessage) {
        // message type 1 is a text message
        if (imMessage.getMessageType() == 1) {
            if(!TextUtils.isEmpty(imMessage.getTextContent())){
                mTvTips.setText(imMessage.getTextContent());
            }
        }
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE for the banner whose tap
     * calls goShopping.
     */
    public void setNoMoney(int visibility){
        dialog_no_money.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_telephone_rv_send_text:
                // The panel is hidden before the callback runs, so the text input the listener
                // opens is not covered. Sending an image below leaves the panel showing.
                hide();
                mImTelephoneNewMessage.setVisibility(View.GONE);
                if (mTelephoneClickListener != null) {
                    mTelephoneClickListener.onClickSentText();
                }
                break;
            case R.id.im_telephone_rv_send_image:
                if (mTelephoneClickListener != null) {
                    mTelephoneClickListener.onClickSendImage(v);
                }
                break;
            case R.id.im_telephone_new_message:
                hide();
                mImTelephoneNewMessage.setVisibility(View.GONE);
                break;
            case R.id.im_telephone_iv_hide_telephone:
                hide();
                mImTelephoneNewMessage.setVisibility(View.GONE);
                break;
            case R.id.im_telephone_bt_hangup:
                if (mTelephoneClickListener != null) {
                    mTelephoneClickListener.onClickHangup();
                }
                break;
            case R.id.dialog_no_money:
                if(mTelephoneClickListener != null){
                    mTelephoneClickListener.goShopping();
                }
                break;
        }
    }

    /**
     * If the image URL is empty, the avatar is not reloaded and keeps whatever it showed before.
     * Otherwise the default_header drawable is used while loading and on error.
     */
    public void setTranslator(TranslatorInfoBean translatorInfo) {
        mImTelephoneTvTranslatorNickname.setText(translatorInfo.getUserName());
        if (!TextUtils.isEmpty(translatorInfo.getImage())) {
            GlideImageLoader.with(getContext(), translatorInfo.getImage(), R.drawable.default_header, R.drawable.default_header, mImTelephoneCivTranslatorImage);
        }
    }

    /**
     * Nothing changes when srcLangId is empty. Otherwise both ids are looked up and only each
     * language's name is shown.
     */
    public void setLanSrcAndTarid(String srcLangId, String tarLandId) {
        if (!TextUtils.isEmpty(srcLangId)) {
            boolean isCn = OneApplication.mAppLanguage.contains("zh");

            LangBean srcLang = LanguageManager.getInstance().queryLangInfoById(srcLangId);
            LangBean tarLang = LanguageManager.getInstance().queryLangInfoById(tarLandId);

            mImTelephoneTvSrc.setText(String.format("%s", srcLang.langName));
            mImtelephoneTvTar.setText(String.format("%s", tarLang.langName));

        }

    }

    /**
     * Chronometer counts from a base on the SystemClock.elapsedRealtime() clock. For example,
     * passing elapsedRealtime() minus 65000 shows 01:05 right away.
     */
    public void setStartTime(long base) {
        mImTelephoneChTelephoneTime.setBase(base);
        mImTelephoneChTelephoneTime.start();
    }

    /**
     * From Lollipop on, the window draws behind a transparent status bar. Older versions use the
     * translucent-status flag instead.
     */
    private void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Moves the view's content below the status bar by adding the bar height to its top padding.
     * When the view also has a fixed pixel height, that height grows by the same amount so the
     * content keeps its space. For example, a 150 px bar with a 72 px status bar becomes 222 px
     * with 72 px more top padding. A WRAP_CONTENT or MATCH_PARENT height is negative and is left
     * alone.
     */
    public static void setPaddingSmart(Context context, View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null && lp.height > 0) {
                lp.height += QMUIDisplayHelper.getStatusBarHeight(context);
            }
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + QMUIDisplayHelper.getStatusBarHeight(context), view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /**
     * MIUI before V9 uses its own light-mode call and returns early, which keeps the flags from
     * setTranslucentStatus. In all other cases the full flag set is written again, because
     * setSystemUiVisibility replaces earlier flags.
     */
    public void setStatusBarFontColor(boolean isDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(DeviceUtils.isMIUI() && !DeviceUtils.isMIUI_UP_V9()){
                DeviceUtils.MIUISetStatusBarLightMode(getWindow(),isDark);
                return;
            }

            if (isDark) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

}
