/*
 * View callback that receives the language list to display.
 */
package com.dorraria.onemini.common;

import com.dorraria.onemini.common.bean.LangBean;

import java.util.List;

public interface ILangView {

    void showLangList(List<LangBean> langBeanList);
}
