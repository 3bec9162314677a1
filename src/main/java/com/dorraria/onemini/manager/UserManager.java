package com.dorraria.onemini.manager;

/**
 * 用户 token 管理：保存最近一次从服务器取到的 H5 页面 token（/user/getToken）
 */
public class UserManager {

    private static final UserManager ourInstance = new UserManager();

    private String userToken = "";

    private UserManager() {
    }

    public static UserManager getInstance() {
        return ourInstance;
    }

    /**
     * The last H5 token fetched, or "" when none has been fetched yet.
     */
    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken == null ? "" : userToken;
    }
}
