/*
 * Carries the message history of one flow: client, flow and translator identifiers, translator
 * display details, and the messages in imNodeList. Each message is a ChatList inner object holding
 * body, sender and receiver ids, a message id, a subject and a creation time, all kept as Strings
 * with no parsing. The list getter returns the stored list itself, so changes a caller makes to it
 * show up in this entity.
 */
package com.te.iol8.telibrary.data.bean;

import java.util.ArrayList;

public class ChatListEntity {
    public String clientUserId;
    public String flowId;
    public String translatorId;
    public String translatorIcon;
    public String translatorRemark;
    public String translatorName;

    /**
     * Null until set, so code that iterates it must treat a missing list differently from an empty
     * one.
     */
    public ArrayList<ChatList> imNodeList;

    public String getClientUserId() {
        return clientUserId;
    }

    public void setClientUserId(String clientUserId) {
        this.clientUserId = clientUserId;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getTranslatorId() {
        return translatorId;
    }

    public void setTranslatorId(String translatorId) {
        this.translatorId = translatorId;
    }

    public String getTranslatorIcon() {
        return translatorIcon;
    }

    public void setTranslatorIcon(String translatorIcon) {
        this.translatorIcon = translatorIcon;
    }

    public String getTranslatorRemark() {
        return translatorRemark;
    }

    public void setTranslatorRemark(String translatorRemark) {
        this.translatorRemark = translatorRemark;
    }

    public String getTranslatorName() {
        return translatorName;
    }

    public void setTranslatorName(String translatorName) {
        this.translatorName = translatorName;
    }

    public ArrayList<ChatList> getImNodeList() {
        return imNodeList;
    }

    public void setImNodeList(ArrayList<ChatList> imNodeList) {
        this.imNodeList = imNodeList;
    }

    /**
     * This is a non-static inner class, so each ChatList needs an enclosing ChatListEntity to be
     * created, as in entity.new ChatList().
     */
    public class ChatList {
        public String body;
        /**
         * Kept as raw text with no format enforced here, so any sorting or parsing by time is left
         * to callers.
         */
        public String creatTime;
        public String fromId;
        public String messageId;
        public String subject;
        public String toId;

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getCreatTime() {
            return creatTime;
        }

        public void setCreatTime(String creatTime) {
            this.creatTime = creatTime;
        }

        public String getFromId() {
            return fromId;
        }

        public void setFromId(String fromId) {
            this.fromId = fromId;
        }

        public String getMessageId() {
            return messageId;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getToId() {
            return toId;
        }

        public void setToId(String toId) {
            this.toId = toId;
        }
    }
}
