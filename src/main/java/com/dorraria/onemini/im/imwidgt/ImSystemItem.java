/*
 * Renders a system notice in a chat list: init inflates a layout holding one TextView into this
 * view, and setTextContent logs the raw text and shows it parsed as HTML.
 */
package com.dorraria.onemini.im.imwidgt;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorraria.onemini.R;
import com.dorraria.onemini.utils.LogUtils;

public class ImSystemItem extends RelativeLayout {
    /**
     * 系统信息内容
     */
    private TextView mImTvSystemMessage;

    public ImSystemItem(Context context) {
        this(context, null);
    }


    public ImSystemItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * The shorter constructors chain here, so the layout is inflated once for code and XML
     * creation alike.
     */
    public ImSystemItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View inflate = inflate(context, R.layout.item_im_system_message, this);
        mImTvSystemMessage = (TextView) inflate.findViewById(R.id.im_tv_system_message);
    }

    /**
     * 设置系统提示消息
     */
    public void setTextContent(String content) {
        LogUtils.i("setTextContent**" + content);
        // Null or empty content is only logged and leaves the previous text on screen. Any other
        // content is always run through Html.fromHtml, unlike the text item, which parses only
        // font markup.
        if (!TextUtils.isEmpty(content)) {
            mImTvSystemMessage.setText(Html.fromHtml(content));
        }
    }


}
