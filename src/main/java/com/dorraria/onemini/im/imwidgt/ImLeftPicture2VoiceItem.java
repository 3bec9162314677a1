/*
 * Renders a received picture-to-voice message. The request picture is loaded from a URL, and the
 * response bubble shows the voice length in seconds and is widened in proportion to it.
 * setPalyStatus starts the playing animation or resets it to a stopped icon. Taps on the picture,
 * the response bubble and the more icon, and long presses on the outer layout, each go to a
 * separate IMMultItemClickListener callback. mVoiceAnimationDrawable holds the drawable from the
 * last status change, so the next stop can halt it.
 */
package com.dorraria.onemini.im.imwidgt;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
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
 * 接收图翻音信息的item
 */
public class ImLeftPicture2VoiceItem extends RelativeLayout {
	CircleImageView					mImLeftCivPicture2VoiceImage;
	ImageView						mImLeftIvPicture2VoiceResponseAnim;
	TextView						mImLeftIvPicture2VoiceResponseTime;
	RelativeLayout					mImLeftRlPicture2VoiceResponse;
	ImageView						mImLeftIvPicture2VoiceRequst;
	ImageView						mImLeftIvMult;
	ImageView						mImIvLeftReadStatus;
	DoubliClickLinearLayout			mImLeftDllPicture2Voice;
	RelativeLayout					mImRlRightStatus;
	private AnimationDrawable		mVoiceAnimationDrawable;
	/**
	 * Null until set; each handler checks it on every gesture and drops the gesture while it is
	 * null.
	 */
	private IMMultItemClickListener	mIMMultItemClickListener;

	public IMMultItemClickListener getIMMultItemClickListener() {
		return mIMMultItemClickListener;
	}

	public void setIMMultItemClickListener(IMMultItemClickListener mIMMultItemClickListener) {
		this.mIMMultItemClickListener = mIMMultItemClickListener;
	}

	public ImLeftPicture2VoiceItem(Context context) {
		this(context, null);
	}

	public ImLeftPicture2VoiceItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImLeftPicture2VoiceItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * 初始化view
	 * @param context
	 */
	private void init(Context context) {
		View view = inflate(context, R.layout.item_im_left_picture_2_voice_message, this);
		mImLeftCivPicture2VoiceImage = (CircleImageView) view.findViewById(R.id.im_left_civ_picture_2_voice_image);
		mImLeftIvPicture2VoiceResponseAnim = (ImageView) view.findViewById(R.id.im_left_iv_picture_2_voice_response_anim);
		mImLeftIvPicture2VoiceResponseTime = (TextView) view.findViewById(R.id.im_left_iv_picture_2_voice_response_time);
		mImLeftRlPicture2VoiceResponse = (RelativeLayout) view.findViewById(R.id.im_left_rl_picture_2_voice_response);
		mImLeftIvPicture2VoiceRequst = (ImageView) view.findViewById(R.id.im_left_iv_picture_2_voice_requst);
		mImLeftIvPicture2VoiceRequst.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mIMMultItemClickListener) {
					mIMMultItemClickListener.onSingleClickRequest(v);
				}
			}
		});
		mImLeftDllPicture2Voice = (DoubliClickLinearLayout) view.findViewById(R.id.im_left_dll_picture_2_voice);
		mImLeftDllPicture2Voice.setLongOnclickListener(new DoubliClickLinearLayout.LongOnclickListener() {

			@Override
			public void onLongClick(View View) {
				if (null != mIMMultItemClickListener) {
					mIMMultItemClickListener.onLongPress(View);
				}
			}
		});
		// A tap on the response bubble goes to onSingleClickResponse, separate from a tap on the
		// picture, which goes to onSingleClickRequest.
		mImLeftRlPicture2VoiceResponse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (null != mIMMultItemClickListener) {
					mIMMultItemClickListener.onSingleClickResponse(view);
				}

			}
		});
		mImIvLeftReadStatus = (ImageView) view.findViewById(R.id.im_iv_left_read_status);
		mImLeftIvMult = (ImageView) view.findViewById(R.id.im_left_iv_mult);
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
			GlideImageLoader.with(getContext(), url, R.drawable.default_header, R.drawable.default_place_holder, mImLeftCivPicture2VoiceImage);
		}
	}

	/**
	 * Loads the picture, then sizes the bubble through setVoiceTime, so time must be a
	 * whole-number string.
	 */
	public void setContent(String url ,String time) {
		GlideImageLoader.with(getContext(), url, mImLeftIvPicture2VoiceRequst);
		setVoiceTime(time);
	}
	
	public void setVoiceTime(String time) {
		// Shows the seconds with a trailing apostrophe, for example "12'".
		mImLeftIvPicture2VoiceResponseTime.setText(time + "'");
		DisplayMetrics dm = DeviceInfo.getDisplayMetrics(getContext());
		final int SCREEN_WEIGHT = dm.widthPixels;
		// Integer.valueOf throws NumberFormatException when time is not a plain integer, such as
		// "12.5" or an empty string; by then the label text has already been set.
		int width = Integer.valueOf(time);
		int MIN_VOICE_WIDTH = SystemUtil.dip2px(getContext(), 80);
		// voices longer than 10 seconds get a wider bubble
		if (width > 10) {
			// Each second adds one sixtieth of a third of the screen width, in integer pixels. For
			// example, on a 1080 px screen a 30 second voice adds 1080 * 30 / 3 / 60 = 180 px, so
			// if 80 dp is 240 px the bubble is 420 px wide. Ten seconds or less keeps the base
			// width.
			MIN_VOICE_WIDTH = MIN_VOICE_WIDTH + SCREEN_WEIGHT * (width) / 3 / 60;
		}
		// The width is changed on the existing params, and setting them back makes the bubble lay
		// out again at the new width.
		ViewGroup.LayoutParams params = mImLeftRlPicture2VoiceResponse.getLayoutParams();
		params.width = MIN_VOICE_WIDTH;
		mImLeftRlPicture2VoiceResponse.setLayoutParams(params);
	}
	

	public void setPalyStatus(int playStatus) {
		// 0: playback stopped, 1: playback started
		if (playStatus == 0) {
			// The field is null before the first status change, hence the check before stopping.
			if (mVoiceAnimationDrawable != null) {
				mVoiceAnimationDrawable.stop();
			}
			mImLeftIvPicture2VoiceResponseAnim.setImageDrawable(null);
			// The animation resource is set afresh, so the stopped icon comes from a newly loaded
			// drawable rather than the one that was running.
			mImLeftIvPicture2VoiceResponseAnim.setImageResource(R.drawable.im_left_voice_anim);
			mVoiceAnimationDrawable = (AnimationDrawable) mImLeftIvPicture2VoiceResponseAnim.getDrawable();
			// The fresh drawable is kept in the field and held stopped until a status 1 call
			// starts it.
			mVoiceAnimationDrawable.stop();
		} else if (playStatus == 1) {
			// Status 1 starts whatever drawable the image view holds, which must be an
			// AnimationDrawable; any other playStatus value changes nothing.
			mVoiceAnimationDrawable = (AnimationDrawable) mImLeftIvPicture2VoiceResponseAnim.getDrawable();
			mVoiceAnimationDrawable.start();
		}

	}
}
