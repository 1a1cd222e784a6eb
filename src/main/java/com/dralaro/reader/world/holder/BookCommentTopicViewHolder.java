/*
 * Binds a BookTalkItem by handing it, with the holder's presenter, to
 * BookCommentTopicView.bindData, which rebuilds the whole view.
 */
package com.dralaro.reader.world.holder;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;

import app.channel.item.BookTalkItem;

/**
 * 书籍评论入口
 */
public class BookCommentTopicViewHolder extends BaseHolder<BookCommentTopicView, BookTalkItem> {
    public BookCommentTopicViewHolder(@NonNull BookCommentTopicView view) {
        super(view);
    }

    @Override
    public void bindData(BookTalkItem item, int position) {
        contentView.bindData(item, presenter);
    }
}
