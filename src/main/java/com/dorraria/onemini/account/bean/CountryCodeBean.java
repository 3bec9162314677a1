/*
 * Holds one calling-code entry read from assets/countryCode.json: the names cName and eName, the
 * code without "+", and the letter it is grouped under.
 */
package com.dorraria.onemini.account.bean;

/**
 * 国家区号 (assets/countryCode.json)
 */
public class CountryCodeBean {

    private String cName;
    private String eName;
    private String code; // 不带 "+"
    private String firstChar; // 分组字母

    public String getCName() {
        return cName;
    }

    public String getEName() {
        return eName;
    }

    public String getCode() {
        return code;
    }

    public String getFirstChar() {
        return firstChar;
    }
}
