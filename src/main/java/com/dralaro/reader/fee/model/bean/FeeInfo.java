/*
 * Wraps a fee response: the action describing the charge and its status, the download grant, and a
 * list of integer gears. Parcelling nests the two child objects, each written with its class name
 * so the reader can find its CREATOR.
 */
package com.dralaro.reader.fee.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Description: 支付返回信息
 */
public class FeeInfo implements Parcelable {
    public FeeActionInfo       action;
    public FeeDownloadInfo     downloadInfo;
    public List<Integer>       gear;

    public FeeInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.action, flags);
        dest.writeParcelable(this.downloadInfo, flags);
    }

    public FeeInfo(Parcel in) {
        // Reads action and then downloadInfo in the order written, using each class's loader to
        // resolve the nested CREATOR.
        this.action = in.readParcelable(FeeActionInfo.class.getClassLoader());
        this.downloadInfo = in.readParcelable(FeeDownloadInfo.class.getClassLoader());
    }

    public static final Creator<FeeInfo> CREATOR = new Creator<FeeInfo>() {
        @Override
        public FeeInfo createFromParcel(Parcel source) {
            return new FeeInfo(source);
        }

        @Override
        public FeeInfo[] newArray(int size) {
            return new FeeInfo[size];
        }
    };
}
