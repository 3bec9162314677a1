/*
 * Wraps a call response by extending BaseResult with one CallInfo payload in data, plus three
 * string constants that callers can compare against status values. CallInfo's seven String fields
 * are public and also exposed through plain getters and setters with no checks.
 */
package com.te.iol8.telibrary.data.bean;

import com.te.iol8.telibrary.data.result.BaseResult;

public class CallEntity extends BaseResult {
    /**
     * Null until set, so callers must check it before reading any CallInfo field.
     */
    public CallInfo data;

    /**
     * The constants are only declared here and nothing in this class compares against them, so
     * callers decide which field they are matched to.
     */
    public static final String NONE_ONLINE = "None_Online";
    public static final String TR_BUSY = "TR_BUSY";
    public static final String ALLOCATED = "Allocated";

    public CallInfo getData() {
        return data;
    }

    public void setData(CallInfo data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so creating one from outside needs an enclosing instance,
     * for example entity.new CallInfo().
     */
    public class CallInfo {
        public String flowId;
        public String linkType;
        public String code;
        public String msg;
        public String agoraAPPKey;
        public String agoraJoinChannelByKey;
        public String agoraRecordingServiceKey;

        public String getFlowId() {
            return flowId;
        }

        public void setFlowId(String flowId) {
            this.flowId = flowId;
        }

        public String getLinkType() {
            return linkType;
        }

        public void setLinkType(String linkType) {
            this.linkType = linkType;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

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

        public String getAgoraRecordingServiceKey() {
            return agoraRecordingServiceKey;
        }

        public void setAgoraRecordingServiceKey(String agoraRecordingServiceKey) {
            this.agoraRecordingServiceKey = agoraRecordingServiceKey;
        }
    }
}
