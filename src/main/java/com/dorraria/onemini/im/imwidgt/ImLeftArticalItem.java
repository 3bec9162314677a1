/*
 * Renders a received article message as a chat row. setArticalContent parses a JSON array of
 * article entries. It puts the first entry's image, title and optional category tag into the main
 * card, and the titles of the second and third entries into up to two extra rows. Taps on the card
 * and on those rows go to the IMItemClickListener with a row index, while setHeadImage loads the
 * sender avatar on its own. The listener may be set at any time, since each click handler reads
 * the field when the click happens.
 */
package com.dorraria.onemini.im.imwidgt;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorraria.onemini.R;
import com.dorraria.onemini.account.widgt.CircleImageView;
import com.dorraria.onemini.common.GlideImageLoader;
import com.dorraria.onemini.common.widget.DoubliClickRelativeLayout;
import com.dorraria.onemini.im.bean.ArticalBean;
import com.dorraria.onemini.im.inter.IMItemClickListener;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 接收文章消息的item
 */
public class ImLeftArticalItem extends RelativeLayout {
	private DoubliClickRelativeLayout	mImDcrlLeftArtical;
	private CircleImageView				mImLeftCivArticalImage;
	private ImageView					mImIvLeftArticalImage;
	private TextView					mImTvLeftArticalTitle;
	private TextView					mImTvLeftArticalTags;
	private LinearLayout				mImLlLeftArtical;
	private View						mImVLeftLine;
	private TextView					mImTvLeftArticalContent1;
	private TextView					mImTvLeftArticalContent2;
	private ImageView					mImIvLeftReadStatus;
	private RelativeLayout				mImRlRightStatus;
	private ImageView					mImLeftIvMult;
	private View						mImVLeftLine2;
	/**
	 * Null until setIMItemClickListener is called; every click handler checks it and does nothing
	 * while it is null.
	 */
	private IMItemClickListener			mIMItemClickListener;

	public IMItemClickListener getIMItemClickListener() {
		return mIMItemClickListener;
	}

	public void setIMItemClickListener(IMItemClickListener mIMItemClickListener) {
		this.mIMItemClickListener = mIMItemClickListener;
	}

	public ImLeftArticalItem(Context context) {
		this(context, null);
	}

	public ImLeftArticalItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImLeftArticalItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		View view = inflate(context, R.layout.item_im_left_artical_message, this);
		mImLeftCivArticalImage = (CircleImageView) view.findViewById(R.id.im_left_civ_artical_image);
		mImIvLeftArticalImage = (ImageView) view.findViewById(R.id.im_iv_left_artical_image);
		mImTvLeftArticalTitle = (TextView) view.findViewById(R.id.im_tv_left_artical_title);
		mImTvLeftArticalTags = (TextView) view.findViewById(R.id.im_tv_left_artical_tags);
		mImLlLeftArtical = (LinearLayout) view.findViewById(R.id.im_ll_left_artical);
		mImVLeftLine = view.findViewById(R.id.im_v_left_line);
		mImVLeftLine2 = view.findViewById(R.id.im_v_left_line_2);
		mImTvLeftArticalContent1 = (TextView) view.findViewById(R.id.im_tv_left_artical_content_1);
		mImTvLeftArticalContent2 = (TextView) view.findViewById(R.id.im_tv_left_artical_content_2);
		mImDcrlLeftArtical = (DoubliClickRelativeLayout) view.findViewById(R.id.im_dcrl_left_artical);
		mImIvLeftReadStatus = (ImageView) view.findViewById(R.id.im_iv_left_read_status);
		mImLeftIvMult = (ImageView) view.findViewById(R.id.im_left_iv_mult);
		mImRlRightStatus = (RelativeLayout) view.findViewById(R.id.im_rl_right_status);
		// The status area is hidden once, right after inflation, and no method in this class shows
		// it again.
		mImRlRightStatus.setVisibility(View.GONE);
		// the index tells which article of the list was clicked
		mImLlLeftArtical.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mIMItemClickListener) {
					mIMItemClickListener.onmMultViewClick(v, 0);
				}
			}
		});
		// Index 1 matches the second list entry, whose title setArticalContent writes into this
		// row.
		mImTvLeftArticalContent1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mIMItemClickListener) {
					mIMItemClickListener.onmMultViewClick(v, 1);
				}
			}
		});
		// Index 2 matches the third list entry, whose title setArticalContent writes into this
		// row.
		mImTvLeftArticalContent2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mIMItemClickListener) {
					mIMItemClickListener.onmMultViewClick(v, 2);
				}
			}
		});
	}

	public void setHeadImage(String url) {
		// A null or empty url skips loading, so the avatar view keeps whatever image it already
		// shows.
		if (!TextUtils.isEmpty(url)) {
			GlideImageLoader.with(getContext(), url, R.drawable.default_header, R.drawable.default_place_holder, mImLeftCivArticalImage);
		}
	}

	public void setArticalContent(String content) {
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic type List<ArticalBean>, so Gson
		// builds ArticalBean objects instead of untyped maps.
		Type type = new TypeToken<List<ArticalBean>>() {
		}.getType();
		List<ArticalBean> articalBeanList = gson.fromJson(content, type);
		// A null result or an empty array leaves every view exactly as an earlier call set it.
		if (articalBeanList != null && articalBeanList.size() > 0) {
			ArticalBean articalBean = articalBeanList.get(0);
			// Only the first entry gets an image; the second and third entries show titles alone.
			GlideImageLoader.with(getContext(), articalBean.getImage(), R.color.common_gray_9, R.color.common_gray_9, mImIvLeftArticalImage);
			mImTvLeftArticalTitle.setText(articalBean.getTitle());
			// A missing or empty category title hides the tag view rather than showing a blank
			// tag.
			if (TextUtils.isEmpty(articalBean.getCateTitle())) {
				mImTvLeftArticalTags.setVisibility(View.GONE);
			} else {
				mImTvLeftArticalTags.setVisibility(View.VISIBLE);
				mImTvLeftArticalTags.setText(articalBean.getCateTitle());
			}
			if (articalBeanList.size() == 1) {
				mImTvLeftArticalContent1.setVisibility(View.GONE);
				mImTvLeftArticalContent2.setVisibility(View.GONE);
				mImVLeftLine.setVisibility(View.GONE);
				mImVLeftLine2.setVisibility(View.GONE);
			} else if (articalBeanList.size() == 2) {
				mImTvLeftArticalContent1.setVisibility(View.VISIBLE);
				mImTvLeftArticalContent2.setVisibility(View.GONE);
				articalBean = articalBeanList.get(1);
				mImTvLeftArticalContent1.setText(articalBean.getTitle());
				mImVLeftLine.setVisibility(View.VISIBLE);
				mImVLeftLine2.setVisibility(View.GONE);
			} else if (articalBeanList.size() == 3) {
				mImTvLeftArticalContent1.setVisibility(View.VISIBLE);
				articalBean = articalBeanList.get(1);
				mImTvLeftArticalContent1.setText(articalBean.getTitle());
				mImTvLeftArticalContent2.setVisibility(View.VISIBLE);
				articalBean = articalBeanList.get(2);
				mImTvLeftArticalContent2.setText(articalBean.getTitle());
				mImVLeftLine.setVisibility(View.VISIBLE);
				mImVLeftLine2.setVisibility(View.VISIBLE);
			}
		}
	}

}
