/*
 * Wraps one shared Qiniu UploadManager and forwards file uploads to it. The manager is configured
 * once, when the lazily created instance is first requested. Callers supply the object key, upload
 * token, completion handler and options, and results arrive through the handler.
 */
package com.dorraria.onemini.utils;

import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;

public class QiNiuUtil {

    private UploadManager mUploadManager;

    private QiNiuUtil() {
        UploadManagerInit();
    }

    public static QiNiuUtil getInstance() {
        return QiNiuUtil.QiNiuUtilHoulder.mQiNiuUtilInstance;
    }


    /**
     * Files above 512 KB are uploaded in 256 KB chunks; smaller files go in one request. Calling
     * this again replaces the manager for later uploads.
     */
    public void UploadManagerInit() {
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)        // 分片大小 256k
                .putThreshhold(512 * 1024)    // 启用分片上传阈值 512k
                .connectTimeout(10)           // 连接超时 10秒
                .responseTimeout(60)          // 服务器响应超时 60秒
                .useHttps(true)
                .build();
        mUploadManager = new UploadManager(config);
    }

    /**
     * The two overloads take either a File or a path, and both delegate directly to the manager.
     */
    public void updata(File file, String key, String token, final UpCompletionHandler handler, final UploadOptions uploadOptions) {
        mUploadManager.put(file, key, token, handler, uploadOptions);
    }

    public void updata(String filePath, String key, String token, final UpCompletionHandler handler, final UploadOptions uploadOptions) {
        mUploadManager.put(filePath, key, token, handler, uploadOptions);

    }


    public static class QiNiuUtilHoulder {
        private static final QiNiuUtil mQiNiuUtilInstance = new QiNiuUtil();
    }
}
