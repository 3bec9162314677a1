package com.dorraria.onemini.http.utils;

/**
 * @description:<p>文件下载接口</p>
 */
public interface OKFileCallBack extends com.te.iol8.telibrary.interf.OKFileCallBack {
}
