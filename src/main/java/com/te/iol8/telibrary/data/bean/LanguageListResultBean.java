/*
 * Extends BaseResult with a data object that holds an ArrayList of LanguageBean, read through
 * getData().getList().
 */
package com.te.iol8.telibrary.data.bean;

import com.te.iol8.telibrary.data.result.BaseResult;

import java.util.ArrayList;

public class LanguageListResultBean extends BaseResult {

    public ReturnData data;


    public ReturnData getData() {
        return data;
    }

    public void setData(ReturnData data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing LanguageListResultBean; list
     * has no setter and is null until assigned.
     */
    public class ReturnData {
        private ArrayList<LanguageBean> list;

        public ArrayList<LanguageBean> getList() {
            return list;
        }
    }
}
