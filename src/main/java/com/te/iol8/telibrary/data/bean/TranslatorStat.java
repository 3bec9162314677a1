/*
 * Pairs a translator id with a status string. Both fields are public and are also wrapped by plain
 * getters and setters that store values unchanged.
 */
package com.te.iol8.telibrary.data.bean;

public class TranslatorStat {

    public String translatorId;
    public String status;

    public String getTranslatorId() {
        return translatorId;
    }

    public void setTranslatorId(String translatorId) {
        this.translatorId = translatorId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
