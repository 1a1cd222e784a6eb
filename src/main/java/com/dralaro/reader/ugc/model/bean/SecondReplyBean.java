/*
 * A list row that pairs a parent reply with a child reply, plus display flags for its place in the
 * list; the constructor sets viewType 4.
 */
package com.dralaro.reader.ugc.model.bean;

import androidx.annotation.NonNull;

import app.list.ListItem;

import java.io.Serializable;

/**
 * 二级回复Bean
 */
public class SecondReplyBean extends ListItem implements Serializable {
    public ReplyBean mFaterReplyBean;// 父回复
    public ReplyBean mChildReplyBean;// 子回复
    public boolean isChapterReply;// 是否是章评
    public boolean isShowAllMore;// 是否展示全部更多
    public boolean isFirstItemIndex;// 是否第一个显示的item
    public boolean isEndItemIndex;// 是否最后一个显示的item
    public boolean isCurrentReplyItem;// 是否为当前跳转指向的评论

    public SecondReplyBean() {
        super();
        viewType = 4;
    }

    @NonNull
    @Override
    public SecondReplyBean clone() {
        // If super.clone throws CloneNotSupportedException, the trace is printed and null is
        // returned.
        SecondReplyBean bean = null;
        try {
            bean = (SecondReplyBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
