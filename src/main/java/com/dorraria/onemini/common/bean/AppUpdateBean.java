/*
 * Mutable holder for an app update description: two version strings, a download URL and update
 * text. Each field has a getter and setter with no validation, so any field reads null until it is
 * set.
 */
package com.dorraria.onemini.common.bean;

public class AppUpdateBean {

    /**
     * Versions are kept as plain strings; nothing here parses or compares them, so any ordering is
     * left to callers.
     */
    private String adapterVersion;
    private String currentVersion;
    private String downloadURL;
    private String updateContent;

    public String getAdapterVersion() {
        return adapterVersion;
    }

    public void setAdapterVersion(String adapterVersion) {
        this.adapterVersion = adapterVersion;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }
}
