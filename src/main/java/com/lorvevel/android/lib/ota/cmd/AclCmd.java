/*
 * Base class that stores the flow manager and the link it supplies, so that subclasses can send
 * packets through mLorvevelLink.
 */
package com.lorvevel.android.lib.ota.cmd;

import com.lorvevel.android.lib.ota.LorvevelOtaFlowMgr;
import com.lorvevel.android.lib.transport.LorvevelLink;

public abstract class AclCmd implements IAclHandleResp {
    protected final LorvevelOtaFlowMgr mLorvevelOtaFlowMgr;
    protected final LorvevelLink mLorvevelLink;

    public AclCmd(LorvevelOtaFlowMgr aOFM)
    {
        mLorvevelOtaFlowMgr = aOFM;
        mLorvevelLink = aOFM.getLorvevelLink();
    }
}
