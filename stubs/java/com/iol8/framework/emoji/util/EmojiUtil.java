/*
 * Stand-in for the headset maker's emoji library (com.iol8.framework.emoji, not published): puts
 * an emoji into an EditText at the cursor, in place of any selected text.
 */
package com.iol8.framework.emoji.util;

import android.text.Editable;
import android.widget.EditText;

import com.iol8.framework.emoji.emoji.Emojicon;

public class EmojiUtil {
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            text.append(emojicon.getEmoji());
        } else {
            text.replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
        }
    }
}
