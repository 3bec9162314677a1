package com.te.iol8.telibrary.data.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 消息界面Model:
 * IM
 */
@Entity
public class IMMessage {
    @Id
    private String messageID;//消息id
    private long creatTime;//消息创建时间
    private int messageType;//消息类型，0文本、1图片、2语音
    private int msgDirict;//消息方向   0 发送  1 接收
    //文本类型
    private String textContent;
    private String readText;//提现用于消息的播报
    //图片类型
    private String imageLocalUrl;
    private String imageSercviceUrl;
    private int imageSendPercent;
    //语音类型
    private String voiceLocalUrl;
    private String voiceSercviceUrl;
    private String voiceMessageTime;
    private int sendState;//消息发送状态 0 发送中,1 发送成功，2发送失败
    private int playVoiceState;
    private String myUserId;
    private String chatId;


    private String srcMeesageContent;
    private String srcMeesageLocalContent;
    private String srcVoiceMessageTime;

    private String lensCount;
    private String orderType;
    private String orginMessageId;

    @Generated(hash = 1794852789)
    public IMMessage(String messageID, long creatTime, int messageType,
            int msgDirict, String textContent, String readText,
            String imageLocalUrl, String imageSercviceUrl, int imageSendPercent,
            String voiceLocalUrl, String voiceSercviceUrl,
            String voiceMessageTime, int sendState, int playVoiceState,
            String myUserId, String chatId, String srcMeesageContent,
            String srcMeesageLocalContent, String srcVoiceMessageTime,
            String lensCount, String orderType, String orginMessageId) {
        this.messageID = messageID;
        this.creatTime = creatTime;
        this.messageType = messageType;
        this.msgDirict = msgDirict;
        this.textContent = textContent;
        this.readText = readText;
        this.imageLocalUrl = imageLocalUrl;
        this.imageSercviceUrl = imageSercviceUrl;
        this.imageSendPercent = imageSendPercent;
        this.voiceLocalUrl = voiceLocalUrl;
        this.voiceSercviceUrl = voiceSercviceUrl;
        this.voiceMessageTime = voiceMessageTime;
        this.sendState = sendState;
        this.playVoiceState = playVoiceState;
        this.myUserId = myUserId;
        this.chatId = chatId;
        this.srcMeesageContent = srcMeesageContent;
        this.srcMeesageLocalContent = srcMeesageLocalContent;
        this.srcVoiceMessageTime = srcVoiceMessageTime;
        this.lensCount = lensCount;
        this.orderType = orderType;
        this.orginMessageId = orginMessageId;
    }

    @Generated(hash = 2067930558)
    public IMMessage() {
    }

    public String getOrginMessageId() {
        return orginMessageId;
    }

    public void setOrginMessageId(String orginMessageId) {
        this.orginMessageId = orginMessageId;
    }

    public String getLensCount() {
        return lensCount;
    }

    public void setLensCount(String lensCount) {
        this.lensCount = lensCount;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getMessageID() {
        return this.messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public long getCreatTime() {
        return this.creatTime;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public int getMessageType() {
        return this.messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getMsgDirict() {
        return this.msgDirict;
    }

    public void setMsgDirict(int msgDirict) {
        this.msgDirict = msgDirict;
    }

    public String getTextContent() {
        return this.textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getReadText() {
        return this.readText;
    }

    public void setReadText(String readText) {
        this.readText = readText;
    }

    public String getImageLocalUrl() {
        return this.imageLocalUrl;
    }

    public void setImageLocalUrl(String imageLocalUrl) {
        this.imageLocalUrl = imageLocalUrl;
    }

    public String getImageSercviceUrl() {
        return this.imageSercviceUrl;
    }

    public void setImageSercviceUrl(String imageSercviceUrl) {
        this.imageSercviceUrl = imageSercviceUrl;
    }

    public int getImageSendPercent() {
        return this.imageSendPercent;
    }

    public void setImageSendPercent(int imageSendPercent) {
        this.imageSendPercent = imageSendPercent;
    }

    public String getVoiceLocalUrl() {
        return this.voiceLocalUrl;
    }

    public void setVoiceLocalUrl(String voiceLocalUrl) {
        this.voiceLocalUrl = voiceLocalUrl;
    }

    public String getVoiceSercviceUrl() {
        return this.voiceSercviceUrl;
    }

    public void setVoiceSercviceUrl(String voiceSercviceUrl) {
        this.voiceSercviceUrl = voiceSercviceUrl;
    }

    public String getVoiceMessageTime() {
        return this.voiceMessageTime;
    }

    public void setVoiceMessageTime(String voiceMessageTime) {
        this.voiceMessageTime = voiceMessageTime;
    }

    public int getSendState() {
        return this.sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getPlayVoiceState() {
        return this.playVoiceState;
    }

    public void setPlayVoiceState(int playVoiceState) {
        this.playVoiceState = playVoiceState;
    }

    public String getMyUserId() {
        return this.myUserId;
    }

    public void setMyUserId(String myUserId) {
        this.myUserId = myUserId;
    }

    public String getChatId() {
        return this.chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getSrcMeesageContent() {
        return this.srcMeesageContent;
    }

    public void setSrcMeesageContent(String srcMeesageContent) {
        this.srcMeesageContent = srcMeesageContent;
    }

    public String getSrcMeesageLocalContent() {
        return this.srcMeesageLocalContent;
    }

    public void setSrcMeesageLocalContent(String srcMeesageLocalContent) {
        this.srcMeesageLocalContent = srcMeesageLocalContent;
    }

    public String getSrcVoiceMessageTime() {
        return this.srcVoiceMessageTime;
    }

    public void setSrcVoiceMessageTime(String srcVoiceMessageTime) {
        this.srcVoiceMessageTime = srcVoiceMessageTime;
    }

    @Override
    public String toString() {
        return "IMMessage{" +
                "messageID='" + messageID + '\'' +
                ", creatTime=" + creatTime +
                ", messageType=" + messageType +
                ", msgDirict=" + msgDirict +
                ", textContent='" + textContent + '\'' +
                ", readText='" + readText + '\'' +
                ", imageLocalUrl='" + imageLocalUrl + '\'' +
                ", imageSercviceUrl='" + imageSercviceUrl + '\'' +
                ", imageSendPercent=" + imageSendPercent +
                ", voiceLocalUrl='" + voiceLocalUrl + '\'' +
                ", voiceSercviceUrl='" + voiceSercviceUrl + '\'' +
                ", voiceMessageTime='" + voiceMessageTime + '\'' +
                ", sendState=" + sendState +
                ", playVoiceState=" + playVoiceState +
                ", myUserId='" + myUserId + '\'' +
                ", chatId='" + chatId + '\'' +
                ", srcMeesageContent='" + srcMeesageContent + '\'' +
                ", srcMeesageLocalContent='" + srcMeesageLocalContent + '\'' +
                ", srcVoiceMessageTime='" + srcVoiceMessageTime + '\'' +
                ", lensCount='" + lensCount + '\'' +
                ", orderType='" + orderType + '\'' +
                ", orginMessageId='" + orginMessageId + '\'' +
                '}';
    }
}
