/*
 * Renders a received voice-to-voice chat message: an avatar plus two voice bubbles, one for the
 * original recording and one for its translated voice, each with a duration label and a play
 * animation. init inflates the layout, caches the views and forwards taps on either bubble, a long
 * press on the container and taps on the extra-options icon to an IMMultItemClickListener.
 * setContent labels and widens both bubbles from their durations. setPlayStatus switches between
 * idle and playing one of the two voices, and keeps each bubble's AnimationDrawable in a field so
 * the other state can stop it.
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

/**
 * 聊天界面左边，语音转语音类型的item
 */

public class ImLeftVoice2VoiceItem extends RelativeLayout {
    CircleImageView mImLeftCivVoice2VoiceImage;
    ImageView mImLeftIvVoice2VoiceResponseAnim;
    TextView mImLeftTvVoice2VoiceResponseTime;
    RelativeLayout mImLeftRlVoice2VoiceResponse;
    ImageView mImLeftIvVoice2VoiceRequestAnim;
    TextView mImLeftIvVoice2VoiceRequestTime;
    RelativeLayout mImLeftRlVoice2VoiceRequst;
    DoubliClickLinearLayout mImLeftLlVoice2Voice;
    ImageView mImIvLeftReadStatus;
    ImageView mImLeftIvMult;
    private IMMultItemClickListener mIMMultItemClickListener;
    /**
     * Animation on the original-voice icon; started by state 2 and stopped by states 0 and 1.
     */
    private AnimationDrawable mRequestAnimationDrawable;
    /**
     * Animation on the translated-voice icon; started by state 1 and stopped by states 0 and 2.
     */
    private AnimationDrawable mResponseAnimationDrawable;
    RelativeLayout mImRlRightStatus;

    public IMMultItemClickListener getIMMultItemClickListener() {
        return mIMMultItemClickListener;
    }

    public void setIMMultItemClickListener(IMMultItemClickListener mIMMultItemClickListener) {
        this.mIMMultItemClickListener = mIMMultItemClickListener;
    }

    public ImLeftVoice2VoiceItem(Context context) {
        this(context, null);
    }

