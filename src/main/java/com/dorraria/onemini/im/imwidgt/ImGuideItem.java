/*
 * A chat list row that inflates one text layout and shows guide text passed in as HTML.
 */
package com.dorraria.onemini.im.imwidgt;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorraria.onemini.R;

public class ImGuideItem extends RelativeLayout {
	private TextView			mImTvSystemMessage;

	public ImGuideItem(Context context) {
		this(context, null);
	}

	public ImGuideItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImGuideItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		// Inflating with this as the root attaches the layout to this item, so the returned view
		// is the item itself and findViewById searches its children.
		View view = inflate(context, R.layout.item_im_guide_message, this);
		mImTvSystemMessage = (TextView) view.findViewById(R.id.im_tv_guide_message);
	}

	public void setTextContent(String content) {
		// Html.fromHtml renders tags such as bold or line breaks as styling instead of showing
		// them as literal text.
		mImTvSystemMessage.setText(Html.fromHtml(content));
	}

}
