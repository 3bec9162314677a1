package com.dorraria.onemini.ota.download;

import android.content.Context;
import android.os.Handler;

/**
 * Downloader of the firmware images for an update that does not start from local files ("Ota_Start"
 * with EXTRA_IS_LOCAL false). It reports to the device page's handler with the messages of
 * ActToActConstant: HTTP_DL_PASS, HTTP_DL_FAIL and HTTP_UPDATE_PROGRESS.
 */
public class Download_Ota_File {
    private final Handler mHandler;
    private final Context mContext;

    public Download_Ota_File(Handler handler, Context context) {
        mHandler = handler;
        mContext = context;
    }
}
