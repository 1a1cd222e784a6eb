/*
 * A Parcelable carrier for a topic's id, title, content, channel, star score, author user name,
 * nickname and avatar, so it can travel in an Intent or a Bundle. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, seven strings and one int, and Android
 * uses CREATOR to rebuild the object.
 */
package com.dralaro.reader.ugc.ugcout.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ForResultTopicBean implements Parcelable {
    public String topicId;
    public String title; // 标题
    public String content;// 内容
    public String channel;
    public int star;// 评分
    public String userName;
    public String nickName;
    public String avatarUrl;

    public ForResultTopicBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor. Reordering or
        // adding a field on one side only shifts every later read.
        dest.writeString(topicId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(channel);
        dest.writeInt(star);
        dest.writeString(userName);
        dest.writeString(nickName);
        dest.writeString(avatarUrl);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them.
     */
    public ForResultTopicBean(Parcel in) {
        topicId = in.readString();
        title = in.readString();
        content = in.readString();
        channel = in.readString();
        star = in.readInt();
        userName = in.readString();
        nickName = in.readString();
        avatarUrl = in.readString();
    }

    public static final Creator<ForResultTopicBean> CREATOR = new Creator<ForResultTopicBean>() {
        @Override
        public ForResultTopicBean createFromParcel(Parcel in) {
            return new ForResultTopicBean(in);
        }

        @Override
        public ForResultTopicBean[] newArray(int size) {
            return new ForResultTopicBean[size];
        }
    };
}
