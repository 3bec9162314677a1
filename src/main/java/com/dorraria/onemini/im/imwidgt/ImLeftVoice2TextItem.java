/*
 * Renders a received chat message whose voice was converted to text: an avatar, a bubble for the
 * source voice with its duration label, and the converted text. init inflates the layout, caches
 * the child views and forwards the bubble tap, long press, double tap, single tap and the
 * extra-options icon to an IMMultItemClickListener. Callers bind data with setHeadImage and
 * setContent, which also widens the voice bubble by duration, then drive the animations and text
 * colour through setStatus. The two AnimationDrawable fields let a later setStatus call stop what
 * an earlier one started.
 */
package com.dorraria.onemini.im.imwidgt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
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
 * 聊天界面左边，语音转文字类型的item
 */

public class ImLeftVoice2TextItem extends RelativeLayout {
    CircleImageView mImLeftCivVoice2TextImage;
    TextView mImLeftTvVoice2TextResponse;
    RelativeLayout mImLeftRlVoice2TextRequst;
    DoubliClickLinearLayout mImLeftDllVoice2Text;
    ImageView mImLeftIvSrcVoiceAnim;
    TextView mImLeftTvSrcVoiceTime;
    ImageView mImIvLeftReadStatus;
    ImageView mImLeftIvMult;
    private IMMultItemClickListener mIMMultItemClickListener;
    RelativeLayout mImRlRightStatus;
    /**
     * Read-status animation started by setStatus(1); states 0 and 2 stop it and drop the
     * reference.
     */
    private AnimationDrawable mAnimationDrawable;
    /**
     * Animation on the source-voice icon; state 0 reloads it stopped and state 2 starts it.
     */
    private AnimationDrawable mPlayAnimationDrawable;
    public IMMultItemClickListener getIMMultItemClickListener() {
        return mIMMultItemClickListener;
    }

    public void setIMMultItemClickListener(IMMultItemClickListener mIMMultItemClickListener) {
        this.mIMMultItemClickListener = mIMMultItemClickListener;
    }

    public ImLeftVoice2TextItem(Context context) {
        this(context, null);
    }

