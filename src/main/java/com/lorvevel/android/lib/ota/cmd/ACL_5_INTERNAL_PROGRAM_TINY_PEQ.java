/*
 * Splits a PEQ/HPF byte struct into flash page-program packets and sends them to the target one at
 * a time. SendCmd builds a queue of 256-byte pages, skipping pages that are all 0xFF, and gives
 * each page its flash address and a CRC8. It then sends the first packet. handleResp matches each
 * reply to a queued packet by address, marks that packet passed, and then sends the next unsent
 * packet or resends the first failed one. The per-item flags in the queue are the shared state,
 * and isCompleted and isRetryFailed report the outcome.
 */
package com.lorvevel.android.lib.ota.cmd;

import android.content.Context;
import android.util.Log;

import com.lorvevel.android.lib.ota.ACL_OGF;
import com.lorvevel.android.lib.ota.LorvevelOtaFlowMgr;
import com.lorvevel.android.lib.ota.logger.LorvevelOtaLog;
import com.lorvevel.android.lib.util.CRC8;
import com.lorvevel.android.lib.util.ContentChecker;
import com.lorvevel.android.lib.util.Converter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ACL_5_INTERNAL_PROGRAM_TINY_PEQ extends AclCmd implements IAclHandleResp{
	private final String TAG = "INTERNAL_PROGRAM_PEQ";
	/**
	 * Index of the queue item matched by the latest reply; it persists, so a reply matching no
	 * item falls back to the previous index.
	 */
	private int mResponseIdx = 0;
	/**
	 * Advanced by 256 for every page while the queue is built, so afterwards it points past the
	 * last page.
	 */
	private int mProgramStartAddr;
	/**
	 * Number of passed packets between two progress updates.
	 */
	private int mPercent = 0;
	private int mCmdCount = 0;

	private List<CmdItem> cmdTableList = new ArrayList<CmdItem>();
	private byte[] mPeqHpfStruct;

	private Context mCtx;
	private boolean mIsRetryFailed;
	private boolean mIsCompeted;
	private IAclHandleResp mNextCmd;
	private String mStatus;
	private boolean isCmdPass = false;

	private CRC8 crc8;
    private final byte CRC_INITIAL = 0x00;

	public ACL_5_INTERNAL_PROGRAM_TINY_PEQ(LorvevelOtaFlowMgr aOFM) {
		super(aOFM);
	}

	public void setPeqHpfStruct(byte[] peqHpfStruct) {
		mPeqHpfStruct = peqHpfStruct;
	}

	/**
	 * Needs at least 9 bytes; bytes 7 and 8 must equal the opcode bytes placed at indices 5 and 6
	 * of each outgoing packet.
	 */
	private static boolean isInternalProgramCmd(byte[] data)
    {
    	if ((data[7]==0x08) && (data[8]==ACL_OGF.getAclVcmd()))
    	{
    		return true;
    	}
    	return false;
    }

	public void setProgramStartAddr(int aStartAddr) {
		mProgramStartAddr = aStartAddr;
	}

	/**
	 * Builds a 10-byte header whose indices 7 to 9 hold elements 2, 1 and 0 of the converted
	 * address; ParsePacket matches replies against exactly these three bytes.
	 */
	private byte[] getCommand()
	{
		byte[] mFlashAddr = Converter.intToByteArray(mProgramStartAddr);
		Log.d(TAG, "flash addr: "+ mProgramStartAddr);

		byte command[] = {
				0x02, 0x00,
				0x0f,
				0x06,
				0x01, 0x08,
				ACL_OGF.getAclVcmd(),
				/*---- Start Address ----*/
				mFlashAddr[2],mFlashAddr[1],mFlashAddr[0]

		};

		return command;
	}

	/**
	 * Send command to target device
	 */
	@Override
	public void SendCmd() {
		// The queue must be built before the progress step is computed from its size, and it must
		// not be empty for get(0), so the struct needs at least one page that is not all 0xFF.
		PrepareInitData();
		PrepareCmdListForTinyBin();
		CountProgressPercent();

		//Send first command to target
		SendCmdToTarget(cmdTableList.get(0).cmd);
		cmdTableList.get(0).isSend = true;
	}

	private void CountProgressPercent()
	{
		// For example, 200 packets give 200/76 = 2, so progress advances every second pass; 50
		// packets give 0, which is raised to 1.
		mPercent = Math.max(1, cmdTableList.size()/76);
	}

	private void PrepareInitData()
	{
		LorvevelOtaLog.LogToFile("PROGRAM START ADDR: " + mProgramStartAddr + "\n");
	}

    /**
     * Build command list
     */
    private void PrepareCmdListForTinyBin()
    {
    	LorvevelOtaLog.LogToFile("PROGRAM SEND: ACL_VCMD_FLASH_PAGE_PROGRAM\n");
    	try {
	    	// Split the PEQ/HPF data into 256-byte pages
	    	byte[] tempArray = new byte[256];
	    	byte[] input = mPeqHpfStruct;
	    	InputStream in = new ByteArrayInputStream(input);
	    	// Pre-filling with 0xFF pads a short final read; a 600-byte struct reads as 256, 256
	    	// and 88 bytes, and the last page keeps 168 bytes of 0xFF.
	    	Arrays.fill(tempArray, (byte) 0xFF);
	    	while ((in.read(tempArray)) != -1) {
	    		// if data isn't all 0xFF, send
	    		if (ContentChecker.isAllDummyHexFF(tempArray) == false) {
	    			// Packet layout is the 10-byte header, then the CRC8 at index 10, then the 256
	    			// page bytes from index 11, for 267 bytes in total.
	    			byte[] data1 = new byte[tempArray.length + 11];
	    			byte cmd[] = getCommand();
	    			System.arraycopy(cmd, 0, data1, 0, cmd.length);

		    		// Calculate CRC8 and get value
		    		this.crc8 = new CRC8(CRC_INITIAL);
		    		this.crc8.update(tempArray);
		    		long crc8Value = this.crc8.getValue();

		    		data1[10] = (byte) crc8Value;
		    		System.arraycopy(tempArray, 0, data1, 11, tempArray.length);

		            cmdTableList.add(new CmdItem(data1, false, 0, false));
				}
	    		// The address advances even for skipped pages, so each packet's address matches
	    		// its page's offset in the struct.
	    		mProgramStartAddr+=256;
	    		Arrays.fill(tempArray, (byte) 0xFF);
	    	}
	    	in.close();
    	}
        catch(IOException ioe)
        {
        	LorvevelOtaLog.LogToFile("PROGRAM CMD TABLE FAIL\n");
        }
    }

    /**
     * Send command
     */
    private void SendCmdToTarget(byte[] cmd)
    {
    	mLorvevelLink.sendCommand(cmd);
    	LorvevelOtaLog.LogToFile("PROGRAM SEND: " + Converter.byte2HexStr(cmd, cmd.length).concat(" ") + "\n");
    }

    /**
     * Get next unsent command from list and mark it as sent
     * @return the command, or null if all commands were sent
     */
    private byte[] GetNextCmd()
    {
    	byte[] cmd = null;
		for (int i=0; i<cmdTableList.size(); i++) {
			if (!cmdTableList.get(i).isSend) {
				cmd = cmdTableList.get(i).cmd;
				cmdTableList.get(i).isSend = true;
				break;
			}
		}
		return cmd;
    }

    /**
     * Get the first sent but failed command for a retry
     * @return the command, or null if none or retries are used up
     */
    private byte[] GetRetryCmd() {
		byte[] cmd = null;
		for (int i=0; i<cmdTableList.size(); i++) {

			// check SEND & FAIL
			if (cmdTableList.get(i).isSend && !cmdTableList.get(i).isPass) {
				// retry run out
				if (cmdTableList.get(i).retryCnt >= 5) {
					mIsRetryFailed = true;
				} else {
					cmd = cmdTableList.get(i).cmd;
					cmdTableList.get(i).retryCnt++;
				}
				Log.d("retryCnt: ", "" + cmdTableList.get(i).retryCnt);
				LorvevelOtaLog.LogToFile("PROGRAM RETRY CNT: " + cmdTableList.get(i).retryCnt + "\n");
				break;
			}
		}
		return cmd;
	}

    /**
     * Check if any command has not passed yet
     * @return true if there are commands left to pass
     */
    private boolean IsContinue()
    {
    	boolean isContinue = false;
    	for (int i=0; i<cmdTableList.size(); i++) {
    		if (!cmdTableList.get(i).isPass) {
    			isContinue = true;
    			break;
    		}
    	}
    	return isContinue;
    }

    /**
     * Parse each command and match response cmd
     *
     * @param eventMsg - msg return from target
     */
    public void ParsePacket(byte[] eventMsg) {

    	// Replies must have at least 13 bytes, with the status at index 9 and the address echoed
    	// at indices 10 to 12.
    	byte eventStatus = eventMsg[9];
    	byte addrHighByte = eventMsg[10];
    	byte addrMidleByte = eventMsg[11];
    	byte addrLowByte = eventMsg[12];
    	//find match packet by table
    	for(int i = 0 ; i < cmdTableList.size() ; i++) {		
    		if (cmdTableList.get(i).cmd[7] == addrHighByte && cmdTableList.get(i).cmd[8] == addrMidleByte && cmdTableList.get(i).cmd[9] == addrLowByte) {
    			mResponseIdx = i;
    			break;
    		}
    	}
    	byte[] cmd = cmdTableList.get(mResponseIdx).cmd;
    	Log.d(TAG, " addr:" +  addrHighByte+" "+addrMidleByte+" "+ addrLowByte+" , status: "+eventStatus);

    	// The address is checked again because the fallback index from the loop may belong to
    	// another packet; only status 0 together with matching address bytes counts as a pass.
    	if (eventStatus==0 &&
    			addrHighByte == cmd[7] && addrMidleByte == cmd[8] && addrLowByte == cmd[9])
    	{
    		isCmdPass = true;
    		Log.d(TAG,"response index: "+ mResponseIdx);
    		cmdTableList.get(mResponseIdx).isPass = true;
    	} else {
    		isCmdPass = false;
    	}
    	Log.d(TAG, "cmd pass: "+isCmdPass);
    	LorvevelOtaLog.LogToFile("PROGRAM RESULT: " + isCmdPass + "\n");
    }

	/**
	 * Handle a response message from the target
	 */
	@Override
	public void handleResp(byte[] eventBytes) {


    	if (!isInternalProgramCmd(eventBytes))
    	{
    		return;
    	}

    	// Once retries are exhausted, all further replies are ignored.
    	if (mIsRetryFailed) {
            return;
        }
		ParsePacket(eventBytes);
    	LorvevelOtaLog.LogToFile("PROGRAM RECEIVE: " + Converter.byte2HexStr(eventBytes, eventBytes.length).concat(" ") + "\n");

			//check if all commands are completed
			if (IsContinue()) {
				// Only one packet is in flight at a time, because the next one is sent only after
				// the current one passes.
				if (isCmdPass) {
					isCmdPass = false;
					mCmdCount++;
					if (mCmdCount == mPercent) {
						mCmdCount = 0;
						mLorvevelOtaFlowMgr.updateProgress();
					}

					byte[] nextCmd = GetNextCmd();

					//Check if there are next commands
					if ( nextCmd != null) {
						SendCmdToTarget(nextCmd);
					}

				}
				// is not pass
				else {
					// A null result means either no sent packet is failing or retries ran out, and
					// in both cases nothing is resent.
					byte[] retryCmd = GetRetryCmd();
					if ( retryCmd != null) {
						SendCmdToTarget(retryCmd);
					}
				}
			}
			// is completed
			else {
				// Set only when a reply arrives and every queued packet has passed.
				mIsCompeted = true;
				Log.d(TAG, "completed");
			}

	}

    @Override
    public String getStatus(){
        return mStatus;
    }

	@Override
	public boolean isCompleted() {
		Log.d(TAG, "completed: "+mIsCompeted);
		return mIsCompeted;
	}

	@Override
	public boolean isRetryFailed() {
		return mIsRetryFailed;
	}

	@Override
	public IAclHandleResp getNextCmd() {
		return null;
	}


    @Override
    public void setNextCmd1(IAclHandleResp oNextCmd) {
    }

	@Override
	public void setNextCmd2(IAclHandleResp oNextCmd) {
	}

	public void setCheckFwSupported() {
	}
}
