/*
 * Reports a compression result: saved file path, or error text.
 */
package com.dorraria.onemini.utils.inter;

/**
 * 图片压缩结果回调
 */
public interface ImageCompressCallBack {
    void success(String savePath);

    void fail(String e);
}
