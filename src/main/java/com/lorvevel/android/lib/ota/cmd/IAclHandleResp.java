package com.lorvevel.android.lib.ota.cmd;

/**
 * Contract for a flow step: send it, feed it replies, poll whether it has completed or run out of
 * retries, and link it to following steps.
 */
public interface IAclHandleResp {

    public void SendCmd();
    
    public void handleResp(byte[] eventBytes);

    public String getStatus();

    public boolean isCompleted();

    public boolean isRetryFailed();

    public void setNextCmd1(IAclHandleResp oNextCmd);

	public void setNextCmd2(IAclHandleResp oNextCmd);
    
	public IAclHandleResp getNextCmd();
}
