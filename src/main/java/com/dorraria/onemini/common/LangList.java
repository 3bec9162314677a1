/*
 * Builds the fixed list of twelve selectable languages. Each entry pairs a string code with the
 * string resource for the language's display name. One variant stores only the resource id; the
 * other also resolves the display name through a Context. LangSelectPresenter uses the Context
 * variant and then marks the current language by matching these codes.
 */
package com.dorraria.onemini.common;

import android.content.Context;

import com.dorraria.onemini.R;
import com.dorraria.onemini.common.bean.LangBean;

import java.util.ArrayList;
import java.util.List;

public class LangList {

    /**
     * Each call returns a new mutable list, so callers may change or mark items without affecting
     * other callers.
     */
    public static List<LangBean> getLangList(){
        List<LangBean> list = new ArrayList<>();

        // Codes are strings and skip values (after "7" comes "10"), so they are matched by string
        // equality, never used as list positions.
        list.add(new LangBean("1", R.string.lang_Chinese));
        list.add(new LangBean("2", R.string.lang_English));
        list.add(new LangBean("3", R.string.lang_Japanese));
        list.add(new LangBean("4", R.string.lang_French));
        list.add(new LangBean("5", R.string.lang_German));
        list.add(new LangBean("6", R.string.lang_Russian));
        list.add(new LangBean("7", R.string.lang_Korean));
        list.add(new LangBean("10", R.string.lang_Italian));
        list.add(new LangBean("11", R.string.lang_Spanish));
        list.add(new LangBean("12", R.string.lang_Portuguese));
        list.add(new LangBean("13", R.string.lang_Arabic));
        list.add(new LangBean("20", R.string.lang_Thai));

        return list;
    }

    /**
     * 带语种名称的语言列表
     * @param context
     * @return
     */
    public static List<LangBean> getLangList(Context context){
        // Names come from the context's resources at call time, so they follow the current locale.
        // The list must be rebuilt to show names in a newly chosen locale.
        List<LangBean> list = new ArrayList<>();

        list.add(new LangBean("1", context.getResources().getString(R.string.lang_Chinese), R.string.lang_Chinese));
        list.add(new LangBean("2", context.getResources().getString(R.string.lang_English), R.string.lang_English));
        list.add(new LangBean("3", context.getResources().getString(R.string.lang_Japanese), R.string.lang_Japanese));
        list.add(new LangBean("4", context.getResources().getString(R.string.lang_French), R.string.lang_French));
        list.add(new LangBean("5", context.getResources().getString(R.string.lang_German), R.string.lang_German));
        list.add(new LangBean("6", context.getResources().getString(R.string.lang_Russian), R.string.lang_Russian));
        list.add(new LangBean("7", context.getResources().getString(R.string.lang_Korean), R.string.lang_Korean));
        list.add(new LangBean("10", context.getResources().getString(R.string.lang_Italian), R.string.lang_Italian));
        list.add(new LangBean("11", context.getResources().getString(R.string.lang_Spanish), R.string.lang_Spanish));
        list.add(new LangBean("12", context.getResources().getString(R.string.lang_Portuguese), R.string.lang_Portuguese));
        list.add(new LangBean("13", context.getResources().getString(R.string.lang_Arabic), R.string.lang_Arabic));
        list.add(new LangBean("20", context.getResources().getString(R.string.lang_Thai), R.string.lang_Thai));

        return list;
    }
}
