/*
 * Singleton that writes and uploads diagnostic logs. uploadAndroidLog uploads a file through
 * UpdateFileUtil under a key derived from its name. It then answers the sender of the triggering
 * XMPP message through ConnectionManager: on success with the file size followed by the download
 * URL, on failure with a failure text.
 */
package com.te.iol8.telibrary.core;

import com.te.iol8.telibrary.data.bean.LogBean;
import com.te.iol8.telibrary.interf.OKFileCallBack;
import com.te.iol8.telibrary.utils.FileUtil;
import com.te.iol8.telibrary.utils.TLog;
import com.te.iol8.telibrary.utils.UpdateFileUtil;

import java.io.File;

import org.jivesoftware.smack.packet.Message;

/**
 * 日志管理类
 */
public class LogManager {

    private File logfile;
    private String logfilePath;
    private Message logmessage;
    private static LogManager instance = null;

    /**
     * Double-checked creation: the unlocked check skips the lock once the instance exists, and the
     * second check under the class lock stops two threads from each creating one.
     */
    public static LogManager getInstance() {
        if (null != instance) {
            return instance;
        }
        synchronized (LogManager.class) {
            if (null != instance) {
                return instance;
            }
            instance = new LogManager();
        }
        return instance;
    }

    private LogManager() {
    }

    /**
     * creat log
     */
    public void createLog() {

        LogBean logger = new LogBean();
        logger.setAppkey(IolConfig.mAppKey);
        IolManager.getInstance();
        logger.setFlowid(IolManager.getFlowId());
        FileUtil.writeLogs("test", "");
    }

    /**
     * upload log
     *
     * @param fileName
     */

    public void uploadAndroidLog(final Message msg, final File file, String fileName) {

        String keyName = UpdateFileUtil.productKey(fileName);
        UpdateFileUtil.updateFile(fileName, keyName, new OKFileCallBack() {
            @Override
            public void success() {
                TLog.log("上传成功");
                // Sent in this order: size, then link. Example: a 2048-byte file yields "2048 B",
                // followed by qiNiuBaseUrl plus the same keyName used for the upload.
                ConnectionManager.getInstance().sendMessage(msg.getFrom().toString(), file.length() + " B");
                ConnectionManager.getInstance().sendMessage(msg.getFrom().toString(), IolConfig.qiNiuBaseUrl + keyName);
            }

            @Override

            public void fail() {
                TLog.log("上传失败");
                ConnectionManager.getInstance().sendMessage(msg.getFrom().toString(), "上传七牛失败");

            }

            @Override
            public void progress(int progress) {
            }

        });
    }
}
