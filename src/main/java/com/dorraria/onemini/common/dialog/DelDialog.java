/*
 * Shows a bottom-anchored dialog with two buttons. The top button runs the caller's OnDelCallback,
 * and the bottom button only closes the dialog. Both buttons go through one onClick, which
 * dismisses first and then calls back only for the top button.
 */
package com.dorraria.onemini.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.dorraria.onemini.R;
import com.dorraria.onemini.utils.DeviceInfo;
import com.dorraria.onemini.utils.SystemUtil;

/**
 * 底部操作框：上方按钮执行操作（文字由 setTopText 设置），下方按钮取消
 */
public class DelDialog extends Dialog implements View.OnClickListener {
    private Button mTopButton;
    private OnDelCallback mOnDelCallback;

    public DelDialog(Context context, OnDelCallback onDelCallback) {
        super(context, R.style.fullScreenDialog);
        mOnDelCallback = onDelCallback;
        setContentView(View.inflate(context, R.layout.dialog_common_select, null));
        mTopButton = (Button) findViewById(R.id.common_select_bt_top);
        mTopButton.setOnClickListener(this);
        findViewById(R.id.common_select_bt_bottom).setOnClickListener(this);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        // The dialog is made 40 dp narrower than the screen.
        params.width = DeviceInfo.getDisplayMetrics(context).widthPixels - SystemUtil.dip2px(context, 40.0F);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    public void setTopText(String text) {
        mTopButton.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the callback means the dialog is already closed when onDel runs. With
        // a null callback, the top button just closes the dialog.
        dismiss();
        if (v.getId() == R.id.common_select_bt_top && mOnDelCallback != null) {
            mOnDelCallback.onDel();
        }
    }

    public interface OnDelCallback {
        void onDel();
    }
}
