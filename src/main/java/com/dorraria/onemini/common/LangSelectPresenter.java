/*
 * Keeps one language list for either source selection (langType 1) or target selection, and marks
 * the language that LanguageManager currently holds for that side. loadLangSelectList fills the
 * list from LanguageManager, while loadLangSelectList1 fills it from LangList with names resolved
 * through a Context. Both refill the same list instance before marking and passing it to the view,
 * so a reference taken through getList or held by an adapter keeps seeing the current contents.
 */
package com.dorraria.onemini.common;

import android.content.Context;

import com.dorraria.onemini.common.bean.LangBean;
import com.dorraria.onemini.manager.LanguageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 语言通用Presenter
 */
public class LangSelectPresenter<V extends ILangView> {

    private List<LangBean> list;
    private int langType;//1：翻译（源语言）  2：目的（目标语言）

    public List<LangBean> getList() {
        return list;
    }

    public LangSelectPresenter(int langType) {
        this.langType = langType;
    }

    /**
     * 加载语言列表并标记当前选中的语种
     *
     * @param v
     */
    public void loadLangSelectList(V v) {
        if (list == null) {
            list = new ArrayList<>();
        }
        // Clearing and refilling, rather than assigning a new list, keeps any adapter that holds
        // this list in sync.
        list.clear();
        list.addAll(LanguageManager.getInstance().getLangBeanList());
        // Any langType other than 1 is treated as target selection.
        if (langType == 1) {//源语言选择，目标语言不会改变
            selectLang(LanguageManager.getInstance().getResource().langId);
        } else {
            selectLang(LanguageManager.getInstance().getTarget().langId);
        }

        if (v != null) {
            v.showLangList(list);
        }
    }

    /**
     * 从本地语言列表加载并标记当前选中的语种
     * @param v
     */
    public void loadLangSelectList1(V v, Context context) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.clear();
        list.addAll(LangList.getLangList(context));
        if (langType == 1) {//源语言选择，目标语言不会改变
            selectLang(LanguageManager.getInstance().getResource().langId);
        } else {
            selectLang(LanguageManager.getInstance().getTarget().langId);
        }

        if (v != null) {
            v.showLangList(list);
        }
    }
    /**
     * Marks only the beans whose code equals langId and clears all the others; if nothing matches,
     * every bean ends up unselected. A load method must run first so that the list exists.
     */
    public void selectLang(String langId) {
        for (LangBean bean : list) {
            if (bean.langId.equals(langId)) {
                bean.isSelected = true;
            } else {
                bean.isSelected = false;
            }
        }
    }
}
