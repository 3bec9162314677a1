/*
 * Holds the account of an IM login, set at construction.
 */
package com.te.iol8.telibrary.data.bean;

/**
 * IM 登录信息
 */
public class LoginInfo {
    public String account;

    public LoginInfo(String account) {
        this.account = account;
    }
}
