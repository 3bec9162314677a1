/*
 * Renders an outgoing text message. init inflates the layout and wires single, double and long
 * taps on the message area, and taps on the error icon, to an IMItemClickListener that can be
 * swapped at any time. Content is set as plain text, or parsed as HTML when it contains a font
 * tag. setMessageStatus combines two codes: while the message is unread, the send code picks the
 * spinner or the error icon; once it is read, the send code is ignored, a read marker starts
 * animating and the text turns blue. The running AnimationDrawable is kept in a field so that a
 * later unread update can stop it.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorraria.onemini.R;
import com.dorraria.onemini.account.widgt.CircleImageView;
import com.dorraria.onemini.common.GlideImageLoader;
import com.dorraria.onemini.common.widget.DoubliClickRelativeLayout;
import com.dorraria.onemini.im.inter.IMItemClickListener;

/**
 * 即时聊天中-我的文本信息item
 */
public class ImRightTextItem extends RelativeLayout {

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
     * 信息内容
     */
    TextView mImTvRightTextContent;
    /**
     * 消息区域布局
     */
    DoubliClickRelativeLayout mImDcrlRightText;
    /**
     * 头像
     */
    CircleImageView mImRightCivTextImage;
    /**
     * 已读状态标志
     */
    private ImageView miImIvRightReadStatus;

    /**
     * Holds the read marker's animation after a read update so the next unread update can stop it;
     * it is null until the first read update.
     */
    private AnimationDrawable mAnimationDrawable;

    /**
     * Checked only when a tap arrives, so it may be set after construction; a null value makes
     * every tap a no-op.
     */
    private IMItemClickListener mIMItemClickListener;

    public IMItemClickListener getIMItemClickListener() {
        return mIMItemClickListener;
    }

    public void setIMItemClickListener(IMItemClickListener IMItemClickListener) {
        mIMItemClickListener = IMItemClickListener;
    }

    public ImRightTextItem(Context context) {
        this(context, null);
    }


    public ImRightTextItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Both shorter constructors chain here, so init runs once for items built in code or from XML.
     */
    public ImRightTextItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With this as the root, the layout is attached to the item and the item is returned, so
        // the lookups below search its own children.
        View inflate = inflate(context, R.layout.item_im_right_text_message, this);
        mImIvRightError = (ImageView) inflate.findViewById(R.id.im_iv_right_error);
        mImIvRightError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIMItemClickListener != null) {
                    mIMItemClickListener.onSendError(view);
                }
            }
        });
        miImIvRightReadStatus = (ImageView) inflate.findViewById(R.id.im_iv_right_read_status);
        mImPbRightStatus = (ProgressBar) inflate.findViewById(R.id.im_pb_right_status);
        mImRlRightStatus = (RelativeLayout) inflate.findViewById(R.id.im_rl_right_status);
        mImTvRightTextContent = (TextView) inflate.findViewById(R.id.im_tv_right_text_content);
        mImDcrlRightText = (DoubliClickRelativeLayout) inflate.findViewById(R.id.im_dcrl_right_text);
        mImRightCivTextImage = (CircleImageView) inflate.findViewById(R.id.im_right_civ_text_image);

        // The message area reports single, double and long taps through
        // DoubliClickRelativeLayout's own listener types. Each one forwards the area view to the
        // matching IMItemClickListener callback.
        mImDcrlRightText.setSingleOnclickListener(new DoubliClickRelativeLayout.SingleOnclickListener() {
            @Override
            public void onClick(View view) {
                if (mIMItemClickListener != null) {
                    mIMItemClickListener.onSingleClick(view);
                }
            }
        });
        mImDcrlRightText.setDoubleOnclickListener(new DoubliClickRelativeLayout.DoubleOnclickListener() {
            @Override
            public void onDoubleClick(View view) {
                if (mIMItemClickListener != null) {
                    mIMItemClickListener.onDoubleClick(view);
                }
            }
        });

        mImDcrlRightText.setLongOnclickListener(new DoubliClickRelativeLayout.LongOnclickListener() {
            @Override
            public void onLongClick(View view) {
                if (mIMItemClickListener != null) {
                    mIMItemClickListener.onLongPress(view);
                }
            }
        });
    }

    /**
     * 设置头像
     */
    public void setHeadImage(final String url) {
        // A null or empty URL shows the default header directly; any other URL is loaded by
        // GlideImageLoader with the default header and placeholder drawables.
        if (!TextUtils.isEmpty(url)) {
            GlideImageLoader.with(getContext(), url, R.drawable.default_header,
                    R.drawable.default_place_holder, mImRightCivTextImage);

        } else {
            mImRightCivTextImage.setImageResource(R.drawable.default_header);
        }
    }

    /**
     * 设置文本内容
     */
    public void setTextContent(String content) {
        // Only content containing "<font" goes through Html.fromHtml, so other markup such as
        // "<b>x</b>" is shown literally. Content must not be null, because contains is called on
        // it.
        if (content.contains("<font")) {
            mImTvRightTextContent.setText(Html.fromHtml(content));
        } else {
            mImTvRightTextContent.setText(content);
        }
    }

    /**
     * 设置消息状态
     *
     * @param sendStatus 0--发送中
     *                   1--发送成功
     *                   -1--发送失败
     * @param readStatus 0--未读
     *                   1--已读
     */
    public void setMessageStatus(int sendStatus, int readStatus) {
        // Any readStatus other than 0 counts as read, so the else branch also handles values such
        // as 2.
        if (readStatus == 0) {
            // Stops an animation left running by an earlier read update on this item, so a reused
            // item does not keep animating the hidden marker.
            if (mAnimationDrawable != null) {
                mAnimationDrawable.stop();
            }
            //未读状态
            mImTvRightTextContent.setTextColor(ContextCompat.getColor(getContext(), R.color.common_gray_3));
            miImIvRightReadStatus.setVisibility(View.GONE);

            // 1 hides the whole status area, 0 shows the spinner and -1 shows the error icon;
            // other codes leave these views unchanged.
            switch (sendStatus) {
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
        } else {
            //已读状态
            mImRlRightStatus.setVisibility(View.VISIBLE);
            mImIvRightError.setVisibility(View.GONE);
            mImPbRightStatus.setVisibility(View.GONE);
            miImIvRightReadStatus.setVisibility(View.VISIBLE);
            mImTvRightTextContent.setTextColor(ContextCompat.getColor(getContext(), R.color.common_blue));

            // The read marker's drawable must be an AnimationDrawable, or this cast fails. It is
            // fetched again on each read update and started.
            mAnimationDrawable = (AnimationDrawable) miImIvRightReadStatus.getDrawable();
            mAnimationDrawable.start();
        }

    }
}
