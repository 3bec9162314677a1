/*
 * Parcelable pair of a local file path and a remote URL, so it can travel in intents and bundles.
 * writeToParcel and the Parcel constructor must use the same field order, localPath then urlPath;
 * changing only one side swaps the two values on the receiving end. Either value may be null,
 * since Parcel string writes and reads accept null.
 */
package com.dorraria.onemini.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 查看大图：本地路径和网络地址
 */
public class PicturePathBean implements Parcelable {

    private String localPath;
    private String urlPath;

    public PicturePathBean(String localPath, String urlPath) {
        this.localPath = localPath;
        this.urlPath = urlPath;
    }

    protected PicturePathBean(Parcel in) {
        // The read order must match the write order in writeToParcel.
        localPath = in.readString();
        urlPath = in.readString();
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getUrlPath() {
        return urlPath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localPath);
        dest.writeString(urlPath);
    }

    @Override
    public int describeContents() {
        // 0 because the object carries no file descriptors.
        return 0;
    }

    public static final Creator<PicturePathBean> CREATOR = new Creator<PicturePathBean>() {
        @Override
        public PicturePathBean createFromParcel(Parcel in) {
            return new PicturePathBean(in);
        }

        @Override
        public PicturePathBean[] newArray(int size) {
            // The array is created empty, filled with nulls, for the framework to populate.
            return new PicturePathBean[size];
        }
    };
}
