/*
 * Stand-in for kongzue dialog v2's TextInfo: text settings applied to a dialog's texts (here the
 * font colour, which the app sets).
 */
package com.kongzue.dialog.util;

import android.widget.TextView;

public class TextInfo {
    private Integer fontColor;

    public TextInfo setFontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    /** Gives the view the colour, if one was set. */
    public void applyTo(TextView view) {
        if (view != null && fontColor != null) {
            view.setTextColor(fontColor);
        }
    }
}
