/*
 * Binds a PagedListItem by handing it, with the holder's presenter, to
 * BookDetailActorView.bindData, which rebuilds the title and the avatar row.
 */
package com.dralaro.reader.world.holder;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;

import app.channel.item.PagedListItem;

/**
 * 书籍角色
 */
public class BookDetailActorViewHolder extends BaseHolder<BookDetailActorView, PagedListItem> {
    public BookDetailActorViewHolder(@NonNull BookDetailActorView view) {
        super(view);
    }

    @Override
    public void bindData(PagedListItem item, int position) {
        contentView.bindData(item, presenter);
    }
}
