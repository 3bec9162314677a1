/*
 * Shows a centred, full-width input dialog prefilled with a title, and hands the edited text to an
 * OnEnterCallback when the confirm view is tapped. Everything is set up in the constructor.
 * onClick routes the two tappable views, and both paths close the dialog.
 */
package com.dorraria.onemini.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorraria.onemini.R;

public class EditDialog extends Dialog implements View.OnClickListener {
    TextView tv_enter;
    TextView tvCancel;
    private EditText et_title;
    private OnEnterCallback onDelCallback;

    public EditDialog(@NonNull Context context, String title, OnEnterCallback onEnterCallback) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_edit);
        tv_enter = (TextView) findViewById(R.id.tv_enter);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        et_title = (EditText) findViewById(R.id.et_title);
        et_title.setText(title);
        tv_enter.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // Outside taps are ignored, but the back key still cancels because cancelability is left
        // at its default, and no callback fires then.
        setCanceledOnTouchOutside(false);

        this.onDelCallback = onEnterCallback;

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER); //可以设置显示的位置
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度为充满全屏
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_enter:

                // The callback receives the text as it is at tap time, which may be empty; the
                // dialog closes whether or not a callback was given.
                if (onDelCallback != null) {
                    onDelCallback.onEnter(et_title.getText().toString());
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnEnterCallback {
        void onEnter(String title);
    }

}
