/*
 * Response to hanging up a call: BaseResult's status fields plus a HangCallInfo holding the call
 * record with ids, service and link type, times, duration, languages and translator id.
 */
package com.te.iol8.telibrary.data.bean;

import com.te.iol8.telibrary.data.result.BaseResult;

public class HangCallEntity extends BaseResult {
    public HangCallInfo data;

    public HangCallInfo getData() {
        return data;
    }

    /**
     * Fields with an initializer start as empty strings; callerId, serviceType and linkType start
     * as null.
     */
    public class HangCallInfo {
        public String flowId = "";
        public String clientCallerId = "";
        public String callerId;
        public String serviceType;
        public String linkType;
        public String startTime = "";
        public String endTime = "";
        public String duration = "";
        public String createTime = "";
        public String extraParams = "";
        public String sourceLanguageId = "";
        public String targetLanguageId = "";
        public String translatorId = "";

        public String getFlowId() {
            return flowId;
        }

        public String getClientCallerId() {
            return clientCallerId;
        }

        public String getTranslatorId() {
            return translatorId;
        }
    }
}
