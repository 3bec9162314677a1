/*
 * Renders an outgoing voice message. init inflates the layout, caches its views and forwards taps
 * and long presses on the voice bubble, and taps on the error icon, to a replaceable
 * IMItemClickListener. setVoiceTime prints the duration and widens the bubble to match, and
 * setMessageStatus maps a send code onto the spinner and error icon. setPalyStatus starts or
 * resets the playback animation held in mAnimationDrawable; a stop request rebuilds the drawable
 * from its resource, so a later play request works on a fresh animation on the same ImageView.
 */
package com.dorraria.onemini.im.imwidgt;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorraria.onemini.R;
import com.dorraria.onemini.account.widgt.CircleImageView;
import com.dorraria.onemini.common.GlideImageLoader;
import com.dorraria.onemini.im.inter.IMItemClickListener;
import com.dorraria.onemini.utils.DeviceInfo;
import com.dorraria.onemini.utils.SystemUtil;

public class ImRightVoiceItem extends RelativeLayout {

    /**
     * 发送失败，我信息标志
     */
    ImageView mImIvRightError;
    /**
     * 发送中，我的信息标志
     */
    ProgressBar mImPbRightStatus;
    /**
     * 我的发送状态布局
     */
    RelativeLayout mImRlRightStatus;
    /**
     * 我的发音动画
     */
    ImageView mImRightIvVoiceAnim;
    /**
     * 我的发音长度
     */
    TextView mImRightTvVoiceTime;
    /**
     * 我语音信息发音布局
     */
    RelativeLayout mImRightRlVoice;
    /**
     * 头像
     */
    CircleImageView mImRightCivVoiceImage;
    /**
     * Read at tap time, so it may be set after construction; while it is null, taps and long
     * presses do nothing.
     */
    private IMItemClickListener mIMItemClickListener;
    /**
     * The animation currently attached to the voice icon. It is replaced on every stop and play
     * request and is null until the first one.
     */
    private AnimationDrawable mAnimationDrawable;

    public IMItemClickListener getIMItemClickListener() {
        return mIMItemClickListener;
    }

    public void setIMItemClickListener(IMItemClickListener IMItemClickListener) {
        mIMItemClickListener = IMItemClickListener;
    }

    public ImRightVoiceItem(Context context) {
        this(context, null);
    }

    public ImRightVoiceItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors chain here, so init runs once however the item is
     * created.
     */
    public ImRightVoiceItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as the root attaches the layout to the item and returns the item, so
        // the lookups below search its own children.
        View view = inflate(context, R.layout.item_im_right_voice_message, this);
        mImIvRightError = (ImageView) view.findViewById(R.id.im_iv_right_error);
        mImIvRightError.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIMItemClickListener != null) {
                    mIMItemClickListener.onSendError(view);
                }
            }
        });
        mImPbRightStatus = (ProgressBar) view.findViewById(R.id.im_pb_right_status);
        mImRlRightStatus = (RelativeLayout) view.findViewById(R.id.im_rl_right_status);
        mImRightIvVoiceAnim = (ImageView) view.findViewById(R.id.im_right_iv_voice_anim);
        mImRightTvVoiceTime = (TextView) view.findViewById(R.id.im_right_tv_voice_time);
        mImRightRlVoice = (RelativeLayout) view.findViewById(R.id.im_right_rl_voice);
        mImRightCivVoiceImage = (CircleImageView) view.findViewById(R.id.im_right_civ_voice_image);
        mImRightRlVoice.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mIMItemClickListener != null) {
                    mIMItemClickListener.onLongPress(view);
                }
                // Returning true consumes the long press, so the click listener below does not
                // also fire for the same touch.
                return true;
            }
        });
        mImRightRlVoice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIMItemClickListener != null) {
                    mIMItemClickListener.onSingleClick(view);
                }
            }
        });
    }

    /**
     * 设置头像
     */
    public void setHeadImage(final String url) {
        if (!TextUtils.isEmpty(url)) {
            GlideImageLoader.with(getContext(), url, R.drawable.default_header,
                    R.drawable.default_place_holder, mImRightCivVoiceImage);
        } else {
            mImRightCivVoiceImage.setImageResource(R.drawable.default_header);
        }
    }

    /**
     * 设置音频时长
     */
    public void setVoiceTime(String time) {
        // time must be a whole number of seconds as text, because it is shown with a trailing
        // quote (for example "30'") and also parsed by Integer.valueOf, which throws on anything
        // else.
        mImRightTvVoiceTime.setText(time + "\'");
        int screenWidth = DeviceInfo.getDisplayMetrics(getContext()).widthPixels;
        Integer timeS = Integer.valueOf(time);
        //首先要保证在默认大小不变的基础之上进行变化
        int defsize = SystemUtil.dip2px(getContext(), 80.0F);
        // Up to 10 seconds the bubble keeps its 80dp base width. Beyond that it grows by timeS *
        // screenWidth / 3 / 60, evaluated left to right in int arithmetic. On a 1080px screen, 30
        // s adds 30*1080=32400, /3=10800, /60=180px, and 60 s adds 360px, a third of the screen;
        // there is no upper cap.
        if (timeS > 10) {
            defsize = defsize + timeS * screenWidth / 3 / 60;
        }
        // The bubble's existing layout params are edited and then set back, so the new width
        // triggers a relayout.
        ViewGroup.LayoutParams layoutParams = mImRightRlVoice.getLayoutParams();
        layoutParams.width = defsize;
        mImRightRlVoice.setLayoutParams(layoutParams);
    }

    /**
     * 设置消息状态
     * 0--发送中
     * 1--发送成功
     * -1--发送失败
     */
    public void setMessageStatus(int status) {
        // Codes other than 1, 0 and -1 hit default and leave the status views untouched.
        switch (status) {
            case 1:
                // 发送成功
                mImRlRightStatus.setVisibility(View.GONE);
                mImIvRightError.setVisibility(View.GONE);
                mImPbRightStatus.setVisibility(GONE);
                break;
            case 0:
                // 正在发送状态
                mImRlRightStatus.setVisibility(View.VISIBLE);
                mImIvRightError.setVisibility(View.GONE);
                mImPbRightStatus.setVisibility(VISIBLE);
                break;
            case -1:
                // 发送失败
                mImRlRightStatus.setVisibility(View.VISIBLE);
                mImIvRightError.setVisibility(View.VISIBLE);
                mImPbRightStatus.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 设置动画播放状态
     *
     * @param palyStatus 0--停止
     *                   1--播放
     */
    public void setPalyStatus(int palyStatus) {
        // 0 resets the animation and 1 plays it; any other value does nothing.
        if (palyStatus == 0) {
            if (mAnimationDrawable != null) {
                mAnimationDrawable.stop();
            }
            // Clearing the image before setting the animation resource swaps in a newly created
            // drawable, which is then taken from the view and stopped, so the icon shows the
            // animation at rest.
            mImRightIvVoiceAnim.setImageDrawable(null);
            mImRightIvVoiceAnim.setImageResource(R.drawable.im_right_voice_blue_anim);
            mAnimationDrawable = (AnimationDrawable) mImRightIvVoiceAnim.getDrawable();
            //停止动画
            mAnimationDrawable.stop();
        } else if (palyStatus == 1) {
            // Play assumes the icon already holds an AnimationDrawable, from the layout or from an
            // earlier stop request; otherwise the cast fails.
            mAnimationDrawable = (AnimationDrawable) mImRightIvVoiceAnim.getDrawable();
            //播放动画
            mAnimationDrawable.start();
        }

    }

}
