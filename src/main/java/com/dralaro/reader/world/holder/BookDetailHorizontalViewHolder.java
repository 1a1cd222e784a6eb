/*
 * ViewHolder that binds BookDetailHorizontalItemView to a CommentItem and gives "bookRecommend" as
 * its page key.
 */
package com.dralaro.reader.world.holder;

import androidx.annotation.NonNull;

import com.dralaro.reader.skin.ui.holder.SkinBaseHolder;

import app.channel.item.CommentItem;

/**
 * DESC：书籍列表ViewHolder
 */
public class BookDetailHorizontalViewHolder extends SkinBaseHolder<BookDetailHorizontalItemView, CommentItem> {
    public BookDetailHorizontalViewHolder(@NonNull BookDetailHorizontalItemView itemView) {
        super(itemView);
    }

    @Override
    public String getPageKey() {
        return "bookRecommend";
    }
}