    public ImLeftVoice2VoiceItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors route here so init inflates the layout exactly once per instance.
     */
    public ImLeftVoice2VoiceItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = inflate(context, R.layout.item_im_left_voice_2_voice_message, this);
        mImLeftCivVoice2VoiceImage = (CircleImageView) view.findViewById(R.id.im_left_civ_voice_2_voice_image);
        mImLeftIvVoice2VoiceResponseAnim = (ImageView) view.findViewById(R.id.im_left_iv_voice_2_voice_response_anim);
        mImLeftTvVoice2VoiceResponseTime = (TextView) view.findViewById(R.id.im_left_tv_voice_2_voice_response_time);
        mImLeftRlVoice2VoiceResponse = (RelativeLayout) view.findViewById(R.id.im_left_rl_voice_2_voice_response);
        mImLeftRlVoice2VoiceResponse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listener calls are null-checked and read the field at event time, so events
                // before setIMMultItemClickListener are ignored.
                if (mIMMultItemClickListener != null) {
                    mIMMultItemClickListener.onSingleClickResponse(v);
                }
            }
        });
        mImLeftIvVoice2VoiceRequestAnim = (ImageView) view.findViewById(R.id.im_left_iv_voice_2_voice_request_anim);
        mImLeftIvVoice2VoiceRequestTime = (TextView) view.findViewById(R.id.im_left_iv_voice_2_voice_request_time);
        mImLeftRlVoice2VoiceRequst = (RelativeLayout) view.findViewById(R.id.im_left_rl_voice_2_voice_requst);
        // The two bubbles report to different callbacks, onSingleClickRequest and
        // onSingleClickResponse, so the receiver can tell which voice was tapped.
        mImLeftRlVoice2VoiceRequst.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIMMultItemClickListener != null) {
                    mIMMultItemClickListener.onSingleClickRequest(v);
                }
            }
        });
        mImLeftLlVoice2Voice = (DoubliClickLinearLayout) view.findViewById(R.id.im_left_ll_voice_2_voice);
        // Only the long press is wired on this container; its single and double tap listeners are
        // left unset.
        mImLeftLlVoice2Voice.setLongOnclickListener(new DoubliClickLinearLayout.LongOnclickListener() {
            @Override
            public void onLongClick(View v) {
                if (mIMMultItemClickListener != null) {
                    mIMMultItemClickListener.onLongPress(v);
                }
            }
        });
        mImIvLeftReadStatus = (ImageView) view.findViewById(R.id.im_iv_left_read_status);
        mImLeftIvMult = (ImageView) view.findViewById(R.id.im_left_iv_mult);
        mImRlRightStatus = (RelativeLayout) view.findViewById(R.id.im_rl_right_status);
        mImLeftIvMult.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIMMultItemClickListener != null) {
                    mIMMultItemClickListener.onMult(view);
                }
            }
        });
    }

    public void setHeadImage(String imgUri) {
        // Nothing is loaded for a null or empty uri, so the avatar keeps its current image.
        if (!TextUtils.isEmpty(imgUri)) {
            GlideImageLoader.with(getContext(), imgUri,
                    R.drawable.default_header, R.drawable.default_place_holder,
                    mImLeftCivVoice2VoiceImage);
        }
    }

    /**
     * 设置语音（原声和译声）的内容
     * 语音占屏幕的时间
     *
     * @param required 需求方
     * @param response
     */
    public void setContent(String required, String response) {
        // Both arguments must be decimal integer strings; the first sizes the original-voice
        // bubble, the second the translated one.
        setSrcVoiceTime(required);
        setTranVoiceTime(response);
    }

    /**
     * 设置原声时间
     *
     * @param voiceTime
     */
    private void setSrcVoiceTime(String voiceTime) {
        mImLeftIvVoice2VoiceRequestTime.setText(voiceTime + "'");
        int screenWidth = DeviceInfo.getDisplayMetrics(getContext()).widthPixels;
        // A non-numeric voiceTime makes Integer.valueOf throw NumberFormatException after the
        // label text is already set.
        int duration = Integer.valueOf(voiceTime);
        int imRightRequestMaxwidth = SystemUtil.dip2px(getContext(), 80);
        // The width starts at 80dp and grows only above 10: for 20 on a 720px screen the integer
        // steps give 20*720 = 14400, /3 = 4800, /60 = 80px extra.
        if (duration > 10) {
            imRightRequestMaxwidth = imRightRequestMaxwidth + duration * screenWidth / 3 / 60;
        }
        // The params from inflation are changed in place and set again so the new width is laid
        // out.
        ViewGroup.LayoutParams requestLayoutParams = mImLeftRlVoice2VoiceRequst.getLayoutParams();
        requestLayoutParams.width = imRightRequestMaxwidth;
        mImLeftRlVoice2VoiceRequst.setLayoutParams(requestLayoutParams);
    }

    /**
     * 设置译声时间
     *
     * @param voiceTime
     */
    private void setTranVoiceTime(String voiceTime) {
        mImLeftTvVoice2VoiceResponseTime.setText(voiceTime + "'");
        int screenWidth = DeviceInfo.getDisplayMetrics(getContext()).widthPixels;
        // Same sizing rule as setSrcVoiceTime, applied to the translated-voice bubble.
        int duration = Integer.valueOf(voiceTime);
        int imRightResponseMaxwidth = SystemUtil.dip2px(getContext(), 80);
        if (duration > 10) {
            imRightResponseMaxwidth = imRightResponseMaxwidth + duration * screenWidth / 3 / 60;
        }
        ViewGroup.LayoutParams tranLayoutParams = mImLeftRlVoice2VoiceResponse.getLayoutParams();
        tranLayoutParams.width = imRightResponseMaxwidth;
        mImLeftRlVoice2VoiceResponse.setLayoutParams(tranLayoutParams);
    }

    /**
     * 设置状态
     *
     * @param status mImLeftIvVoice2VoiceRequestAnim  请求原语音动画
     *               mImLeftIvVoice2VoiceResponseAnim  译声语音动画
     */
    public void setPlayStatus(int status) {
        switch (status) {
            // Resets both icons to a freshly loaded im_left_voice_anim drawable and keeps each
            // stopped, so neither bubble animates.
            case 0://normal 状态
                if (mRequestAnimationDrawable != null) {
                    mRequestAnimationDrawable.stop();
                }
                // Clearing first forces the view to load the resource again; the cast that follows
                // needs im_left_voice_anim to be an AnimationDrawable.
                mImLeftIvVoice2VoiceRequestAnim.setImageDrawable(null);
                mImLeftIvVoice2VoiceRequestAnim.setImageResource(R.drawable.im_left_voice_anim);
                mRequestAnimationDrawable = (AnimationDrawable) mImLeftIvVoice2VoiceRequestAnim.getDrawable();
                mRequestAnimationDrawable.stop();

                if (mResponseAnimationDrawable !=  null) {
                    mResponseAnimationDrawable.stop();
                }
                mImLeftIvVoice2VoiceResponseAnim.setImageDrawable(null);
                mImLeftIvVoice2VoiceResponseAnim.setImageResource(R.drawable.im_left_voice_anim);
                mResponseAnimationDrawable = (AnimationDrawable) mImLeftIvVoice2VoiceResponseAnim.getDrawable();
                mResponseAnimationDrawable.stop();
                break;
            case 1://译声播放
                // Playing the translated voice stops and reloads the original-voice icon so only
                // one bubble animates at a time.
                if (mRequestAnimationDrawable != null) {
                    mRequestAnimationDrawable.stop();
                }
                mImLeftIvVoice2VoiceRequestAnim.setImageDrawable(null);
                mImLeftIvVoice2VoiceRequestAnim.setImageResource(R.drawable.im_left_voice_anim);
                // Starts whatever drawable the response icon holds; the cast needs it to be an
                // AnimationDrawable, from the layout or an earlier reset.
                mResponseAnimationDrawable =
                        (AnimationDrawable) mImLeftIvVoice2VoiceResponseAnim.getDrawable();
                mResponseAnimationDrawable.start();
                break;
            case 2://原声播放
                // Mirror of state 1: stops and reloads the response icon, then animates the
                // request icon.
                if (mResponseAnimationDrawable != null) {
                    mResponseAnimationDrawable.stop();
                }
                mImLeftIvVoice2VoiceResponseAnim.setImageDrawable(null);
                mImLeftIvVoice2VoiceResponseAnim.setImageResource(R.drawable.im_left_voice_anim);
                mRequestAnimationDrawable = (AnimationDrawable) mImLeftIvVoice2VoiceRequestAnim.getDrawable();
                mRequestAnimationDrawable.start();
                break;
            // Any other status leaves both animations as they are.
            default:
                break;
        }
    }
}
