/*
 * Describes one selectable language: its id, display name, selection flag, source-or-target type
 * and the raw voice resource played for it. It travels either by Java serialization or as a
 * Parcelable.
 */
package com.dorraria.onemini.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 语言种类Bean
 */
public class LangBean implements Serializable ,Parcelable {

    public static final int RESOURSE_LANG = 1;//原语
    public static final int TARGET_LANG = 2;//目标语

    public String langName;
    public String langId;

    public boolean isSelected;
    public int langType;//语言类型，区分原文与目标语言，1原文，2译文

    public int langResourcesId;//语言对应的播放语音资源

    public LangBean() {
    }

    /**
     * Both this and the two-argument constructor leave isSelected false and langType 0. That 0
     * matches neither RESOURSE_LANG nor TARGET_LANG until a caller sets it.
     */
    public LangBean(String langId, String langName, int resourcesId) {
        this.langId = langId;
        this.langName = langName;
        this.langResourcesId = resourcesId;
    }

    public LangBean(String langId, int resourcesId) {
        this.langId = langId;
        this.langResourcesId = resourcesId;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in LangBean(Parcel): langId, langName, one
        // byte for isSelected, then langType and langResourcesId. Reordering or adding a field on
        // only one side shifts every later value.
        dest.writeString(this.langId);
        dest.writeString(this.langName);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.langType);
        dest.writeInt(this.langResourcesId);
    }

    protected LangBean(Parcel in) {
        this.langId = in.readString();
        this.langName = in.readString();
        this.isSelected = in.readByte() != 0;
        this.langType = in.readInt();
        this.langResourcesId = in.readInt();
    }

    public static final Parcelable.Creator<LangBean> CREATOR = new Parcelable.Creator<LangBean>() {
        @Override
        public LangBean createFromParcel(Parcel source) {
            return new LangBean(source);
        }

        @Override
        public LangBean[] newArray(int size) {
            return new LangBean[size];
        }
    };
}
