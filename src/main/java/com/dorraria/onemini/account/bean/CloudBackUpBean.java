/*
 * Plain mutable holder for one backup record's termTime, tag and dataStatus, all kept as strings;
 * fields start null and the setters store values without parsing or checks.
 */
package com.dorraria.onemini.account.bean;

/**
 * 功能描述： 备份信息
 */
public class CloudBackUpBean {

    private String termTime;
    private String tag;
    private String dataStatus;

    public String getTermTime() {
        return termTime;
    }

    public void setTermTime(String termTime) {
        this.termTime = termTime;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(String dataStatus) {
        this.dataStatus = dataStatus;
    }
}
