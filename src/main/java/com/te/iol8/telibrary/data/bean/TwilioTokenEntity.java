/*
 * Wraps a response whose data carries connection settings: a user id and token, an ip, a UTC
 * timestamp, two upload-related URLs with their own token, two host and port pairs, and a domain.
 * All twelve fields are public Strings with matching getters and setters that store values as
 * given, so ports and the timestamp arrive as text that callers must parse. TwilioToken is a
 * non-static inner class, so creating one needs an enclosing TwilioTokenEntity.
 */
package com.te.iol8.telibrary.data.bean;

import com.te.iol8.telibrary.data.result.BaseResult;

public class TwilioTokenEntity extends BaseResult {
    /**
     * Null until set, so check it before reading any connection field.
     */
    public TwilioToken data;

    public TwilioToken getData() {
        return data;
    }

    public void setData(TwilioToken data) {
        this.data = data;
    }

    public class TwilioToken {
        public String userId;
        public String token;
        public String ip;
        /**
         * The timestamp is kept exactly as received, with no time zone or format conversion here.
         */
        public String utcTimestamp;
        public String qiNiuUploadImageUrl;
        public String qiNiuToken;
        public String qiNiuBaseUrl;
        public String openfireHost;
        /**
         * Ports are text here, so a value like "1234" needs Integer.parseInt before use, and that
         * call throws NumberFormatException on empty or non-numeric input.
         */
        public String openfirePort;
        public String xmppDomain;
        public String xmppHost;
        public String xmppPort;

        public String getXmppDomain() {
            return xmppDomain;
        }

        public void setXmppDomain(String xmppDomain) {
            this.xmppDomain = xmppDomain;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getUtcTimestamp() {
            return utcTimestamp;
        }

        public void setUtcTimestamp(String utcTimestamp) {
            this.utcTimestamp = utcTimestamp;
        }

        public String getQiNiuUploadImageUrl() {
            return qiNiuUploadImageUrl;
        }

        public void setQiNiuUploadImageUrl(String qiNiuUploadImageUrl) {
            this.qiNiuUploadImageUrl = qiNiuUploadImageUrl;
        }

        public String getQiNiuToken() {
            return qiNiuToken;
        }

        public void setQiNiuToken(String qiNiuToken) {
            this.qiNiuToken = qiNiuToken;
        }

        public String getQiNiuBaseUrl() {
            return qiNiuBaseUrl;
        }

        public void setQiNiuBaseUrl(String qiNiuBaseUrl) {
            this.qiNiuBaseUrl = qiNiuBaseUrl;
        }

        public String getXmppHost() {
            return xmppHost;
        }

        public void setXmppHost(String xmppHost) {
            this.xmppHost = xmppHost;
        }

        public String getXmppPort() {
            return xmppPort;
        }

        public void setXmppPort(String xmppPort) {
            this.xmppPort = xmppPort;
        }

        public String getOpenfireHost() {
            return openfireHost;
        }

        public void setOpenfireHost(String openfireHost) {
            this.openfireHost = openfireHost;
        }

        public String getOpenfirePort() {
            return openfirePort;
        }

        public void setOpenfirePort(String openfirePort) {
            this.openfirePort = openfirePort;
        }
    }
}
