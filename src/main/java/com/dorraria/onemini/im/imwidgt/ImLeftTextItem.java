/*
 * Renders an incoming plain-text chat message beside the sender's avatar. Single, double and long
 * taps on the text block are forwarded to an optional IMItemClickListener. setReadStatus toggles
 * an animated indicator and switches the text between grey and blue. The mult icon is hidden as
 * soon as the layout is inflated.
 */
package com.dorraria.onemini.im.imwidgt;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorraria.onemini.R;
import com.dorraria.onemini.account.widgt.CircleImageView;
import com.dorraria.onemini.common.GlideImageLoader;
import com.dorraria.onemini.common.widget.DoubliClickRelativeLayout;
import com.dorraria.onemini.im.inter.IMItemClickListener;

public class ImLeftTextItem extends RelativeLayout {

    CircleImageView mImLeftCivTextImage;
    private AnimationDrawable mAnimationDrawable;
    private IMItemClickListener mIMItemClickListener;
    DoubliClickRelativeLayout mImDcrlLeftText;
    private ImageView mImIvLeftReadStatus;
    private ImageView mImLeftIvMult;
    TextView mImTvLeftTextContent;

    public IMItemClickListener getIMItemClickListener() {
        return mIMItemClickListener;
    }

    public void setIMItemClickListener(IMItemClickListener IMItemClickListener) {
        mIMItemClickListener = IMItemClickListener;
    }

    public ImLeftTextItem(Context context) {
        this(context, null);
    }

    public ImLeftTextItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImLeftTextItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = inflate(context, R.layout.item_im_left_text_message, this);
        mImLeftCivTextImage = (CircleImageView)view.findViewById(R.id.im_left_civ_text_image);
        mImDcrlLeftText = (DoubliClickRelativeLayout)view.findViewById(R.id.im_dcrl_left_text);
        mImIvLeftReadStatus = (ImageView) view.findViewById(R.id.im_iv_left_read_status);
        mImLeftIvMult = (ImageView) view.findViewById(R.id.im_left_iv_mult);
        // The mult icon is hidden right after inflation, and no code in this class shows it again.
        mImLeftIvMult.setVisibility(GONE);
        mImDcrlLeftText.setSingleOnclickListener(new DoubliClickRelativeLayout.SingleOnclickListener() {
            @Override
            public void onClick(View v) {
                if (mIMItemClickListener != null)
                    mIMItemClickListener.onSingleClick(v);
            }
        });
        mImDcrlLeftText.setDoubleOnclickListener(new DoubliClickRelativeLayout.DoubleOnclickListener() {
            @Override
            public void onDoubleClick(View v) {
                if (mIMItemClickListener != null)
                    mIMItemClickListener.onDoubleClick(v);
            }
        });
        mImDcrlLeftText.setLongOnclickListener(new DoubliClickRelativeLayout.LongOnclickListener() {
            @Override
            public void onLongClick(View v) {
                if (mIMItemClickListener != null)
                    mIMItemClickListener.onLongPress(v);
            }
        });
        mImTvLeftTextContent = (TextView) view.findViewById(R.id.im_tv_left_text_content);
    }

    //设置左侧头像
    public void setHeadImage(String imageUrl){
        // An empty or null URL falls back to the default header drawable.
        if(!TextUtils.isEmpty(imageUrl))
            GlideImageLoader.with(getContext(),imageUrl, R.drawable.default_header, R.drawable.default_place_holder,mImLeftCivTextImage);
        else
            mImLeftCivTextImage.setImageResource(R.drawable.default_header);
    }


    //显示左侧文字内容
    public void setTextContent(String text){
        // Only text containing "<font" is parsed as HTML. Other text is shown literally, so "a <
        // b" displays as written. A null text throws NullPointerException.
        if (text.contains("<font")) {
            mImTvLeftTextContent.setText(Html.fromHtml(text));
        } else {
            mImTvLeftTextContent.setText(text);
        }
    }

    public void setReadStatus(int status) {
        if (status == 0) {
            mImIvLeftReadStatus.setVisibility(GONE);
            // Dropping the reference after stopping means a later non-zero status fetches and
            // starts the indicator's drawable again.
            if (mAnimationDrawable != null) {
                mAnimationDrawable.stop();
                mAnimationDrawable = null;
            }
            mImTvLeftTextContent.setTextColor(ContextCompat.getColor(getContext(),R.color.common_gray_3));
        } else {
            mImIvLeftReadStatus.setVisibility(VISIBLE);
            // This cast requires the indicator image to be an AnimationDrawable. Any non-zero
            // status takes this branch.
            mAnimationDrawable = (AnimationDrawable) mImIvLeftReadStatus.getDrawable();
            mAnimationDrawable.start();
            mImTvLeftTextContent.setTextColor(ContextCompat.getColor(getContext(), R.color.common_blue));
        }
    }
}
