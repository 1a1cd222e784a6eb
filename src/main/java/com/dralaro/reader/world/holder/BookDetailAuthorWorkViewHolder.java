/*
 * Binds a CommentItem by passing it and the holder's presenter to BookHorizontalItemView.bind; the
 * holder has no state or logic of its own.
 */
package com.dralaro.reader.world.holder;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;

import app.channel.item.CommentItem;

/**
 * 作者作品：the author's other books, in the book row view.
 */
public class BookDetailAuthorWorkViewHolder extends BaseHolder<BookHorizontalItemView, CommentItem> {
    public BookDetailAuthorWorkViewHolder(@NonNull BookHorizontalItemView view) {
        super(view);
    }

    @Override
    public void bindData(CommentItem item, int position) {
        contentView.bind(item, presenter);
    }
}
