/*
 * Describes a download granted after a charge: its type (batch or single chapter), URL, book and
 * chapter ids, a file name mapped from fileName onto bookName, a formatted size, a token, and
 * start and end chapters mapped from scid and ecid. The fields are public for JSON binding, and
 * writeToParcel and the Parcel constructor copy all thirteen in the same order.
 */
package com.dralaro.reader.fee.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Description: 下载参数
 */
public class FeeDownloadInfo implements Parcelable {

    /** 下载类型 */
    public int    downloadType;
    public String downloadUrl;

    public int    bookId;
    public int    chapterId;
    public int    feeUnit;

    @JSONField(name = "fileName")
    public String bookName;

    /** 格式化过后的文件大小 */
    public String fileSize;
    /** 书籍token */
    public String token;

    /** 开始章节序号 */
    @JSONField(name = "scid")
    public int    startChapterId;
    /** 结束章节序号 */
    @JSONField(name = "ecid")
    public int    endChapterId;

    public int    c1;
    public int    c2;

    public String encData;

    /** 批量下载 */
    public static final int DOWNLOAD_TYPE_BATCH   = 4;
    /** 章节下载 */
    public static final int DOWNLOAD_TYPE_CHAPTER = 2;

    public FeeDownloadInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor field for field; ints and
        // strings carry no tags, so a mismatch reads shifted values instead of failing.
        dest.writeInt(this.downloadType);
        dest.writeString(this.downloadUrl);
        dest.writeInt(this.bookId);
        dest.writeInt(this.chapterId);
        dest.writeInt(this.feeUnit);
        dest.writeString(this.bookName);
        dest.writeString(this.fileSize);
        dest.writeString(this.token);
        dest.writeInt(this.startChapterId);
        dest.writeInt(this.endChapterId);
        dest.writeInt(this.c1);
        dest.writeInt(this.c2);
        dest.writeString(this.encData);
    }

    /**
     * Reverse of writeToParcel, reached through CREATOR when the object is unparceled.
     */
    public FeeDownloadInfo(Parcel in) {
        this.downloadType = in.readInt();
        this.downloadUrl = in.readString();
        this.bookId = in.readInt();
        this.chapterId = in.readInt();
        this.feeUnit = in.readInt();
        this.bookName = in.readString();
        this.fileSize = in.readString();
        this.token = in.readString();
        this.startChapterId = in.readInt();
        this.endChapterId = in.readInt();
        this.c1 = in.readInt();
        this.c2 = in.readInt();
        this.encData = in.readString();
    }

    public static final Creator<FeeDownloadInfo> CREATOR = new Creator<FeeDownloadInfo>() {
        @Override
        public FeeDownloadInfo createFromParcel(Parcel source) {
            return new FeeDownloadInfo(source);
        }

        @Override
        public FeeDownloadInfo[] newArray(int size) {
            return new FeeDownloadInfo[size];
        }
    };
}
