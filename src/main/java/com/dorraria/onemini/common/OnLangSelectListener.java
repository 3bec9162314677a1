/*
 * Listener told which language bean was picked, with its type.
 */
package com.dorraria.onemini.common;

import com.dorraria.onemini.common.bean.LangBean;

/**
 * 语种选择监听
 */
public interface OnLangSelectListener {

    public void onLangSelect(int langType, LangBean bean);

}
