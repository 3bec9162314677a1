/*
 * Plain data holder for one chat message row, used by the IMMessage queries in GreenDaoManager. It
 * carries text, image and voice data, the server time, direction, send and playback state, and
 * details of a replied-to message. Beyond a full constructor and a no-argument constructor, it has
 * only one getter and one setter per field, and no setter checks its value. The manager relies on
 * three fields in particular: messageID as the key for deletes and lookups, chatId to pick a
 * conversation, and creatTime as the paging cursor.
 */
package com.dorraria.onemini.common.dao.entity;

public class IMMessage {
    /**
     * 消息ID
     */
    private String messageID;

    //消息服务器返回创建的时间
    private long creatTime;

    // 消息类型（文本、图片、语音、视频）
    private int messageType;

    // 消息方向（接收、发送）
    private int msgDirict;

    // 消息内容
    private String textContent;

    // 消息上传成功后返回的文字翻译结果
    private String readText;

    /**
     * Set only through the constructor or its setter; none of the manager's queries filter on it.
     */
    private String imageLocalUrl;

    // 图片消息的Service Url
    private String imageSercviceUrl;

    // 上传时图片发送进度
    private int imageSendPercent;

    // 语音消息的本地路径
    private String voiceLocalUrl;

    // 语音消息的Service Url
    private String voiceSercviceUrl;

    // 语音消息的时长
    private String voiceMessageTime;

    // 消息发送状态
    private int sendState;

    // 语音消息播放状态
    private int playVoiceState;

    /**
     * Stored with each message, but the manager's paging and clearing queries match on chatId
     * alone, not on this value.
     */
    private String myUserId;

    // 聊天对方的用户ID
    private String chatId;

    // 消息被回复时，被回复消息内容
    private String srcMeesageContent;

    // 消息被回复时，被回复消息的本地内容
    private String srcMeesageLocalContent;

    // 消息被回复后，被回复消息内容是语音时的时长
    private String srcVoiceMessageTime;

    /**
     * Takes all 19 fields in their declared order; many are Strings, so swapping two of them still
     * compiles, and the order must be kept when a field is added.
     */
    public IMMessage(String messageID, long creatTime, int messageType,
            int msgDirict, String textContent, String readText,
            String imageLocalUrl, String imageSercviceUrl, int imageSendPercent,
            String voiceLocalUrl, String voiceSercviceUrl,
            String voiceMessageTime, int sendState, int playVoiceState,
            String myUserId, String chatId, String srcMeesageContent,
            String srcMeesageLocalContent, String srcVoiceMessageTime) {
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
        // Paged loading in the manager overwrites this with 1 on the objects it returns.
        this.sendState = sendState;
        this.playVoiceState = playVoiceState;
        this.myUserId = myUserId;
        this.chatId = chatId;
        this.srcMeesageContent = srcMeesageContent;
        this.srcMeesageLocalContent = srcMeesageLocalContent;
        this.srcVoiceMessageTime = srcVoiceMessageTime;
    }

    /**
     * Leaves every String null and every number 0, so callers fill the message through setters.
     */
    public IMMessage() {
    }

    /**
     * The manager deletes rows by this value with deleteByKey and checks whether a message is
     * already stored by matching it.
     */
    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    /**
     * Compared with lt against userTime in the paged query, so passing the oldest loaded message's
     * time fetches the page before it.
     */
    public long getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getMsgDirict() {
        return msgDirict;
    }

    public void setMsgDirict(int msgDirict) {
        this.msgDirict = msgDirict;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getReadText() {
        return readText;
    }

    public void setReadText(String readText) {
        this.readText = readText;
    }

    public String getImageLocalUrl() {
        return imageLocalUrl;
    }

    public void setImageLocalUrl(String imageLocalUrl) {
        this.imageLocalUrl = imageLocalUrl;
    }

    public String getImageSercviceUrl() {
        return imageSercviceUrl;
    }

    public void setImageSercviceUrl(String imageSercviceUrl) {
        this.imageSercviceUrl = imageSercviceUrl;
    }

    public int getImageSendPercent() {
        return imageSendPercent;
    }

    public void setImageSendPercent(int imageSendPercent) {
        this.imageSendPercent = imageSendPercent;
    }

    public String getVoiceLocalUrl() {
        return voiceLocalUrl;
    }

    public void setVoiceLocalUrl(String voiceLocalUrl) {
        this.voiceLocalUrl = voiceLocalUrl;
    }

    public String getVoiceSercviceUrl() {
        return voiceSercviceUrl;
    }

    public void setVoiceSercviceUrl(String voiceSercviceUrl) {
        this.voiceSercviceUrl = voiceSercviceUrl;
    }

    public String getVoiceMessageTime() {
        return voiceMessageTime;
    }

    public void setVoiceMessageTime(String voiceMessageTime) {
        this.voiceMessageTime = voiceMessageTime;
    }

    public int getSendState() {
        return sendState;
    }

    /**
     * The paged query calls this with 1 on every message it returns.
     */
    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getPlayVoiceState() {
        return playVoiceState;
    }

    public void setPlayVoiceState(int playVoiceState) {
        this.playVoiceState = playVoiceState;
    }

    public String getMyUserId() {
        return myUserId;
    }

    public void setMyUserId(String myUserId) {
        this.myUserId = myUserId;
    }

    /**
     * The only conversation filter used when paging or clearing messages.
     */
    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getSrcMeesageContent() {
        return srcMeesageContent;
    }

    public void setSrcMeesageContent(String srcMeesageContent) {
        this.srcMeesageContent = srcMeesageContent;
    }

    public String getSrcMeesageLocalContent() {
        return srcMeesageLocalContent;
    }

    public void setSrcMeesageLocalContent(String srcMeesageLocalContent) {
        this.srcMeesageLocalContent = srcMeesageLocalContent;
    }

    public String getSrcVoiceMessageTime() {
        return srcVoiceMessageTime;
    }

    public void setSrcVoiceMessageTime(String srcVoiceMessageTime) {
        this.srcVoiceMessageTime = srcVoiceMessageTime;
    }
}
