package com.lorvevel.android.lib.ota.cmd;

/**
 * Holds one queued packet, with sent and passed flags and a retry count that the owning command
 * updates in place.
 */
public class CmdItem {
	public byte[] cmd;
	public boolean isPass;
	public int retryCnt;
	public boolean isSend;
	

	public CmdItem(byte[] cmd, boolean isPass, int retryCnt, boolean isSend) {
		this.cmd = cmd;
		this.isPass = isPass;
		this.retryCnt = retryCnt;
		this.isSend = isSend;
	}
}
