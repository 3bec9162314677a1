/*
 * Holds a translator's id, name, icon and remark, filled through setters and read from the public
 * fields; ChatLogListener hands one over on success.
 */
package com.te.iol8.telibrary.data.bean;

/**
 * 译员信息
 */
public class StarTranslator {
    public String translatorId;
    public String translatorName;
    public String translatorIcon;
    public String translatorRemark;

    public void setTranslatorId(String translatorId) {
        this.translatorId = translatorId;
    }

    public void setTranslatorName(String translatorName) {
        this.translatorName = translatorName;
    }

    public void setTranslatorIcon(String translatorIcon) {
        this.translatorIcon = translatorIcon;
    }

    public void setTranslatorRemark(String translatorRemark) {
        this.translatorRemark = translatorRemark;
    }
}
