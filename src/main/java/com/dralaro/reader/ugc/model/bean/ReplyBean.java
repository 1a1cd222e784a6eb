/*
 * Holds one reply in a list and can travel in a Parcel. writeToParcel and the Parcel constructor
 * must handle the same fields in the same order, with each boolean stored as one byte and the
 * chapter as a nested SimpleChapterBean. isBoyBook and any ListItem state are not written, so a
 * copy rebuilt from a Parcel has their defaults.
 */
package com.dralaro.reader.ugc.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.list.ListItem;

import java.util.List;

/**
 * 回复Bean
 */
public class ReplyBean extends ListItem implements Parcelable {
    public String userName;
    public String avatar;
    public String nick;
    public int type;
    public String content;
    public int replyNum;
    public int likeNum;
    public long createTimeTs;
    public int level;
    public List<String> imgs;
    public String channel;
    public String channelId;
    public String topReplyId;
    public String replyId;
    public String parentId;
    public String topicId;
    public String topicChannel;
    public boolean isBoyBook;

    public boolean mIsSelfAuthor;// 标识是否为自己
    public boolean mIsLike;// 是否喜欢
    public boolean mIsLandlord;// 是否楼主
    public boolean mIsLoadMoreError;// 底部加载更多是否加载错误
    public int mFansGrade;
    public boolean mIsGold;
    public boolean mIsSilver;
    public SimpleChapterBean mChapterBean;
    public boolean mIsOpenState;// 是否展开了内容
    public String mInsertTopReplyId;// 插入置顶回复Id

    /**
     * Reads in exactly the order writeToParcel writes; parentId comes before replyId on both
     * sides, and moving or adding a field on one side only shifts every later value.
     */
    public ReplyBean(Parcel in) {
        userName = in.readString();
        avatar = in.readString();
        nick = in.readString();
        type = in.readInt();
        content = in.readString();
        replyNum = in.readInt();
        likeNum = in.readInt();
        createTimeTs = in.readLong();
        level = in.readInt();
        imgs = in.createStringArrayList();
        channel = in.readString();
        channelId = in.readString();
        topReplyId = in.readString();
        parentId = in.readString();
        topicId = in.readString();
        replyId = in.readString();
        topicChannel = in.readString();
        // The SimpleChapterBean class loader lets its CREATOR be found; a null chapter written by
        // writeParcelable reads back as null.
        mChapterBean = in.readParcelable(SimpleChapterBean.class.getClassLoader());
        mIsLoadMoreError = in.readByte() != 0;
        mIsLike = in.readByte() != 0;
        mIsLandlord = in.readByte() != 0;
        mIsOpenState = in.readByte() != 0;
        mInsertTopReplyId = in.readString();
        mIsSelfAuthor = in.readByte() != 0;
        mFansGrade = in.readInt();
        mIsGold = in.readByte() != 0;
        mIsSilver = in.readByte() != 0;
    }

    /**
     * Used when the fields are filled directly rather than read from a Parcel.
     */
    public ReplyBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(avatar);
        dest.writeString(nick);
        dest.writeInt(type);
        dest.writeString(content);
        dest.writeInt(replyNum);
        dest.writeInt(likeNum);
        dest.writeLong(createTimeTs);
        dest.writeInt(level);
        // Paired with createStringArrayList on the read side; a null list reads back as null.
        dest.writeStringList(imgs);
        dest.writeString(channel);
        dest.writeString(channelId);
        dest.writeString(topReplyId);
        dest.writeString(parentId);
        dest.writeString(topicId);
        dest.writeString(replyId);
        dest.writeString(topicChannel);
        dest.writeParcelable(mChapterBean, flags);
        dest.writeByte((byte) (mIsLoadMoreError ? 1 : 0));
        dest.writeByte((byte) (mIsLike ? 1 : 0));
        dest.writeByte((byte) (mIsLandlord ? 1 : 0));
        dest.writeByte((byte) (mIsOpenState ? 1 : 0));
        dest.writeString(mInsertTopReplyId);
        dest.writeByte((byte) (mIsSelfAuthor ? 1 : 0));
        dest.writeInt(mFansGrade);
        dest.writeByte((byte) (mIsGold ? 1 : 0));
        dest.writeByte((byte) (mIsSilver ? 1 : 0));
    }

    /**
     * The Parcelable machinery uses this to rebuild ReplyBean objects and arrays, delegating to
     * the Parcel constructor.
     */
    public static final Creator<ReplyBean> CREATOR = new Creator<ReplyBean>() {
        @Override
        public ReplyBean createFromParcel(Parcel in) {
            return new ReplyBean(in);
        }

        @Override
        public ReplyBean[] newArray(int size) {
            return new ReplyBean[size];
        }
    };
}
