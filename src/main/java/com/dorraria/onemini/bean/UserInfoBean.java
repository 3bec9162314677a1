/*
 * Plain holder for a user's name, pas, sex and nickName fields.
 */
package com.dorraria.onemini.bean;

public class UserInfoBean {
    public String name;
    public String pas;
    public int sex;
    public String nickName;

}
