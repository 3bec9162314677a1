/*
 * Callback that receives a reported DRC mode as one byte.
 */
package com.lorvevel.android.lib.peq.DrcMode;

public interface OnLorvevelReportDrcModeListener {
    void OnReportDrcMode(byte drcMode);
}
