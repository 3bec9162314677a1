/*
 * Renders a received voice-only chat message: an avatar and one voice bubble with a duration label
 * and a play animation. init inflates the layout and forwards taps and long presses on the bubble
 * to an IMItemClickListener. setVoiceTime labels the bubble and widens it with duration, and
 * setPalyStatus starts or resets its animation, keeping the drawable in a field so a later call
 * can stop it.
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
import com.dorraria.onemini.im.inter.IMItemClickListener;
import com.dorraria.onemini.utils.DeviceInfo;
import com.dorraria.onemini.utils.SystemUtil;

/**
 * 聊天界面左边，只有语音类型的item
 */

public class ImLeftVoiceItem extends RelativeLayout {
    CircleImageView mImLeftCivVoiceImage;
    ImageView mImLeftIvVoiceAnim;
    RelativeLayout mImLeftRlVoice;
    TextView mImLeftTvVoiceTime;
    private IMItemClickListener mIMItemClickListener;
    /**
     * Play animation on the voice icon; reloaded stopped by status 0 and started by status 1.
     */
    private AnimationDrawable mAnimationDrawable;

    public IMItemClickListener getIMItemClickListener() {
        return mIMItemClickListener;
    }

    public void setIMItemClickListener(IMItemClickListener mIMItemClickListener) {
        this.mIMItemClickListener = mIMItemClickListener;
    }

    public ImLeftVoiceItem(Context context) {
        this(context, null);
    }

    public ImLeftVoiceItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here so init runs once per instance.
     */
    public ImLeftVoiceItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = inflate(context, R.layout.item_im_left_voice_message, this);
        mImLeftCivVoiceImage = (CircleImageView) view.findViewById(R.id.im_left_civ_voice_image);
        mImLeftIvVoiceAnim = (ImageView) view.findViewById(R.id.im_left_iv_voice_anim);
        mImLeftRlVoice = (RelativeLayout) view.findViewById(R.id.im_left_rl_voice);
        mImLeftTvVoiceTime = (TextView) view.findViewById(R.id.im_left_tv_voice_time);
        mImLeftRlVoice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIMItemClickListener != null) {
                    mIMItemClickListener.onSingleClick(v);
                }
            }
        });
        // Returns true only when a listener handled the long press; with no listener it returns
        // false, so the press is not consumed.
        mImLeftRlVoice.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mIMItemClickListener != null) {
                    mIMItemClickListener.onLongPress(view);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 加载图片
     *
     * @param imgUri
     */
    public void setHeadImage(String imgUri) {
        // Unlike the other items, an empty or null uri resets the avatar to default_header instead
        // of leaving the previous image.
        if (!TextUtils.isEmpty(imgUri)) {
            GlideImageLoader.with(getContext(), imgUri,
                    R.drawable.default_header, R.drawable.default_place_holder,
                    mImLeftCivVoiceImage);
        }else {
            mImLeftCivVoiceImage.setImageResource(R.drawable.default_header);
        }
    }

    /**
     * 设置该语音播放的时长
     *
     * @param voiceTime 语音时长
     */
    public void setVoiceTime(String voiceTime) {
        mImLeftTvVoiceTime.setText(voiceTime + "'");
        int screenWidth = DeviceInfo.getDisplayMetrics(getContext()).widthPixels;
        // voiceTime must parse as an integer or Integer.valueOf throws NumberFormatException.
        int duration = Integer.valueOf(voiceTime);
        int imRightMaxwidth = SystemUtil.dip2px(getContext(), 80);
        // The bubble is 80dp wide up to 10, then grows by duration*width/3/60 px, e.g. 15 on a
        // 1080px screen adds 16200/3/60 = 90px.
        if (duration > 10) {
            imRightMaxwidth = imRightMaxwidth + duration * screenWidth / 3 / 60;
        }
        ViewGroup.LayoutParams imLeftRlVoiceLayoutParams = mImLeftRlVoice.getLayoutParams();
        imLeftRlVoiceLayoutParams.width = imRightMaxwidth;
        mImLeftRlVoice.setLayoutParams(imLeftRlVoiceLayoutParams);
    }

    /**
     * 设置播放状态
     *
     * @param status 0 pause 1 play
     */
    public void setPalyStatus(int status) {
        // Status 0 reloads im_left_voice_anim into the icon and holds it stopped; clearing first
        // forces the reload.
        if (status == 0) {
            if (mAnimationDrawable != null) {
                mAnimationDrawable.stop();
            }
            mImLeftIvVoiceAnim.setImageDrawable(null);
            mImLeftIvVoiceAnim.setImageResource(R.drawable.im_left_voice_anim);
            mAnimationDrawable = (AnimationDrawable) mImLeftIvVoiceAnim.getDrawable();
            mAnimationDrawable.stop();
        } else if (status == 1) {
            // Status 1 starts whatever drawable the icon holds, which must be an
            // AnimationDrawable; any other status does nothing.
            mAnimationDrawable = (AnimationDrawable) mImLeftIvVoiceAnim.getDrawable();
            mAnimationDrawable.start();
        }
    }
}
