/*
 * Holds one message for display in a BaseRecyclerViewAdapter multi-type list: getItemType returns
 * messageType, so that value picks the layout for each row. The rest is mutable state read and
 * written through getters and setters, such as sender and receiver ids, original and translated
 * text, voice URL and play state. Several flags have two accessor pairs (getEdit and getIsEdit,
 * getCollection and getIsCollection, getExpand and getIsExpand) that read and write one shared
 * field.
 */
package com.dorraria.onemini.common.dao.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MtMessageBean implements MultiItemEntity {

    /**
     * Not part of getItemType; only messageType decides the item type.
     */
    private String messageID;

    private String headurl;//头像地址
    private String srcid;//发送者ID
    private String tarid;//接收者ID

    /**
     * Also serves as the adapter view type through getItemType, so changing it can change which
     * layout the row uses.
     */
    private int messageType;

    private String belongto;//所属者云id （自己就是自己的）
    private String originalText;
    private String translationText;
    private long createTime;
    private int messageState;
    /**
     * A boxed Boolean set to false by default, but the full constructor assigns whatever is
     * passed, including null.
     */
    private Boolean isCollection = false;
    private String voiceUrl;
    /**
     * A boxed Boolean with no initializer, so it is null after the no-arg constructor until
     * setEdit or setIsEdit is called.
     */
    private Boolean isEdit;
    private int playVoiceState;
    /**
     * Not a constructor parameter, so it starts false after either constructor and changes only
     * through setExpand or setIsExpand.
     */
    private boolean isExpand;
    private boolean isWrite;

    public MtMessageBean() {
    }

    /**
     * The parameter order differs from the field declaration order (messageState comes third,
     * createTime and isWrite last), so callers must match this signature and not the field list.
     */
    public MtMessageBean(String messageID, int messageType, int messageState, String originalText, String translationText, Boolean isCollection, String voiceUrl, Boolean isEdit, int playVoiceState, String belongto, String headurl, String srcid, String tarid,long createTime,boolean isWrite) {
        this.messageID = messageID;
        this.messageType = messageType;
        this.messageState = messageState;
        this.originalText = originalText;
        this.translationText = translationText;
        this.isCollection = isCollection;
        this.voiceUrl = voiceUrl;
        this.isEdit = isEdit;
        this.playVoiceState = playVoiceState;
        this.belongto = belongto;
        this.headurl = headurl;
        this.srcid = srcid;
        this.tarid = tarid;
        this.createTime=createTime;
        this.isWrite=isWrite;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getSrcid() {
        return srcid;
    }

    public void setSrcid(String srcid) {
        this.srcid = srcid;
    }

    public String getTarid() {
        return tarid;
    }

    public void setTarid(String tarid) {
        this.tarid = tarid;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getBelongto() {
        return belongto;
    }

    public void setBelongto(String belongto) {
        this.belongto = belongto;
    }

    /**
     * getEdit and getIsEdit return the same isEdit field, and the two setters write it as well.
     */
    public Boolean getEdit() {
        return isEdit;
    }

    public void setEdit(Boolean edit) {
        isEdit = edit;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    /**
     * Shares the isCollection field with getIsCollection and setIsCollection.
     */
    public Boolean getCollection() {
        return isCollection;
    }

    public void setCollection(Boolean collection) {
        isCollection = collection;
    }

    public int getMessageState() {
        return messageState;
    }

    public void setMessageState(int messageState) {
        this.messageState = messageState;
    }

    public int getPlayVoiceState() {
        return playVoiceState;
    }

    public void setPlayVoiceState(int playVoiceState) {
        this.playVoiceState = playVoiceState;
    }

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getOriginalText() {
        return originalText;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public String getTranslationText() {
        return translationText;
    }

    public void setTranslationText(String translationText) {
        this.translationText = translationText;
    }


    @Override
    public int getItemType() {
        // Returns the raw messageType, so for example a message with messageType 2 is shown by
        // whatever layout the adapter registered for type 2.
        return messageType;
    }

    public Boolean getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(Boolean collection) {
        isCollection = collection;
    }

    public Boolean getIsEdit() {
        return isEdit;
    }

    public void setIsEdit(Boolean edit) {
        isEdit = edit;
    }

    /**
     * getExpand and getIsExpand both read isExpand; either setter changes what both return.
     */
    public boolean getExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }


    public boolean getIsExpand() {
        return isExpand;
    }

    public void setIsExpand(boolean expand) {
        isExpand = expand;
    }

    /**
     * isWrite is set only through the constructor or setIsWrite and starts false after the no-arg
     * constructor.
     */
    public boolean getIsWrite() {
        return isWrite;
    }

    public void setIsWrite(boolean isWrite) {
        this.isWrite = isWrite;
    }
}
