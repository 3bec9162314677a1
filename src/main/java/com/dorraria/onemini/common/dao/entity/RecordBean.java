/*
 * Holds one recording's metadata, texts and audio locations as public fields with getters and
 * setters, and carries them between Android components as a Parcelable. writeToParcel writes 14
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order. isUp is not part of the parcel, so a copy rebuilt from a Parcel starts with the
 * field default "0".
 */
package com.dorraria.onemini.common.dao.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 录音数据表实体类
 */
public class RecordBean implements Parcelable {

    /**
     * 录音Id
     */
    public String recordId;
    /**
     * 录音名字
     */
    public String name;
    /**
     * 录音日期
     */
    public long date;

    /**
     * 录音时长
     */
    public int duration;

    /**
     * 录音状态
     */
    public int state;

    /**
     * 源语言id
     */
    public String resId;

    /**
     * 目标语言id
     */
    public String tarId;

    /**
     * 录音原始数据ASR
     */
    public String recordText;

    /**
     * 录音目标语言数据
     */
    public String targetText;

    /**
     * 录音模式
     */
    public int recordModle;

    /**
     * 录音OSS路径
     */
    public String audioUrl;

    /**
     * 录音本地地址
     */
    public String audioLocalPath;

    /**
     * 创建时间
     */
    public String createTime;

    /**
     * 录音更新时间
     */
    public String updateTime;

    /**
     * 录音是否被传到服务端（不随Parcel传递）
     */
    public String isUp = "0";

    /**
     * 构造函数
     */
    public RecordBean() {
    }

    /**
     * 构造函数
     */
    protected RecordBean(Parcel in) {
        // The reads must match writeToParcel in type and order. Swapping two reads, such as name
        // and recordId, silently exchanges their values, and a mismatched type misaligns every
        // later field.
        this.recordId = in.readString();
        this.name = in.readString();
        this.date = in.readLong();
        this.duration = in.readInt();
        this.state = in.readInt();
        this.resId = in.readString();
        this.tarId = in.readString();
        this.recordText = in.readString();
        this.targetText = in.readString();
        this.recordModle = in.readInt();
        this.audioUrl = in.readString();
        this.audioLocalPath = in.readString();
        this.createTime = in.readString();
        // isUp is not read here, so it keeps its initializer value "0" whatever the sender's copy
        // held.
        this.updateTime = in.readString();
    }

    /**
     * 构造函数
     */
    public RecordBean(String recordId, String name, long date, int duration, int state,
                      String resId, String tarId, String recordText, String targetText,
                      int recordModle, String audioUrl, String audioLocalPath, String createTime, String updateTime, String isUp) {
        // Unlike the Parcel constructor, this one also sets isUp, so passing null replaces the "0"
        // default.
        this.recordId = recordId;
        this.name = name;
        this.date = date;
        this.duration = duration;
        this.state = state;
        this.resId = resId;
        this.tarId = tarId;
        this.recordText = recordText;
        this.targetText = targetText;
        this.recordModle = recordModle;
        this.audioUrl = audioUrl;
        this.audioLocalPath = audioLocalPath;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.isUp = isUp;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getTarId() {
        return tarId;
    }

    public void setTarId(String tarId) {
        this.tarId = tarId;
    }

    public String getRecordText() {
        // Returns an empty string for a null recordText so callers can use the result directly;
        // the public field itself can still be null.
        if(recordText == null) {
            return "";
        }
        return recordText;
    }

    public void setRecordText(String recordText) {
        this.recordText = recordText;
    }

    public String getTargetText() {
        // There is no null guard here, so targetText may be returned as null.
        return targetText;
    }

    public void setTargetText(String targetText) {
        this.targetText = targetText;
    }

    public int getRecordModle() {
        return recordModle;
    }

    public void setRecordModle(int recordModle) {
        this.recordModle = recordModle;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getAudioLocalPath() {
        return audioLocalPath;
    }

    public void setAudioLocalPath(String audioLocalPath) {
        this.audioLocalPath = audioLocalPath;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public int describeContents() {
        // 0 reports that the parcel contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the parcel layout that RecordBean(Parcel) reads, so a new field
        // must be added at the same position in both.
        dest.writeString(this.recordId);
        dest.writeString(this.name);
        // date is written as a long, and duration, state and recordModle as ints; the reader must
        // use the matching read calls.
        dest.writeLong(this.date);
        dest.writeInt(this.duration);
        dest.writeInt(this.state);
        dest.writeString(this.resId);
        dest.writeString(this.tarId);
        dest.writeString(this.recordText);
        dest.writeString(this.targetText);
        dest.writeInt(this.recordModle);
        dest.writeString(this.audioUrl);
        dest.writeString(this.audioLocalPath);
        dest.writeString(this.createTime);
        dest.writeString(this.updateTime);
    }

    /**
     * The Parcelable contract requires this static CREATOR field to rebuild instances;
     * createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Creator<RecordBean> CREATOR = new Creator<RecordBean>() {
        @Override
        public RecordBean createFromParcel(Parcel source) {
            return new RecordBean(source);
        }

        @Override
        public RecordBean[] newArray(int size) {
            // newArray only allocates the array, so every slot starts as null.
            return new RecordBean[size];
        }
    };

    public String getIsUp() {
        // Returns the upload flag, "0" by default; the setter and the full constructor can change
        // it, but the value does not survive parceling.
        return isUp;
    }

    public void setIsUp(String isUp) {
        this.isUp = isUp;
    }
}
