/*
 * Appends firmware-update messages to ota_log.txt in the LorvevelOtaLog folder under external
 * storage, creating the folder first; LogToFile is synchronized so concurrent writes do not
 * interleave.
 */
package com.lorvevel.android.lib.ota.logger;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Firmware-update log: appends each message to a text file in the folder AARIKA_OCCURS.
 */
public class LorvevelOtaLog {
    private static final String TAG = "LorvevelOtaLog";
    private static final String LOG_FILE = "ota_log.txt";

    public static final String AARIKA_OCCURS =
            Environment.getExternalStorageDirectory().getPath() + "/LorvevelOtaLog";

    public static synchronized void LogToFile(String msg) {
        File dir = new File(AARIKA_OCCURS);
        dir.mkdirs();
        // Append mode keeps earlier messages; no newline is added, so messages run together unless
        // they carry their own.
        try (Writer writer = new FileWriter(new File(dir, LOG_FILE), true)) {
            writer.write(msg);
        } catch (IOException e) {
            // A failed write is only logged and the message is lost.
            Log.e(TAG, "cannot write the OTA log", e);
        }
    }
}
