/*
 * Response giving the country id looked up by IP; unlike most responses here, not a BaseResult.
 */
package com.te.iol8.telibrary.data.bean;

/**
 * 根据ip查询的国家
 */
public class IpEntity {
    public IpInfo data;

    public IpInfo getData() {
        return data;
    }

    public class IpInfo {
        public String country_id;

        public String getCountry_id() {
            return country_id;
        }
    }
}
