package com.dorraria.onemini.http.utils;

/**
 * @description:<p>文件下载接口</p>
 */
public interface OKFileCallBack {
	void success();

	void progress(final int progress);

	void fail();
}
