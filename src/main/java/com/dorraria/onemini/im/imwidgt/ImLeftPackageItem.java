/*
 * Renders a received package offer as a chat row. setPackageContent parses one JSON object into a
 * PackageBean and fills in the name, description and formatted price, and setHeadImage loads the
 * sender avatar. Single taps on the bubble layout arrive through DoubliClickRelativeLayout's
 * single-click callback and are passed on to IMItemClickListener.onSingleClick.
 */
package com.dorraria.onemini.im.imwidgt;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorraria.onemini.R;
import com.dorraria.onemini.account.widgt.CircleImageView;
import com.dorraria.onemini.common.GlideImageLoader;
import com.dorraria.onemini.common.widget.DoubliClickRelativeLayout;
import com.dorraria.onemini.im.bean.PackageBean;
import com.dorraria.onemini.im.inter.IMItemClickListener;

/**
 * 接收套餐消息的item
 */
public class ImLeftPackageItem extends RelativeLayout {
	/**
	 * The view fields are package-private, so other code in the same package can reach these views
	 * directly.
	 */
	DoubliClickRelativeLayout	mImDcrlLeftPackage;
	CircleImageView				mImLeftCivPackageImage;
	TextView					mImTvLeftPackageName;
	TextView					mImTvLeftPackageInfo;
	TextView					mImTvLeftPackagePrice;
	Button						mImBtLeftGoBuy;
	ImageView					mImIvLeftReadStatus;
	RelativeLayout				mImRlRightStatus;
	ImageView					mImLeftIvMult;
	View						mImVLeftLine;
	/**
	 * Null until setIMItemClickListener is called; the bubble's click handler checks it and drops
	 * the tap while it is null.
	 */
	private IMItemClickListener	mIMItemClickListener;

	public IMItemClickListener getIMItemClickListener() {
		return mIMItemClickListener;
	}

	public void setIMItemClickListener(IMItemClickListener mIMItemClickListener) {
		this.mIMItemClickListener = mIMItemClickListener;
	}

	public ImLeftPackageItem(Context context) {
		this(context, null);
	}

	public ImLeftPackageItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImLeftPackageItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		View view = inflate(context, R.layout.item_im_left_package_message, this);
		mImLeftCivPackageImage = (CircleImageView) view.findViewById(R.id.im_left_civ_package_image);
		mImTvLeftPackageName = (TextView) view.findViewById(R.id.im_tv_left_package_name);
		mImTvLeftPackageInfo = (TextView) view.findViewById(R.id.im_tv_left_package_info);
		mImTvLeftPackagePrice = (TextView) view.findViewById(R.id.im_tv_left_package_price);
		mImBtLeftGoBuy = (Button) view.findViewById(R.id.im_bt_left_go_buy);
		mImDcrlLeftPackage = (DoubliClickRelativeLayout) view.findViewById(R.id.im_dcrl_left_package);
		mImIvLeftReadStatus = (ImageView) view.findViewById(R.id.im_iv_left_read_status);
		mImLeftIvMult = (ImageView) view.findViewById(R.id.im_left_iv_mult);
		mImRlRightStatus = (RelativeLayout) view.findViewById(R.id.im_rl_right_status);
		// Hides the status area right after inflation; no method here makes it visible again.
		mImRlRightStatus.setVisibility(View.GONE);
		mImDcrlLeftPackage.setSingleOnclickListener(new DoubliClickRelativeLayout.SingleOnclickListener() {
			
			@Override
			public void onClick(View View) {
				if (null != mIMItemClickListener) {
					mIMItemClickListener.onSingleClick(View);
				}
			}
		});
	}

	public void setHeadImage(String url) {
		// A null or empty url skips loading and leaves the avatar view as it is.
		if (!TextUtils.isEmpty(url)) {
			GlideImageLoader.with(getContext(), url, R.drawable.default_header, R.drawable.default_place_holder, mImLeftCivPackageImage);
		}
	}

	public void setPackageContent(String content) {
		Gson gson = new Gson();
		// Parses content as a single object, unlike the article row, which expects an array.
		PackageBean packageBean = gson.fromJson(content, PackageBean.class);
		mImTvLeftPackageName.setText(packageBean.getTitle());
		mImTvLeftPackageInfo.setText(packageBean.getDescription());
		// The common_money string is used as the String.format pattern, so its placeholder must
		// match the type getPrice returns, or format throws an IllegalFormatException.
		mImTvLeftPackagePrice.setText(String.format(getContext().getString(R.string.common_money), packageBean.getPrice()));
	}
}
