/*
 * Holds the path and name of an image uploaded with a micro order.
 */
package com.te.iol8.telibrary.data.bean;

/**
 * 微订单上传的图片
 */
public class ImageBean {
    public String filePath;
    public String fileName;

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }
}
