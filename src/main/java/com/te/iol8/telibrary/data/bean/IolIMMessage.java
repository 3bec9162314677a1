/*
 * Models one chat message in memory: its type, text, local and remote image and voice data, send
 * and receipt state, upload progress, sender id and an attached list of sensitive words. State
 * sits in private fields behind getters and setters that store values as given, except
 * sensitiveWordsList, which is also public. The int fields start at 0 and the Strings at null, so
 * an unset message reads as type 0 with send state 0. toString prints most fields for logging.
 */
package com.te.iol8.telibrary.data.bean;

import java.util.ArrayList;

public class IolIMMessage {
    //消息id
    private int messageId;
    private String orderSource;
    /**
     * setDuration writes this field without a this prefix, because its lower-case parameter name
     * does not shadow the field name.
     */
    private String Duration;
    /**
     * 本地图片地址
     */
    private String localImageUrl;
    /**
     * 语音本地播放文件地址
     */
    private String localVoiceUrl;
    /**
     * 消息发送状态
     */
    private int sendState;
    /**
     * 语音提示音播放时长
     */
    private String voiceTime;
    /**
     * 消息是否接收到
     */
    private int msgRec;
    /**
     * 消息类型
     */
    private int messageType;
    /**
     * 消息内容（文字消息的内容）
     */
    private String messagecontent;
    /**
     * 上传图片文件名称
     */
    private String imageName;
    /**
     * 上传图片地址
     */
    private String imageUrl;
    /**
     * 用户id
     */
    private String userId;
    private String uuid;
    /**
     * 上传图片进度
     */
    private int sendPicturePercent;
    /**
     * 语音播放文件地址
     */
    private String voiceUrl;

    /*
	 * 敏感词
	 */
    public ArrayList<SensitiveWord> sensitiveWordsList;

    /**
     * Returns the stored list itself rather than a copy, so a caller's edits change this message's
     * list.
     */
    public ArrayList<SensitiveWord> getSensitiveWordsList() {
        return sensitiveWordsList;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }


    public void setSensitiveWordsList(ArrayList<SensitiveWord> sensitiveWordsList) {
        this.sensitiveWordsList = sensitiveWordsList;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getLocalImageUrl() {
        return localImageUrl;
    }

    public void setLocalImageUrl(String localImageUrl) {
        this.localImageUrl = localImageUrl;
    }

    public String getLocalVoiceUrl() {
        return localVoiceUrl;
    }

    public void setLocalVoiceUrl(String localVoiceUrl) {
        this.localVoiceUrl = localVoiceUrl;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public String getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(String voiceTime) {
        this.voiceTime = voiceTime;
    }

    public int getMsgRec() {
        return msgRec;
    }

    public void setMsgRec(int msgRec) {
        this.msgRec = msgRec;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getMessagecontent() {
        return messagecontent;
    }

    public void setMessagecontent(String messagecontent) {
        this.messagecontent = messagecontent;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getSendPicturePercent() {
        return sendPicturePercent;
    }

    public void setSendPicturePercent(int sendPicturePercent) {
        this.sendPicturePercent = sendPicturePercent;
    }

    @Override
    public String toString() {
        // Leaves out messageId, orderSource, Duration and sensitiveWordsList. String values are
        // wrapped in single quotes, so an unset one prints as 'null'.
        return "IolIMMessage{" +
                "msgRec=" + msgRec +
                ", messageType=" + messageType +
                ", messagecontent='" + messagecontent + '\'' +
                ", imageName='" + imageName + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", localImageUrl='" + localImageUrl + '\'' +
                ", localVoiceUrl='" + localVoiceUrl + '\'' +
                ", userId='" + userId + '\'' +
                ", uuid='" + uuid + '\'' +
                ", sendPicturePercent=" + sendPicturePercent +
                ", voiceUrl='" + voiceUrl + '\'' +
                ", voiceTime='" + voiceTime + '\'' +
                ", sendState=" + sendState +
                '}';
    }
}
