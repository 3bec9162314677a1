package com.te.iol8.telibrary.utils;

/**
 * SDK 运行日志：输出并写入 sdk 日志文件
 */
public class UploadLogUtils {

    public static void writeLog(String log) {
        TLog.log(log);
        FileUtil.writeLogs("sdk", log);
    }
}
