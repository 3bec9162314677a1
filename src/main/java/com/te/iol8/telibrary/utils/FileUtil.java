/*
 * Manages the SDK's files: creatSaveFile sets the log and text folders into Constant paths,
 * writeLogs appends timestamped lines to size-rotated log files, and writeText overwrites a file.
 * Both writers share one UTF-8 helper that only prints IO errors. writeLogs does nothing until
 * creatSaveFile has set the log path.
 */
package com.te.iol8.telibrary.utils;

import android.content.Context;
import android.text.TextUtils;

import com.te.iol8.telibrary.cons.Constant;
import com.te.iol8.telibrary.core.IolManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK 的文件：日志文件夹、文本订单文件夹
 */
public class FileUtil {
    /**
     * 日志文件写满后换下一个编号
     */
    private static final long LOG_FILE_SIZE = 1024 * 1024;

    public static void creatSaveFile(Context context) {
        // External app storage is null when unavailable, so internal storage is used instead.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        Constant.ANDROID_LOG = makeDir(new File(root, "iol_log"));
        Constant.IOL_TEXT = makeDir(new File(root, "iol_text"));
    }

    private static String makeDir(File dir) {
        dir.mkdirs();
        // The trailing separator lets callers append file names directly, as logPath does.
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 写日志：ANDROID_LOG + 用户id + "_" + type + "_" + 编号 + ".txt"
     */
    public static synchronized void writeLogs(String type, String text) {
        if (TextUtils.isEmpty(Constant.ANDROID_LOG)) {
            return;
        }
        int index = 1;
        File file = new File(logPath(type, index));
        // Scans from index 1 to the first file under 1 MiB; a missing file has length 0, so the
        // scan stops there. With _1 and _2 full, the line goes to _3.
        while (file.length() >= LOG_FILE_SIZE) {
            index++;
            file = new File(logPath(type, index));
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        write(file, time + " " + text + "\n", true);
    }

    private static String logPath(String type, int index) {
        // userID is read on each call, so another user's logs start their own numbered series.
        return Constant.ANDROID_LOG + IolManager.userID + "_" + type + "_" + index + ".txt";
    }

    public static void writeText(String content, String path) {
        write(new File(path), content, false);
    }

    private static void write(File file, String content, boolean append) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8)) {
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件名，不带扩展名
     */
    public static String getFileNameNoFormat(String filePath) {
        String name = new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with its only dot, such as ".log", whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
