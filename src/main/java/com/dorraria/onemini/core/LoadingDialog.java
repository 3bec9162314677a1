/*
 * Loading dialog that shows the loading layout centered and by default cannot be cancelled by back
 * press or outside touch. An optional MyDismissListener receives 0 when the dialog is cancelled
 * and 1 when it is dismissed any other way.
 */
package com.dorraria.onemini.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.WindowManager;

import com.dorraria.onemini.R;

public class LoadingDialog extends Dialog {
    /**
     * Set by the cancel handler so that the dismiss following a cancel does not also report 1.
     */
    private boolean mIscansle;
    private MyDismissListener mMyDismissListener;

    public LoadingDialog(@NonNull Context context) {
        this(context, R.style.MyDialog);
    }

    private LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        initDialog(context);
    }

    public LoadingDialog(Context context, boolean cancelable) {
        this(context, R.style.middleDialog);
        // Runs after initDialog, which forces cancelable off, so this value takes effect.
        setCancelable(cancelable);
    }

    public boolean isSetDismissListener() {
        return mMyDismissListener != null;
    }

    private void initDialog(Context context) {
        setContentView(R.layout.loading_view);
        this.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mMyDismissListener != null && !mIscansle) {
                    mMyDismissListener.onDismiss(1);
                }
                // Reset after each dismiss so the next showing starts from a clean flag.
                mIscansle = false;
            }
        });
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mMyDismissListener != null) {
                    mMyDismissListener.onDismiss(0);
                    // Set only when a listener exists, the same condition the dismiss handler
                    // checks before reporting.
                    mIscansle = true;
                }
            }
        });
    }

    public void setMyDismissListener(MyDismissListener myDismissListener) {
        this.mMyDismissListener = myDismissListener;
    }

    public interface MyDismissListener {
        void onDismiss(int status);
    }
}
