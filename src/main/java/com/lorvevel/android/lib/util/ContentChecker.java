package com.lorvevel.android.lib.util;

public class ContentChecker {

    /**
     * @return true when every byte is 0xFF (erased flash: nothing to program)
     */
    public static boolean isAllDummyHexFF(byte[] data) {
        for (byte b : data) {
            if (b != (byte) 0xFF) {
                return false;
            }
        }
        return true;
    }
}
