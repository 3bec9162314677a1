/*
 * Renders an incoming chat message that shows source text above a playable voice bubble, beside
 * the sender's avatar. The bubble's width grows with the clip's length in seconds, and
 * setPlayStatus starts the bubble's frame animation or resets it to its first frame. Clicks on the
 * bubble go to onSingleClickResponse, long presses on the text block go to onLongPress, and the
 * mult icon goes to onMult. Each is forwarded only when a listener is set.
 */
package com.dorraria.onemini.im.imwidgt;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorraria.onemini.R;
import com.dorraria.onemini.account.widgt.CircleImageView;
import com.dorraria.onemini.common.GlideImageLoader;
import com.dorraria.onemini.common.widget.DoubliClickLinearLayout;
import com.dorraria.onemini.im.inter.IMMultItemClickListener;
import com.dorraria.onemini.utils.DeviceInfo;
import com.dorraria.onemini.utils.SystemUtil;

public class ImLeftText2VoiceItem extends RelativeLayout {

    CircleImageView mImLeftCivText2VoiceImage;
    ImageView mImLeftIvText2VoiceAnim;
    TextView mImLeftTvText2VoiceTime;
    RelativeLayout mImLeftRlText2VoiceResponse;
    TextView mImLeftTvText2VoiceRequst;

    DoubliClickLinearLayout mImLeftDllText2Voice;
    ImageView mImIvLeftReadStatus;
    ImageView mImLeftIvMult;
    RelativeLayout mImRlRightStatus;
    private AnimationDrawable mAnimationDrawable;
    private IMMultItemClickListener mIMMultItemClickListener;

    public IMMultItemClickListener getIMMultItemClickListener() {
        return mIMMultItemClickListener;
    }

    public void setIMMultItemClickListener(IMMultItemClickListener IMMultItemClickListener) {
        mIMMultItemClickListener = IMMultItemClickListener;
    }

    public ImLeftText2VoiceItem(Context context) {
        this(context, null);
    }

    public ImLeftText2VoiceItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImLeftText2VoiceItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = inflate(context, R.layout.item_im_left_text_2_voice_message, this);
        mImLeftCivText2VoiceImage = (CircleImageView) view.findViewById(R.id.im_left_civ_text_2_voice_image);
        mImLeftIvText2VoiceAnim = (ImageView) view.findViewById(R.id.im_left_iv_text_2_voice_anim);
        mImLeftTvText2VoiceTime = (TextView)view.findViewById(R.id.im_left_tv_text_2_voice_time);
        mImLeftRlText2VoiceResponse = (RelativeLayout)view.findViewById(R.id.im_left_rl_text_2_voice_response);
        // Only the voice bubble reports a single click here. The DoubliClickLinearLayout below has
        // only its long-press listener wired.
        mImLeftRlText2VoiceResponse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIMMultItemClickListener != null)
                    mIMMultItemClickListener.onSingleClickResponse(view);
            }
        });
        mImLeftTvText2VoiceRequst = (TextView)view.findViewById(R.id.im_left_tv_text_2_voice_requst);
        mImLeftDllText2Voice = (DoubliClickLinearLayout)view.findViewById(R.id.im_left_dll_text_2_voice);
        mImLeftDllText2Voice.setLongOnclickListener(new DoubliClickLinearLayout.LongOnclickListener() {
            @Override
            public void onLongClick(View v) {
                if (mIMMultItemClickListener != null)
                    mIMMultItemClickListener.onLongPress(v);
            }
        });
        mImIvLeftReadStatus = (ImageView) view.findViewById(R.id.im_iv_left_read_status);
        mImLeftIvMult = (ImageView) view.findViewById(R.id.im_left_iv_mult);
        mImRlRightStatus = (RelativeLayout) view.findViewById(R.id.im_rl_right_status);
        mImLeftIvMult.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIMMultItemClickListener != null)
                    mIMMultItemClickListener.onMult(v);
            }
        });
    }

    //设置左侧头像
    public void setHeadImage(String imageUrl){
        // An empty or null URL leaves the avatar unchanged.
        if(!TextUtils.isEmpty(imageUrl))
            GlideImageLoader.with(getContext(),imageUrl, R.drawable.default_header, R.drawable.default_place_holder,mImLeftCivText2VoiceImage);
    }

    //显示左侧文字内容
    public void setSrcContentAndTranslateContent(String srcContent, String translatedContent){
        mImLeftTvText2VoiceRequst.setText(srcContent);
        // The second argument is used as the voice duration in seconds, not as text to display. It
        // must therefore be an integer string.
        setVoiceTime(translatedContent);

    }

    //设置左侧语音时间显示
    public void setVoiceTime(String time){
        // The label shows the seconds followed by an apostrophe, so "12" becomes "12'".
        mImLeftTvText2VoiceTime.setText(time+"'");

        int width = DeviceInfo.getDisplayMetrics(getContext()).widthPixels;
        // Integer.valueOf throws NumberFormatException for text that is not a whole number, such
        // as "" or "3.5".
        Integer second = Integer.valueOf(time);
        int minWidth = SystemUtil.dip2px(getContext(), 80);

        // Clips of 10 seconds or less keep the 80dp minimum width. Longer clips add a third of the
        // screen width per minute, using integer division from left to right. For example, 30 s on
        // a 1080px screen adds 30*1080/3/60 = 180px.
        if(second.intValue() > 10)
            minWidth += second.intValue()*width/3/60;

        ViewGroup.LayoutParams params;
        params = mImLeftRlText2VoiceResponse.getLayoutParams();
        params.width = minWidth;
        mImLeftRlText2VoiceResponse.setLayoutParams(params);
    }

    public void setPlayStatus(int status) {
        // Status 0 stops the animation and reloads the drawable, so the icon goes back to its
        // first frame. Status 1 starts it, and other values are ignored.
        if (status == 0) {
            if (mAnimationDrawable != null) {
                mAnimationDrawable.stop();
            }
            // Clearing the image first means the next setImageResource loads the drawable again
            // instead of keeping the old instance at whatever frame it stopped on.
            mImLeftIvText2VoiceAnim.setImageDrawable(null);
            mImLeftIvText2VoiceAnim.setImageResource(R.drawable.im_left_voice_anim);

            mAnimationDrawable = (AnimationDrawable) mImLeftIvText2VoiceAnim.getDrawable();
            mAnimationDrawable.stop();
        } else if (status == 1)  {
            // The cast requires the voice icon to still hold an AnimationDrawable, which the reset
            // branch sets up.
            mAnimationDrawable = (AnimationDrawable) mImLeftIvText2VoiceAnim.getDrawable();
            mAnimationDrawable.start();
        }
    }
}
