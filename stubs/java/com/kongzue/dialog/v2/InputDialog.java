/*
 * Stand-in for kongzue dialog v2's InputDialog: an AlertDialog with a message and a text field.
 * OK hands the dialog and the typed text to the listener (which closes the dialog); cancel calls
 * its listener and closes it.
 */
package com.kongzue.dialog.v2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import com.kongzue.dialog.listener.InputDialogOkButtonClickListener;

public class InputDialog {
    private final EditText editText;

    private InputDialog(EditText editText) {
        this.editText = editText;
    }

    /**
     * Always builds the platform AlertDialog and never reads DialogSettings.style or use_blur,
     * unlike kongzue dialog v2, whose InputDialog picks its layout by that style.
     */
    public static InputDialog show(Context context, String title, String tips,
                                   String okButtonCaption, final InputDialogOkButtonClickListener okButtonClickListener,
                                   String cancelButtonCaption, DialogInterface.OnClickListener cancelButtonClickListener) {
        final EditText editText = new EditText(context);
        editText.setSingleLine(true);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(tips)
                .setView(editText)
                .setPositiveButton(okButtonCaption, null)
                .setNegativeButton(cancelButtonCaption, cancelButtonClickListener)
                .create();
        dialog.show();
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        ok.setOnClickListener(v -> {
            if (okButtonClickListener != null) {
                okButtonClickListener.onClick(dialog, editText.getText().toString());
            }
        });
        DialogSettings.dialogButtonTextInfo.applyTo(ok);
        DialogSettings.dialogButtonTextInfo.applyTo(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        return new InputDialog(editText);
    }

    public InputDialog setDefaultInputText(String defaultInputText) {
        editText.setText(defaultInputText);
        editText.setSelection(editText.getText().length());
        return this;
    }
}
