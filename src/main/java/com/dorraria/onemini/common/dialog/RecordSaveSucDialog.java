/*
 * Builds a save-confirmation dialog from a layout on a transparent window background. Its text and
 * image views sit in package-visible fields, so code in the same package can fill them in.
 */
package com.dorraria.onemini.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorraria.onemini.R;

public class RecordSaveSucDialog extends Dialog {

    TextView tv_title;
    TextView tv_content;
    ImageView iv_top_img;
    ImageView iv_top_icon;

    public RecordSaveSucDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_record_save);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        iv_top_img = (ImageView) findViewById(R.id.iv_top_img);
        iv_top_icon = (ImageView) findViewById(R.id.iv_top_icon);
        // Neither outside taps nor the back key close it, so it stays until code dismisses it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
}
