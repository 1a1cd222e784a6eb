/*
 * Carries an ad page's image URL, local file path and a gravity value through a Parcel.
 * writeToParcel and the Parcel constructor use the same order: URL, then path, then gravity.
 */
package com.dralaro.reader.read.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广告页实体
 */
public class AdAlbumItemBean implements Parcelable {

    public String imageUrl;
    public String imageLocalPath;
    /**
     * The two-argument constructor keeps -1, and the value survives parceling.
     */
    public int gravity = -1;

    public AdAlbumItemBean(String url, String path) {
        imageUrl = url;
        imageLocalPath = path;
    }

    public AdAlbumItemBean(String url, String path, int gravity) {
        imageUrl = url;
        imageLocalPath = path;
        this.gravity = gravity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(imageLocalPath);
        dest.writeInt(gravity);
    }

    public static final Creator<AdAlbumItemBean> CREATOR = new Creator<AdAlbumItemBean>() {
        @Override
        public AdAlbumItemBean createFromParcel(Parcel source) {
            return new AdAlbumItemBean(source);
        }

        @Override
        public AdAlbumItemBean[] newArray(int size) {
            return new AdAlbumItemBean[size];
        }
    };

    /**
     * Reads in the order they were written. Changing one side without the other would swap or
     * misread the fields.
     */
    public AdAlbumItemBean(Parcel source) {
        imageUrl = source.readString();
        imageLocalPath = source.readString();
        gravity = source.readInt();
    }
}
