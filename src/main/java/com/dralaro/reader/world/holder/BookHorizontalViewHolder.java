/*
 * Binds a two-row book card, which counts as a card item, by passing the comment item and the
 * holder's presenter to BookHorizontalItemView.bind.
 */
package com.dralaro.reader.world.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;

import app.channel.item.CommentItem;

/**
 * 横划好文Holder
 */
public class BookHorizontalViewHolder extends BaseHolder<BookHorizontalItemView, CommentItem> {

    public BookHorizontalViewHolder(@NonNull BookHorizontalItemView itemView) {
        super(itemView);
    }

    @Override
    public boolean isCardItem() {
        // Reports this row as a card item to BaseHolder.
        return true;
    }
    @Override
    public void initView(View itemView) {
        super.initView(itemView);
    }

    @Override
    public void bindData(CommentItem item, int position) {
        contentView.bind(item,presenter);
    }
}
