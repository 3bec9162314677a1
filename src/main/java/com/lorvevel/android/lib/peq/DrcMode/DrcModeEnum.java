/*
 * Byte codes for the two DRC modes, single and dual.
 */
package com.lorvevel.android.lib.peq.DrcMode;

public class DrcModeEnum {
    public static final byte SINGLE = 1;
    public static final byte DUAL = 2;
}
