/*
 * A list-item model for one topic post that carries its text, counters, images, labels,
 * display-style flags, badges and optional attachments such as a vote, a book, a chapter or
 * thanked users. View code such as AuthorTopicItemView reads these public fields to decide what to
 * show. It extends ListItem, and only the two image-list constructors set viewType to
 * TalkViewTypes.TOPIC. The other constructors leave viewType at whatever ListItem gives it.
 */
package com.dralaro.reader.ugc.ugcout.bean;

import android.text.Spanned;
import android.util.Pair;

import com.dralaro.reader.ugc.model.bean.SimpleBookBean;
import com.dralaro.reader.ugc.model.bean.SimpleChapterBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.list.ListItem;
import talk.TalkLabelItem;
import talk.UserInfo;
import topic.TopicUserBean;
import topic.VoteBean;
import talk.TalkViewTypes;

public class TopicBean extends ListItem implements Serializable {
    public String topicId;
    public String title; // 标题
    public String content;// 内容
    public Spanned contentSpan; // 内容TextView里展示的Span
    /**
     * AuthorTopicItemView checks this field to decide whether to show the content, but it displays
     * contentSpan, so both must be filled for the content to appear.
     */
    public String originalContent;
    public String channel;
    public int star;// 评分
    public long createTimeTs; //时间
    public String avatarUrl;//头像
    public int replyNum;
    public int likeNum;
    public int identity;
    public int circleNum;
    /**
     * Starts as an empty list, but the image-list constructors replace it with the passed list as
     * it is. Passing null therefore leaves imgs null, and the imgs.size() call in
     * AuthorTopicItemView would throw.
     */
    public List<String> imgs = new ArrayList<>();
    public String nickName;
    /**
     * Starts empty; AuthorTopicItemView hides the label row when it is null or empty.
     */
    public List<TalkLabelItem> talks = new ArrayList<>(); //相关标签
    public boolean mIsHistoryStyle;
    public boolean mIsMinePublishStyle;
    public boolean mIsBookLongStyle;
    public boolean mIsTalkLongStyle;
    public boolean mIsBookDetailsStyle;
    public boolean mIsWorldLongStyle;
    public String userName;
    public List<Pair<String, String>> links;
    public boolean mIsLike;
    public boolean isBoyBook;
    public List<String> starTags = new ArrayList<>();
    public int mViewStyle;
    public boolean mIsFollowPageStyle;
    public boolean mShowFollow;
    /**
     * AuthorTopicItemView reads voteBean for the "vote" channel, bookBean for "comment" and
     * userInfo for "thank", and hides the attachment panel when the matching one is missing.
     */
    public VoteBean voteBean;
    public UserInfo profileBean;
    public SimpleChapterBean simpleChapterBean;
    public BookJumpBean bookJumpBean;
    public SimpleBookBean bookBean;
    public List<TopicUserBean> userInfo; //感谢的用户信息
    public String channelId;
    public boolean mIsGold;
    public boolean mIsSilver;
    public int mFansGrade;

    /**
     * The only constructor that sets viewType; it keeps a reference to imgUrls rather than a copy.
     */
    public TopicBean(ArrayList<String> imgUrls, String channel, String content, int replyNum, int likeNum, String title, String topicId,
                     String nickName, String avatarUrl, String userName) {
        viewType = TalkViewTypes.TOPIC;
        imgs = imgUrls;
        this.content = content;
        this.channel = channel;
        this.replyNum = replyNum;
        this.likeNum = likeNum;
        this.title = title;
        this.topicId = topicId;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
        this.userName = userName;
    }

    /**
     * Same as the ten-argument constructor, with userName set to null.
     */
    public TopicBean(ArrayList<String> imgUrls, String channel, String content, int replyNum, int likeNum, String title, String topicId,
                     String nickName, String avatarUrl) {
        this(imgUrls, channel, content, replyNum, likeNum, title, topicId, nickName, avatarUrl, null);
    }


    /**
     * Leaves viewType unset, keeps imgs and talks as empty lists and stores mimeName as nickName.
     */
    public TopicBean(String topicId, String title, String content, String userName, String mimeName, String avatarUrl) {
        this.topicId = topicId;
        this.content = content;
        this.title = title;
        this.nickName = mimeName;
        this.avatarUrl = avatarUrl;
        this.userName = userName;
    }

    public TopicBean() {
    }

    /**
     * A plain holder of a jump target: url, label and two int codes that no shown code interprets.
     */
    public static class BookJumpBean {
        public String url;
        public String label;
        public int jumpType;
        public int jumpSource;
    }
}
