/*
 * Renders an outgoing picture message in a chat list. The constructor inflates a fixed layout into
 * this RelativeLayout, caches its child views, and routes taps on the picture area and the error
 * icon to one replaceable IMItemClickListener. Callers then fill the item through the setters:
 * avatar and picture URLs go to GlideImageLoader, an upload percentage drives an overlay, and a
 * send-status code toggles the spinner and error icon. Each setter changes only the views it owns,
 * so a reused item must be given every value again to clear the previous message's state.
 */
package com.dorraria.onemini.im.imwidgt;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorraria.onemini.R;
import com.dorraria.onemini.account.widgt.CircleImageView;
import com.dorraria.onemini.common.GlideImageLoader;
import com.dorraria.onemini.im.inter.IMItemClickListener;

/**
 * 即时聊天中-我的图片信息item
 */
public class ImRightPictureItem extends RelativeLayout {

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
     * 图中图
     */
    ImageView mImIvRightImage;
    /**
     * 加载百分比
     */
    TextView mImTvRightImageLoadingPrecent;
    /**
     * 加载中蒙板
     */
    RelativeLayout mImRlRightImageLoadingPrecent;
    /**
     * 图片区域
     */
    RelativeLayout mImRlRightImage;
    /**
     * 头像
     */
    CircleImageView mImRightCivPictureImage;

    /**
     * Read only when a tap happens, so it may be set, replaced or cleared at any time after
     * construction; while it is null every tap is ignored.
     */
    private IMItemClickListener mIMItemClickListener;

    public IMItemClickListener getIMItemClickListener() {
        return mIMItemClickListener;
    }

    public void setIMItemClickListener(IMItemClickListener IMItemClickListener) {
        mIMItemClickListener = IMItemClickListener;
    }

    /**
     * Each constructor chains to the three-argument one, so init runs once whether the item is
     * built in code or from XML.
     */
    public ImRightPictureItem(Context context) {
        this(context, null);
    }


    public ImRightPictureItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ImRightPictureItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Passing this as the root attaches the layout's children to this item and returns the
        // item itself, so the findViewById calls below search only this item's children.
        View inflate = inflate(context, R.layout.item_im_right_picture_message, this);
        mImIvRightError = (ImageView) inflate.findViewById(R.id.im_iv_right_error);
        mImIvRightError.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIMItemClickListener != null) {
                    mIMItemClickListener.onSendError(view);
                }
            }
        });
        mImPbRightStatus = (ProgressBar) inflate.findViewById(R.id.im_pb_right_status);
        mImRlRightStatus = (RelativeLayout) inflate.findViewById(R.id.im_rl_right_status);
        mImIvRightImage = (ImageView) inflate.findViewById(R.id.im_iv_right_image);
        mImTvRightImageLoadingPrecent = (TextView) inflate.findViewById(R.id.im_tv_right_image_loading_precent);
        mImRlRightImageLoadingPrecent = (RelativeLayout) inflate.findViewById(R.id.im_rl_right_image_loading_precent);
        mImRlRightImage = (RelativeLayout) inflate.findViewById(R.id.im_rl_right_image);
        mImRightCivPictureImage = (CircleImageView) inflate.findViewById(R.id.im_right_civ_picture_image);

        // A tap on the picture area passes that area's view, not the inner ImageView, to
        // onSingleClick.
        mImRlRightImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIMItemClickListener != null) {
                    mIMItemClickListener.onSingleClick(view);
                }
            }
        });

        mImRlRightImage.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mIMItemClickListener != null) {
                    mIMItemClickListener.onLongPress(view);
                }
                // Returning true consumes the long press, so the single-click listener above does
                // not also fire when the finger lifts.
                return true;
            }
        });
    }

    /**
     * 设置头像
     */
    public void setHeadImage(final String url) {
        // A null or empty URL skips loading and shows the default header at once; otherwise the
        // URL goes to GlideImageLoader together with the default header and placeholder drawables.
        if (!TextUtils.isEmpty(url)) {
            GlideImageLoader.with(getContext(), url, R.drawable.default_header,
                    R.drawable.default_place_holder, mImRightCivPictureImage);

        } else {
            mImRightCivPictureImage.setImageResource(R.drawable.default_header);
        }
    }

    public void setContentLocalImage(String url) {
        // An empty URL returns without touching the view, so a reused item keeps whatever picture
        // it showed before.
        if (!TextUtils.isEmpty(url)) {
            GlideImageLoader.with(getContext(), url, mImIvRightImage);
        }
    }

    public void setContentNetImage(String url) {
        // Makes the same call as setContentLocalImage, so the two differ only in name and take the
        // same kinds of URL.
        if (!TextUtils.isEmpty(url)) {
            GlideImageLoader.with(getContext(), url, mImIvRightImage);
        }
    }

    /**
     * The number is shown as given, with no clamping: for example, 45 becomes "45%". Hiding the
     * overlay leaves the old text in place until the next show.
     */
    public void setImageLoadingPrecent(boolean isShow,int persent) {
        // 正在发送状态
        if (isShow) {
            mImRlRightImageLoadingPrecent.setVisibility(View.VISIBLE);
            mImTvRightImageLoadingPrecent.setText(persent+"%");
        } else {
            mImRlRightImageLoadingPrecent.setVisibility(View.GONE);
        }
    }

    /**
     * 设置消息状态
     * 0--发送中
     * 1--发送成功
     * -1--发送失败
     */
    public void setMessageStatus(int status) {
        // Codes other than 1, 0 and -1 fall to default and leave all three status views as they
        // were.
        switch (status) {
            case 1:
                // 发送成功
                mImRlRightStatus.setVisibility(View.GONE);
                mImIvRightError.setVisibility(View.GONE);
                mImPbRightStatus.setVisibility(View.GONE);
                break;
            case 0:
                // 正在发送状态
                mImRlRightStatus.setVisibility(View.VISIBLE);
                mImIvRightError.setVisibility(View.GONE);
                mImPbRightStatus.setVisibility(View.VISIBLE);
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
}
