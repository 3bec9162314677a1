/*
 * Stand-in for kongzue dialog v2's DialogSettings: process-wide options of the dialogs in
 * com.kongzue.dialog.v2. The text colours are applied to the buttons and menu entries; style
 * (0 material, 1 kongzue, 2 iOS) and use_blur are kept but every dialog here is the platform's.
 */
package com.kongzue.dialog.v2;

import com.kongzue.dialog.util.TextInfo;

public class DialogSettings {
    public static int style = 0;
    public static boolean use_blur = true;
    /** Colour of the dialogs' action buttons. */
    public static TextInfo dialogButtonTextInfo = new TextInfo();
    /** Colour of BottomMenu's entries. */
    public static TextInfo menuTextInfo = new TextInfo();
}
