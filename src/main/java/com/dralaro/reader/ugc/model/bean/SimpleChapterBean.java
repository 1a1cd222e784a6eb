/*
 * Chapter and paragraph context with reaction counts and display flags, nested inside ReplyBean
 * through a Parcel. The Parcel constructor and writeToParcel must handle the same fields in the
 * same order, with each boolean stored as one byte. This class writes no ListItem state.
 */
package com.dralaro.reader.ugc.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.list.ListItem;

public class SimpleChapterBean extends ListItem implements Parcelable {

    public int mBookId;
    public int mChapterId;
    public int mParagraphId;
    public String mBookName;
    public String mChapterName;
    public String mReference;
    public String mBookAuthor;
    public int mAttitudeLabel;// 态度标签
    public int mRoast;// 吐槽
    public int mStem;// 吃梗
    public int mLike;// 点赞
    public boolean mExistReward;
    public int mRewardNum;
    public int mFaceKey;
    public boolean mIsFirst;
    public boolean mApplyThemeByReading;
    public boolean mIsNightMode;

    /**
     * Reads in exactly the order writeToParcel writes; mRewardNum comes before mExistReward on
     * both sides, and a change on one side only misaligns every later field.
     */
    public SimpleChapterBean(Parcel in) {
        mBookId = in.readInt();
        mChapterId = in.readInt();
        mParagraphId = in.readInt();
        mBookName = in.readString();
        mChapterName = in.readString();
        mReference = in.readString();
        mBookAuthor = in.readString();
        mAttitudeLabel = in.readInt();
        mRoast = in.readInt();
        mStem = in.readInt();
        mLike = in.readInt();
        mRewardNum = in.readInt();
        mExistReward = in.readByte() != 0;
        mFaceKey = in.readInt();
        mIsFirst = in.readByte() != 0;
        mApplyThemeByReading = in.readByte() != 0;
        mIsNightMode = in.readByte() != 0;
    }

    /**
     * ReplyBean's readParcelable locates this through the class loader to rebuild the nested
     * chapter.
     */
    public static final Creator<SimpleChapterBean> CREATOR = new Creator<SimpleChapterBean>() {
        @Override
        public SimpleChapterBean createFromParcel(Parcel in) {
            return new SimpleChapterBean(in);
        }

        @Override
        public SimpleChapterBean[] newArray(int size) {
            return new SimpleChapterBean[size];
        }
    };

    /**
     * Used when the fields are set directly rather than read from a Parcel.
     */
    public SimpleChapterBean() {}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the format the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mBookId);
        dest.writeInt(mChapterId);
        dest.writeInt(mParagraphId);
        dest.writeString(mBookName);
        dest.writeString(mChapterName);
        dest.writeString(mReference);
        dest.writeString(mBookAuthor);
        dest.writeInt(mAttitudeLabel);
        dest.writeInt(mRoast);
        dest.writeInt(mStem);
        dest.writeInt(mLike);
        dest.writeInt(mRewardNum);
        dest.writeByte((byte) (mExistReward ? 1 : 0));
        dest.writeInt(mFaceKey);
        dest.writeByte((byte) (mIsFirst ? 1 : 0));
        dest.writeByte((byte) (mApplyThemeByReading ? 1 : 0));
        dest.writeByte((byte) (mIsNightMode ? 1 : 0));
    }
}
