/*
 * Stand-in for kongzue dialog v2's InputDialogOkButtonClickListener: receives the text typed into
 * an InputDialog when its OK button is pressed (the dialog stays open until the listener closes it).
 */
package com.kongzue.dialog.listener;

import android.app.Dialog;

public interface InputDialogOkButtonClickListener {
    void onClick(Dialog dialog, String inputText);
}
