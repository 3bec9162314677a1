/*
 * Mutable holder for two strings, fileurl and lochpath; both fields are package-private, start
 * null, and the setters store values unchecked.
 */
package com.dorraria.onemini.account.bean;

public class UpFileBean {

    String fileurl;
    String lochpath;

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getLochpath() {
        return lochpath;
    }

    public void setLochpath(String lochpath) {
        this.lochpath = lochpath;
    }
}
