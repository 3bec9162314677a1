package com.lorvevel.android.lib.ota;

import android.content.Context;
import android.content.Intent;

import com.lorvevel.android.lib.transport.LorvevelLink;

/**
 * Firmware-update flow: holds the link its ACL commands send on, and reports their progress to the
 * app's OTA screen (broadcast "Ota_Update_Progress_Bar" with the int extra "Ota_Result").
 */
public class LorvevelOtaFlowMgr {
    /** The headset's extension (demo sound) image, fetched when the update is not from local files. */
    private static final String EXT_FILE_NAME = "demo.ext";

    private final Context mCtx;
    private final LorvevelLink mLorvevelLink;
    private int mProgress = 0;

    public LorvevelOtaFlowMgr(Context ctx, LorvevelLink lorvevelLink) {
        mCtx = ctx;
        mLorvevelLink = lorvevelLink;
    }

    public LorvevelLink getLorvevelLink() {
        return mLorvevelLink;
    }

    /**
     * One more step of the update is done: the progress goes up by one (at most 100).
     */
    public void updateProgress() {
        if (mProgress < 100) {
            mProgress++;
        }
        Intent intent = new Intent("Ota_Update_Progress_Bar");
        intent.putExtra("Ota_Result", mProgress);
        intent.setPackage(mCtx.getPackageName());
        mCtx.sendBroadcast(intent);
    }

    public static String getExtFileName() {
        return EXT_FILE_NAME;
    }
}
