/*
 * Carries the reply to switching an IM chat to a voice chat. It has a top-level msg, String code
 * and int result, plus a nested ResultData holding an Agora app key, a channel join key and its
 * own int code. msg, code and result have getters but no setters, so within this class only data
 * can be replaced.
 */
package com.dorraria.onemini.im.bean;

/**
 * im 转语音聊天返回
 */
public class ImRecallResultBean {

    public static final int SUCCESS = 1;
    public static final int FAILURE = 0;

    /**
     * ResultData is an inner, non-static class, so creating one with new needs an enclosing
     * ImRecallResultBean instance.
     */
    public class ResultData{

        private String agoraAPPKey;
        private String agoraJoinChannelByKey;
        private int code;

        public String getAgoraAPPKey() {
            return agoraAPPKey;
        }

        public void setAgoraAPPKey(String agoraAPPKey) {
            this.agoraAPPKey = agoraAPPKey;
        }

        public String getAgoraJoinChannelByKey() {
            return agoraJoinChannelByKey;
        }

        public void setAgoraJoinChannelByKey(String agoraJoinChannelByKey) {
            this.agoraJoinChannelByKey = agoraJoinChannelByKey;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }


    private String msg;
    /**
     * This String code is separate from the int code inside ResultData, and the two are read
     * through different getters.
     */
    private String code;
    private ResultData data;
    private int result;

    public int getResult() {
        return result;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ImRecallResultBean.ResultData getData() {
        return data;
    }

    public void setData(ImRecallResultBean.ResultData data) {
        this.data = data;
    }
}
