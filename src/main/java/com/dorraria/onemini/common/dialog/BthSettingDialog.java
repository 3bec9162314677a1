/*
 * Shows a centered two-button settings prompt from the dialog_bth_setting layout. Cancel just
 * closes it, while OK runs the caller's listener and then closes it.
 */
package com.dorraria.onemini.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorraria.onemini.R;
import com.dorraria.onemini.utils.Utils;

public class BthSettingDialog extends Dialog {

    TextView btn_cancel, btn_ok;

    public BthSettingDialog(@NonNull Context context, View.OnClickListener onClickListener) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.dialog_bth_setting);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_ok = findViewById(R.id.btn_ok);
        final WindowManager.LayoutParams attr = this.getWindow().getAttributes();
        // The width is 80% of the value from Utils.getWidthInPx, truncated to int; a value of 1080
        // gives 864.
        attr.width = (int) (Utils.getWidthInPx(context) * 0.8);
        attr.gravity = Gravity.CENTER;
        getWindow().setAttributes(attr);
        setCanceledOnTouchOutside(false);
        // Both the back key and outside taps are disabled, so only the two buttons close the
        // dialog.
        setCancelable(false);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before dismiss and receives the OK view.
                onClickListener.onClick(v);
                dismiss();
            }
        });
    }
}
