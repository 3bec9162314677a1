/*
 * Renders an incoming chat message that shows both the source text and its translation, beside the
 * sender's avatar. Single, double and long taps on the text block are forwarded to an optional
 * IMMultItemClickListener, and the separate "mult" icon forwards its own click. setReadStatus
 * switches between a quiet state and an active state. The active state shows an animated
 * indicator, hides the mult icon and colours the translation blue.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorraria.onemini.R;
import com.dorraria.onemini.account.widgt.CircleImageView;
import com.dorraria.onemini.common.GlideImageLoader;
import com.dorraria.onemini.common.widget.DoubliClickLinearLayout;
import com.dorraria.onemini.im.inter.IMMultItemClickListener;

public class ImLeftText2TextItem extends RelativeLayout{

    CircleImageView mImLeftCivText2TextImage;
    TextView mImLeftTvText2TextResponse;
    TextView mImLeftTvText2TextRequest;
    DoubliClickLinearLayout mImLeftDllText2Text;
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

    public ImLeftText2TextItem(Context context) {
        this(context, null);
    }

    public ImLeftText2TextItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImLeftText2TextItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = inflate(context, R.layout.item_im_left_text_2_text_message, this);

        mImLeftCivText2TextImage = (CircleImageView) view.findViewById(R.id.im_left_civ_text_2_text_image);
        mImLeftTvText2TextResponse = (TextView)view.findViewById(R.id.im_left_tv_text_2_text_response);
        mImLeftTvText2TextRequest = (TextView)view.findViewById(R.id.im_left_tv_text_2_text_request);
        mImLeftDllText2Text = (DoubliClickLinearLayout)view.findViewById(R.id.im_left_dll_text_2_text);
        // The DoubliClickLinearLayout tells single, double and long taps apart. Each kind is
        // forwarded only when a listener is set.
        mImLeftDllText2Text.setDoubleOnclickListener(new DoubliClickLinearLayout.DoubleOnclickListener() {
            @Override
            public void onDoubleClick(View v) {
                if (mIMMultItemClickListener != null)
                    mIMMultItemClickListener.onDoubleClick(v);
            }
        });
        mImLeftDllText2Text.setLongOnclickListener(new DoubliClickLinearLayout.LongOnclickListener() {
            @Override
            public void onLongClick(View v) {
                if (mIMMultItemClickListener != null)
                    mIMMultItemClickListener.onLongPress(v);
            }
        });
        mImLeftDllText2Text.setSingleOnclickListener(new DoubliClickLinearLayout.SingleOnclickListener() {
            @Override
            public void onClick(View v) {
                if (mIMMultItemClickListener != null)
                    mIMMultItemClickListener.onSingleClick(v);
            }
        });
        mImIvLeftReadStatus = (ImageView)view.findViewById(R.id.im_iv_left_read_status);
        mImLeftIvMult = (ImageView) view.findViewById(R.id.im_left_iv_mult);
        mImLeftIvMult.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIMMultItemClickListener != null)
                    mIMMultItemClickListener.onMult(v);
            }
        });
        mImRlRightStatus = (RelativeLayout) view.findViewById(R.id.im_rl_right_status);
    }

    //设置左侧头像
    public void setHeadImage(String imageUrl){
        // An empty or null URL leaves the avatar as it was, without a fallback image.
        if(!TextUtils.isEmpty(imageUrl))
            GlideImageLoader.with(getContext(),imageUrl, R.drawable.default_header, R.drawable.default_place_holder,mImLeftCivText2TextImage);
    }

    //显示左侧文字内容
    public void setTextContent(String srcContent, String translatedContent){
        // Both strings are always parsed as HTML, so markup such as font tags is rendered and
        // plain "<" or "&" text is interpreted.
        mImLeftTvText2TextRequest.setText(Html.fromHtml(srcContent));
        mImLeftTvText2TextResponse.setText(Html.fromHtml(translatedContent));
    }

    /**
     * Any non-zero status counts as active.
     */
    public void setReadStatus(int status) {
        if (status == 0) {
            mImIvLeftReadStatus.setVisibility(GONE);
            // Stopping and dropping the animation reference means the next non-zero status
            // re-reads and restarts the indicator's drawable.
            if (mAnimationDrawable != null) {
                mAnimationDrawable.stop();
                mAnimationDrawable = null;
            }
            mImLeftTvText2TextResponse.setTextColor(Color.BLACK);
        } else {
            mImIvLeftReadStatus.setVisibility(VISIBLE);
            // Status 0 does not make the mult icon visible again. Once hidden, it stays hidden
            // until something else shows it.
            mImLeftIvMult.setVisibility(GONE);
            // This cast requires the indicator's image to be an AnimationDrawable. A different
            // drawable throws ClassCastException.
            mAnimationDrawable = (AnimationDrawable) mImIvLeftReadStatus.getDrawable();
            mAnimationDrawable.start();
            mImLeftTvText2TextResponse.setTextColor(ContextCompat.getColor(getContext(), R.color.common_blue));
        }
    }
}
