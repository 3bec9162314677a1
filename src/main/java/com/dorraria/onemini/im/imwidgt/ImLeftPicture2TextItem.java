/*
 * Renders a received picture-to-text message. The request picture is loaded from a URL, the
 * response text is shown as HTML, and setReadStatus switches between a finished look and an
 * animated in-progress look. Taps on the picture; single, double and long presses on the bubble;
 * and taps on the more icon each go to a different IMMultItemClickListener callback, so the row
 * only reports gestures and handles none itself. mAnimationDrawable carries the running indicator
 * animation from one setReadStatus call to the next, so a later finished call can stop it.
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

/**
 * 接收图翻文信息的item
 */
public class ImLeftPicture2TextItem extends RelativeLayout {
	CircleImageView					mImLeftCivPicture2TextImage;
	TextView						mImLeftTvPicture2TextResponse;
	ImageView						mImLeftIvPicture2TextRequest;
	ImageView						mImLeftIvMult;
	ImageView						mImIvLeftReadStatus;
	DoubliClickLinearLayout			mImLeftDllPicture2Text;
	RelativeLayout					mImRlRightStatus;
	private AnimationDrawable		mAnimationDrawable;
	/**
	 * Null until set; each handler checks it on every gesture, so gestures made before it is set
	 * are dropped.
	 */
	private IMMultItemClickListener	mIMMultItemClickListener;

	public IMMultItemClickListener getIMMultItemClickListener() {
		return mIMMultItemClickListener;
	}

	public void setIMMultItemClickListener(IMMultItemClickListener mIMMultItemClickListener) {
		this.mIMMultItemClickListener = mIMMultItemClickListener;
	}

	public ImLeftPicture2TextItem(Context context) {
		this(context, null);
	}

	public ImLeftPicture2TextItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImLeftPicture2TextItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * 初始化view
	 * @param context
	 */
	private void init(Context context) {
		View view = inflate(context, R.layout.item_im_left_picture_2_text_message, this);
		mImLeftCivPicture2TextImage = (CircleImageView) view.findViewById(R.id.im_left_civ_picture_2_text_image);
		mImLeftTvPicture2TextResponse = (TextView) view.findViewById(R.id.im_left_tv_picture_2_text_response);
		mImLeftIvPicture2TextRequest = (ImageView) view.findViewById(R.id.im_left_iv_picture_2_text_request);
		// A tap on the picture itself goes to onSingleClickRequest, apart from the bubble's own
		// gesture callbacks.
		mImLeftIvPicture2TextRequest.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mIMMultItemClickListener) {
					mIMMultItemClickListener.onSingleClickRequest(v);
				}
			}
		});
		mImLeftDllPicture2Text = (DoubliClickLinearLayout) view.findViewById(R.id.im_left_dll_picture_2_text);
		// The bubble layout reports long, double and single presses through three separate
		// callbacks, each forwarded to the matching listener method.
		mImLeftDllPicture2Text.setLongOnclickListener(new DoubliClickLinearLayout.LongOnclickListener() {

			@Override
			public void onLongClick(View View) {
				if (null != mIMMultItemClickListener) {
					mIMMultItemClickListener.onLongPress(View);
				}
			}
		});
		mImLeftDllPicture2Text.setDoubleOnclickListener(new DoubliClickLinearLayout.DoubleOnclickListener() {

			@Override
			public void onDoubleClick(View View) {
				if (null != mIMMultItemClickListener) {
					mIMMultItemClickListener.onDoubleClick(View);
				}
			}
		});
		mImLeftDllPicture2Text.setSingleOnclickListener(new DoubliClickLinearLayout.SingleOnclickListener() {

			@Override
			public void onClick(View View) {
				if (null != mIMMultItemClickListener) {
					mIMMultItemClickListener.onSingleClick(View);
				}
			}
		});
		mImIvLeftReadStatus = (ImageView) view.findViewById(R.id.im_iv_left_read_status);
		mImLeftIvMult = (ImageView) view.findViewById(R.id.im_left_iv_mult);
		// A tap on the more icon is reported through onMult.
		mImLeftIvMult.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null != mIMMultItemClickListener) {
					mIMMultItemClickListener.onMult(v);
				}
			}
		});
		mImRlRightStatus = (RelativeLayout) view.findViewById(R.id.im_rl_right_status);
	}

	public void setHeadImage(String url) {
		if (!TextUtils.isEmpty(url)) {
			GlideImageLoader.with(getContext(), url, R.drawable.default_header, R.drawable.default_place_holder, mImLeftCivPicture2TextImage);
		}
	}

	public void setContent(String url, String content) {
		// No placeholder or fallback resources are passed here, unlike the avatar load in
		// setHeadImage.
		GlideImageLoader.with(getContext(), url, mImLeftIvPicture2TextRequest);
		// The response is parsed as HTML, so markup in content renders as styling.
		mImLeftTvPicture2TextResponse.setText(Html.fromHtml(content));
	}

	public void setReadStatus(int readStatus) {
		// 0: reading finished, anything else: reading in progress
		if (readStatus == 0) {
			mImIvLeftReadStatus.setVisibility(View.GONE);
			// Clearing the reference after stopping means a second finished call does nothing, and
			// the next in-progress call fetches the drawable afresh.
			if (mAnimationDrawable != null) {
				mAnimationDrawable.stop();
				mAnimationDrawable = null;
			}
			mImLeftTvPicture2TextResponse.setTextColor(Color.BLACK);
		} else {
			mImIvLeftReadStatus.setVisibility(View.VISIBLE);
			// The more icon is hidden while the progress indicator is shown.
			mImLeftIvMult.setVisibility(View.GONE);
			// The cast requires the indicator image set in the layout to be an AnimationDrawable;
			// any other drawable throws ClassCastException here.
			mAnimationDrawable = (AnimationDrawable) mImIvLeftReadStatus.getDrawable();
			mAnimationDrawable.start();
			// Blue text marks a response still in progress; the finished branch resets it to
			// black.
			mImLeftTvPicture2TextResponse.setTextColor(ContextCompat.getColor(getContext(), R.color.common_blue));
		}
	}
}
