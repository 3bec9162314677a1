/*
 * Builds a confirmation dialog from the dialog_ble layout with a title, content text, two buttons
 * and two top images. Callers configure a Builder, whose create method constructs the dialog and
 * writes only the values that were set. Button listeners can then be attached to the result.
 */
package com.dorraria.onemini.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorraria.onemini.R;

public class BleDialog extends Dialog {

    Button btn_cancel, btn_ok;
    TextView tv_title, tv_content;
    ImageView iv_top_img, iv_top_icon;

    /**
     * Private, so instances come only from Builder.create. It binds the views and makes the cancel
     * button dismiss by default, and outside touches do not close the dialog.
     */
    private BleDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_ble);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_ok = findViewById(R.id.btn_ok);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        iv_top_img = findViewById(R.id.iv_top_img);
        iv_top_icon = findViewById(R.id.iv_top_icon);
        setCanceledOnTouchOutside(false);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * The OK button has no listener until this is called, so tapping it otherwise does nothing.
     * The dialog is not dismissed unless the given listener does so.
     */
    public void setBtnOkListener(View.OnClickListener listener) {
        btn_ok.setOnClickListener(listener);
    }

    /**
     * Replaces the default dismiss handler, so a listener set here must dismiss the dialog itself
     * if the dialog should close.
     */
    public void setBtnCancelListener(View.OnClickListener listener) {
        btn_cancel.setOnClickListener(listener);
    }

    public static class Builder {

        private String title, content, cancleText, okText;
        /**
         * -1 marks a resource as not set, and create then leaves that image or background as the
         * layout defines it.
         */
        private int topIconRes = -1, topBgRes = -1, btnOKBgRes = -1;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCanBtnText(String text) {
            this.cancleText = text;
            return this;
        }

        public Builder setOkBtnText(String text) {
            this.okText = text;
            return this;
        }

        public Builder setTopIcon(int id) {
            this.topIconRes = id;
            return this;
        }

        public Builder setBtnOKBg(int id) {
            this.btnOKBgRes = id;
            return this;
        }

        public Builder setTopBg(int id) {
            this.topBgRes = id;
            return this;
        }

        /**
         * Empty or null strings and -1 resource ids keep the layout's own text and images. A
         * Builder with only setTitle, for example, changes just the title.
         */
        public BleDialog create() {
            BleDialog bleDialog = new BleDialog(context);
            if (!TextUtils.isEmpty(title)) {
                bleDialog.tv_title.setText(title);
            }
            if (!TextUtils.isEmpty(content)) {
                bleDialog.tv_content.setText(content);
            }
            if (!TextUtils.isEmpty(cancleText)) {
                bleDialog.btn_cancel.setText(cancleText);
            }
            if (!TextUtils.isEmpty(okText)) {
                bleDialog.btn_ok.setText(okText);
            }
            if (topIconRes != -1) {
                bleDialog.iv_top_icon.setImageResource(topIconRes);
            }
            if (topBgRes != -1) {
                bleDialog.iv_top_img.setImageResource(topBgRes);
            }
            if (btnOKBgRes != -1) {
                bleDialog.btn_ok.setBackground(context.getDrawable(btnOKBgRes));
            }
            return bleDialog;
        }
    }

}
