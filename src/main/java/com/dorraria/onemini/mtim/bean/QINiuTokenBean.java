/*
 * Read-only holder of an upload token and URL prefix, with no null defaults.
 */
package com.dorraria.onemini.mtim.bean;

/**
 * 七牛上传凭证：token 和文件访问地址前缀（文件地址 = baseUrl + key）
 */
public class QINiuTokenBean {
    private String token;
    private String baseUrl;

    public String getToken() {
        return token;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