    public ImLeftVoice2TextItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so init runs once per instance whether the view is built
     * in code or inflated from XML.
     */
    public ImLeftVoice2TextItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = inflate(context, R.layout.item_im_left_voice_2_text_message, this);
        mImLeftCivVoice2TextImage = (CircleImageView) view.findViewById(R.id.im_left_civ_voice_2_text_image);
        mImLeftTvVoice2TextResponse = (TextView) view.findViewById(R.id.im_left_tv_voice_2_text_response);
        mImLeftRlVoice2TextRequst = (RelativeLayout) view.findViewById(R.id.im_left_rl_voice_2_text_requst);
        mImLeftRlVoice2TextRequst.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each callback reads the listener field when the event fires, so the listener can
                // be set or replaced after init, and a null listener turns the event into a no-op.
                if (mIMMultItemClickListener != null) {
                    mIMMultItemClickListener.onSingleClickRequest(v);
                }
            }
        });
        mImLeftDllVoice2Text = (DoubliClickLinearLayout) view.findViewById(R.id.im_left_dll_voice_2_text);
        // DoubliClickLinearLayout reports long, double and single taps through separate listeners,
        // and each is forwarded to the matching callback.
        mImLeftDllVoice2Text.setLongOnclickListener(new DoubliClickLinearLayout.LongOnclickListener() {
            @Override
            public void onLongClick(View v) {
                if (mIMMultItemClickListener != null) {
                    mIMMultItemClickListener.onLongPress(v);
                }
            }
        });
        mImLeftDllVoice2Text.setDoubleOnclickListener(new DoubliClickLinearLayout.DoubleOnclickListener() {
            @Override
            public void onDoubleClick(View v) {
                if (mIMMultItemClickListener != null) {
                    mIMMultItemClickListener.onDoubleClick(v);
                }
            }
        });
        mImLeftDllVoice2Text.setSingleOnclickListener(new DoubliClickLinearLayout.SingleOnclickListener() {
            @Override
            public void onClick(View view) {
                if (mIMMultItemClickListener != null) {
                    mIMMultItemClickListener.onSingleClick(view);
                }
            }
        });
        mImLeftIvSrcVoiceAnim = (ImageView) view
                .findViewById(R.id.im_left_iv_src_voice_anim);
        mImLeftTvSrcVoiceTime = (TextView) view.findViewById(R.id.im_left_tv_src_voice_time);
        mImIvLeftReadStatus = (ImageView) view.findViewById(R.id.im_iv_left_read_status);
        mImLeftIvMult = (ImageView) view.findViewById(R.id.im_left_iv_mult);
        mImLeftIvMult.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIMMultItemClickListener != null) {
                    mIMMultItemClickListener.onMult(view);
                }
            }
        });
        mImRlRightStatus = (RelativeLayout) view.findViewById(R.id.im_rl_right_status);
    }

    /**
     * A null or empty uri leaves whatever image the avatar already shows; ImLeftVoiceItem falls
     * back to default_header instead.
     */
    public void setHeadImage(String imguri) {
        if (!TextUtils.isEmpty(imguri)) {
            GlideImageLoader.with(getContext(), imguri, R.drawable.default_header, R.drawable.default_place_holder, mImLeftCivVoice2TextImage);
        }
    }

    /**
     * 设置内容
     * 设置源语音和转成文字的时长
     * content 转成文字内容
     *
     * @param voiceTime
     * @param content
     */
    public void setContent(String voiceTime, String content) {
        setVoiceTime(voiceTime);
        // The text is parsed as HTML, so markup in content is rendered as styling rather than
        // shown literally.
        mImLeftTvVoice2TextResponse.setText(Html.fromHtml(content));
    }

    /**
     * 语音原文字的时长
     *
     * @param voiceTime
     */
    public void setVoiceTime(String voiceTime){
        mImLeftTvSrcVoiceTime.setText(voiceTime  + "'");
        int screenWidth = DeviceInfo.getDisplayMetrics(getContext()).widthPixels;
        // voiceTime must be a decimal integer string; otherwise Integer.valueOf throws
        // NumberFormatException after the label has already been set.
        int duration = Integer.valueOf(voiceTime);
        int imRightMaxwidth = SystemUtil.dip2px(getContext(), 80);
        // Up to 10 the bubble stays 80dp wide; above it, integer math adds duration*width/3/60,
        // e.g. 30 on a 1080px screen adds 32400/3/60 = 180px, and 60 adds a third of the screen.
        if (duration > 10) {
            imRightMaxwidth = imRightMaxwidth + duration * screenWidth / 3 / 60;
        }
        // Reuses the params from inflation, which must exist; setLayoutParams requests a new
        // layout with the new width.
        ViewGroup.LayoutParams imLeftllVoice2TextRequestLayoutParams = mImLeftRlVoice2TextRequst.getLayoutParams();
        imLeftllVoice2TextRequestLayoutParams.width = imRightMaxwidth;
        mImLeftRlVoice2TextRequst.setLayoutParams(imLeftllVoice2TextRequestLayoutParams);
    }

    /**
     * 设置状态
     * <p>
     * mImLeftIvSrcVoiceAnim  转文字的前面动画
     * mImIvLeftReadStatus   转文字右边的动画
     *
     * @param status
     */
    public void setStatus(int status) {
        switch (status) {
            case 0:
                // State 0 hides the read indicator, shows the source-voice icon stopped and uses
                // black text.
                mImIvLeftReadStatus.setVisibility(GONE);
                if (mAnimationDrawable != null) {
                    mAnimationDrawable.stop();
                    mAnimationDrawable = null;
                }

                if (mPlayAnimationDrawable != null) {
                    mPlayAnimationDrawable.stop();
                }
                // Clearing before setting the resource makes the view load a fresh
                // im_left_voice_anim drawable; the cast then requires that resource to be an
                // AnimationDrawable.
                mImLeftIvSrcVoiceAnim.setImageDrawable(null);
                mImLeftIvSrcVoiceAnim.setImageResource(R.drawable.im_left_voice_anim);
                mPlayAnimationDrawable = (AnimationDrawable) mImLeftIvSrcVoiceAnim.getDrawable();
                mPlayAnimationDrawable.stop();
                mImLeftTvVoice2TextResponse.setTextColor(Color.BLACK);
                break;
            case 1:
                if (mPlayAnimationDrawable != null) {
                    mPlayAnimationDrawable.stop();
                }
                mImLeftIvSrcVoiceAnim.setImageDrawable(null);
                mImLeftIvSrcVoiceAnim.setImageResource(R.drawable.im_left_voice_anim);

                // State 1 shows and animates the read indicator, hides the options icon and
                // colours the text common_blue; the cast needs the indicator's drawable from the
                // layout to be an AnimationDrawable.
                mImIvLeftReadStatus.setVisibility(VISIBLE);
                mImLeftIvMult.setVisibility(GONE);
                mAnimationDrawable = (AnimationDrawable) mImIvLeftReadStatus.getDrawable();
                mAnimationDrawable.start();
                mImLeftTvVoice2TextResponse.setTextColor(ContextCompat.getColor(getContext(), R.color.common_blue));
                break;
            case 2:
                mImIvLeftReadStatus.setVisibility(GONE);
                if (mAnimationDrawable != null) {
                    mAnimationDrawable.stop();
                    mAnimationDrawable = null;
                }
                mImIvLeftReadStatus.setVisibility(GONE);
                // State 2 animates whatever drawable the icon holds, namely the one set by the
                // layout or by an earlier state 0 or 1; other status values change nothing.
                mPlayAnimationDrawable = (AnimationDrawable) mImLeftIvSrcVoiceAnim.getDrawable();
                mPlayAnimationDrawable.start();
                mImLeftTvVoice2TextResponse.setTextColor(Color.BLACK);
                break;
            default:
                break;

        }
    }
}
