/*
 * Prepares and sends file uploads. productKey makes a random storage name that keeps the file's
 * extension. updateFile posts the file, the stored upload token and that key through OkHttpUtils,
 * and the callback gets the outcome.
 */
package com.te.iol8.telibrary.utils;

import android.text.TextUtils;

import com.te.iol8.telibrary.base.APIConfig;
import com.te.iol8.telibrary.core.IolConfig;
import com.te.iol8.telibrary.data.http.OkHttpUtils;
import com.te.iol8.telibrary.interf.OKFileCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

/**
 * 上传文件到七牛，公开地址为 APIConfig.HTTPURL_QINIUSAVA + key
 */
public class UpdateFileUtil {

    /**
     * 文件的存储名（随机名加原扩展名），文件不存在时为空
     */
    public static String productKey(String filePath) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).isFile()) {
            return "";
        }
        String name = new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        // Example: photo.jpg gives 32 hex digits plus .jpg, while .bashrc (dot at index 0) and
        // README get no extension.
        return UUID.randomUUID().toString().replace("-", "") + (dot > 0 ? name.substring(dot) : "");
    }

    /**
     * multipart/form-data POST：token、key、file
     */
    public static void updateFile(String filePath, String key, OKFileCallBack callBack) {
        // Falls back to APIConfig.HTTPURL_UPLOAD when IolConfig holds no upload URL, whether null
        // or empty.
        String url = TextUtils.isEmpty(IolConfig.qiNiuUploadImageUrl) ? APIConfig.HTTPURL_UPLOAD : IolConfig.qiNiuUploadImageUrl;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", IolConfig.qiNiuToken);
        params.put("key", key);
        OkHttpUtils.getOkHttp().upFile(url, params, filePath, callBack);
    }
}
