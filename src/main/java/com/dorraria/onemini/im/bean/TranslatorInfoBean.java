/*
 * Holds a translator's details as strings: name, image, user id, version, flow id, conversation
 * mode, language direction, remark and the call source type. It implements Serializable, so
 * instances can go wherever Java serialization is used. Every field has a setter, so any holder of
 * the object can change it after construction.
 */
package com.dorraria.onemini.im.bean;

import java.io.Serializable;

public class TranslatorInfoBean implements Serializable {

    private String userName;
    private String image;
    private String callBackType;//呼叫来源类型
    private String userid;
    private String version;
    private String flowId;
    private String conversationMode;
    private String langDirection;
    private String translatorRemark;
    /**
     * Full constructor taking all nine fields in the listed order. All of them are Strings, so
     * passing two of them in the wrong order still compiles but stores the wrong values, for
     * example a flowId in version.
     */
    public TranslatorInfoBean(String userName, String image,String callBackType,String userid,String version,String flowId,String conversationMode, String langDirection,String translatorRemark) {
        this.userName = userName;
        this.image = image;
        this.callBackType = callBackType;
        this.userid = userid;
        this.version = version;
        this.flowId = flowId;
        this.conversationMode = conversationMode;
        this.langDirection = langDirection;
        this.translatorRemark = translatorRemark;
    }

  /**
   * Short constructor for userName, image, userid, langDirection and translatorRemark, in that
   * order. callBackType, version, flowId and conversationMode stay null, so code reading them from
   * such an instance must handle null.
   */
  public TranslatorInfoBean(String userName, String image, String userid, String langDirection, String translatorRemark) {
      this.userName = userName;
      this.image = image;
      this.userid = userid;
      this.langDirection = langDirection;
      this.translatorRemark = translatorRemark;
  }

    public String getTranslatorRemark() {
        return translatorRemark;
    }

    public void setTranslatorRemark(String translatorRemark) {
        this.translatorRemark = translatorRemark;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCallBackType() {
        return callBackType;
    }

    public void setCallBackType(String callBackType) {
        this.callBackType = callBackType;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getConversationMode() {
        return conversationMode;
    }

    public void setConversationMode(String conversationMode) {
        this.conversationMode = conversationMode;
    }

    public String getLangDirection() {
        return langDirection;
    }

    public void setLangDirection(String langDirection) {
        this.langDirection = langDirection;
    }
}
