/*
 * Holds one row of the record list as plain fields with getters and setters. Besides the record
 * data it carries two UI flags for the export mode of the list. Dates, times and the duration are
 * kept as strings.
 */
package com.dorraria.onemini.record.bean;

/**
 * 录音列表的一行：云端记录（/record/selectRecordLogList）或由本地记录生成
 */
public class RecordListBean {
    private String recordId;
    private String fileName;
    private String recordDate;
    private String duration;
    /**
     * 0 只有录音，1 已转文本，2 已翻译
     */
    private int state;
    private String srcLang;
    private String tarLang;
    private String messageText;
    private String transMessageText;
    /**
     * recordUrl and audioLocalPath are separate fields, so a row can carry a remote address, a
     * local file path, or both.
     */
    private String recordUrl;
    private String audioLocalPath;
    private String createTime;
    private String updateTime;
    private String recordModle;
    /**
     * 界面状态：处于导出模式、被选中
     */
    private transient boolean export;
    /**
     * Both flags are transient, so serializers that honor the modifier leave them out; they start
     * false for every new row.
     */
    private transient boolean selector;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSrcLang() {
        return srcLang;
    }

    public void setSrcLang(String srcLang) {
        this.srcLang = srcLang;
    }

    public String getTarLang() {
        return tarLang;
    }

    public void setTarLang(String tarLang) {
        this.tarLang = tarLang;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getTransMessageText() {
        return transMessageText;
    }

    public void setTransMessageText(String transMessageText) {
        this.transMessageText = transMessageText;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }

    public String getAudioLocalPath() {
        return audioLocalPath;
    }

    public void setAudioLocalPath(String audioLocalPath) {
        this.audioLocalPath = audioLocalPath;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setRecordModle(String recordModle) {
        this.recordModle = recordModle;
    }

    /**
     * isExport marks the row as shown in export mode and getSelector tells whether it is picked;
     * both change only through their setters.
     */
    public boolean isExport() {
        return export;
    }

    public void setExport(boolean export) {
        this.export = export;
    }

    public boolean getSelector() {
        return selector;
    }

    public void setSelector(boolean selector) {
        this.selector = selector;
    }

    @Override
    public String toString() {
        return "RecordListBean{recordId='" + recordId + "', fileName='" + fileName + "', recordDate='" + recordDate
                + "', duration='" + duration + "', state=" + state + ", srcLang='" + srcLang + "', tarLang='" + tarLang
                + "', recordUrl='" + recordUrl + "', audioLocalPath='" + audioLocalPath + "', createTime='" + createTime
                + "', updateTime='" + updateTime + "'}";
    }
}
