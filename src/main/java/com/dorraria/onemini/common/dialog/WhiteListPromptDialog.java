/*
 * Shows a centred prompt whose confirm button runs the caller's click listener and whose cancel
 * button counts down and closes the dialog on its own. The constructor sizes the window, starts
 * the countdown and wires both buttons. The overridden dismiss ends the countdown whichever way
 * the dialog closes.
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

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class WhiteListPromptDialog extends Dialog {

    TextView btn_cancel;
    TextView btn_ok;

    Disposable subscribe;

    public WhiteListPromptDialog(@NonNull Context context, View.OnClickListener onClickListener) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.dialog_white_list_prompt);
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        btn_ok = (TextView) findViewById(R.id.btn_ok);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 80% of the screen width, e.g. 0.8 × 1080 = 864px.
        params.width = (int) (0.8 * Utils.getWidthInPx(context));
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // after 3s, count the cancel button down from 5 and dismiss at 0
        subscribe = Observable.interval(3, 1, TimeUnit.SECONDS).take(6)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // take(6) yields aLong from 0 to 5, the first at 3s and then one each second. The
                // label reads 5, 4, 3, 2, 1, 0, and the dialog dismisses on the last tick at 8s.
                long tick = 5 - aLong;

                String str = context.getString(R.string.cancel) + "（" + tick + "）";
                btn_cancel.setText(str);

                if (aLong == 5) {
                    dismiss();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first and receives the OK view, then the dialog
                // closes.
                onClickListener.onClick(v);
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Disposing here stops later ticks from rewriting the label or calling dismiss again after
        // the dialog has closed.
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
    }
}
