/*
 * Response whose data carries a chat log's download URL, on top of BaseResult's status fields.
 */
package com.te.iol8.telibrary.data.bean;

import com.te.iol8.telibrary.data.result.BaseResult;

/**
 * 聊天记录下载地址
 */
public class ChatLogEntity extends BaseResult {
    public ChatLog data;

    public ChatLog getData() {
        return data;
    }

    public class ChatLog {
        public String downloadUrl;

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
