/*
 * Callbacks for PEQ replies from the link; LorvevelPeqMgr2018 treats each status byte as success
 * only when it is 0.
 */
package com.lorvevel.android.lib.peq;

public interface OnLorvevelPeqControlListener {
    public void OnGetMusicSampleRateResp(byte resp);

    public void OnMusicSampleRateChanged(byte code);

    public void OnGetReatTimeUiDataInd(byte len, byte[] rawData);

    public void OnGetRealTimeUiDataResp(byte status);

    public void OnSavePeqCoefResp(byte status);

    public void OnSaveRealTimeUiDataResp(byte status);

    public void OnSendRealTimeUpdatePeqResp(byte status);
}
