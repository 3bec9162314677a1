/*
 * Stand-in for kongzue dialog v2's SelectDialog: a two-button dialog (the platform AlertDialog)
 * whose OK and cancel buttons call the given listeners and close it.
 */
package com.kongzue.dialog.v2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class SelectDialog {
    public static void show(Context context, String title, String message,
                            String okButtonCaption, DialogInterface.OnClickListener okButtonClickListener,
                            String cancelButtonCaption, DialogInterface.OnClickListener cancelButtonClickListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okButtonCaption, okButtonClickListener)
                .setNegativeButton(cancelButtonCaption, cancelButtonClickListener)
                .create();
        dialog.show();
        DialogSettings.dialogButtonTextInfo.applyTo(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        DialogSettings.dialogButtonTextInfo.applyTo(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
    }
}
