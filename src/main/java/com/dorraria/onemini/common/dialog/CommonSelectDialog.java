/*
 * Shows a two-button choice panel pinned to the bottom of the screen and reports which button was
 * tapped through ClickListener. The constructor inflates the layout, wires both buttons to this
 * dialog's onClick and sizes the window. Call setText and setOnClickListener before the user taps:
 * onClick routes each tap to onTop or onBottom and closes the dialog only when a listener is
 * present.
 */
package com.dorraria.onemini.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.dorraria.onemini.R;
import com.dorraria.onemini.utils.DeviceInfo;
import com.dorraria.onemini.utils.SystemUtil;

public class CommonSelectDialog extends Dialog implements View.OnClickListener {
    private Button mCommonSelectBtTop;
    private Button mCommonSelectBtBottom;
    private ClickListener mClickListener;

    public CommonSelectDialog(Context context) {
        this(context, R.style.fullScreenDialog);
    }

    private CommonSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        initDialog(context);
    }

    private void initDialog(Context context) {
        setContentView(View.inflate(context, R.layout.dialog_common_select, null));
        mCommonSelectBtTop = (Button) findViewById(R.id.common_select_bt_top);
        mCommonSelectBtTop.setOnClickListener(this);
        mCommonSelectBtBottom = (Button) findViewById(R.id.common_select_bt_bottom);
        mCommonSelectBtBottom.setOnClickListener(this);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        // Leaves a 40dp margin across the screen width; on a 1080px-wide screen at density 3 that
        // is 1080 - 120 = 960px.
        params.width = DeviceInfo.getDisplayMetrics(context).widthPixels - SystemUtil.dip2px(context, 40.0F);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * 设置Button上的文字
     *
     * @param strTop
     * @param strBottom
     */
    public void setText(String strTop, String strBottom) {
        // Null or empty text keeps whatever label the layout already gives that button, so either
        // button can be relabelled alone.
        if (!TextUtils.isEmpty(strTop)) {
            mCommonSelectBtTop.setText(strTop);
        }
        if (!TextUtils.isEmpty(strBottom)) {
            mCommonSelectBtBottom.setText(strBottom);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_select_bt_top:
                if (mClickListener != null) {
                    // Dismisses before calling back, so the dialog is already closing when the
                    // listener runs; with no listener set, a tap leaves the dialog open.
                    dismiss();
                    mClickListener.onTop();
                }
                break;
            case R.id.common_select_bt_bottom:
                if (mClickListener != null) {
                    dismiss();
                    mClickListener.onBottom();
                }
                break;
            default:
                break;
        }
    }

    public interface ClickListener {
        void onTop();

        void onBottom();
    }

    public void setOnClickListener(ClickListener clickListener) {
        this.mClickListener = clickListener;
    }
}
