/*
 * Wraps a response whose data holds a list of TranslatorStat entries. The list is package-private
 * and exposed through getList and setList, and both data and list are null until assigned, so
 * callers must check each level.
 */
package com.te.iol8.telibrary.data.bean;

import com.te.iol8.telibrary.data.result.BaseResult;

import java.util.ArrayList;

public class TranslatorStatEntity extends BaseResult {
    public TranslatorStatResult data;

    public TranslatorStatResult getData() {
        return data;
    }

    public void setData(TranslatorStatResult data) {
        this.data = data;
    }

    public class TranslatorStatResult {

        ArrayList<TranslatorStat> list;

        public ArrayList<TranslatorStat> getList() {
            return list;
        }

        public void setList(ArrayList<TranslatorStat> list) {
            this.list = list;
        }
    }
}
