/*
 * Wraps a response whose data holds a list of StarTranslator entries. The list field is
 * package-private but readable and replaceable through getList and setList, and both data and list
 * stay null until set.
 */
package com.te.iol8.telibrary.data.bean;

import com.te.iol8.telibrary.data.result.BaseResult;

import java.util.ArrayList;

public class StarTranslatorEntity extends BaseResult {

    public StarTranslatorResult data;

    public StarTranslatorResult getData() {
        return data;
    }

    public void setData(StarTranslatorResult data) {
        this.data = data;
    }

    public class StarTranslatorResult {

        ArrayList<StarTranslator> list;

        public ArrayList<StarTranslator> getList() {
            return list;
        }

        public void setList(ArrayList<StarTranslator> list) {
            this.list = list;
        }
    }
}
