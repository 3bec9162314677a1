package com.te.iol8.telibrary.data.bean;

import com.te.iol8.telibrary.data.result.BaseResult;

public class HangupCallResult extends BaseResult {
    public ReturnData data;

    public class ReturnData {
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
    }
}
