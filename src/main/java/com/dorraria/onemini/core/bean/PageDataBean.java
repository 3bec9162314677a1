package com.dorraria.onemini.core.bean;

import java.util.List;

/**
 * 分页数据
 */
public class PageDataBean<T> {
    // 当前页数据
    public List<T> list;
    // 当前页码，0 表示服务器未返回
    public int pageNum;
}
