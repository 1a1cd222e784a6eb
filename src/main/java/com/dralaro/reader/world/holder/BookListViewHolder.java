/*
 * Binds one book per row as a list entry, turning on list mode for the view when the holder is set
 * up and passing a one-based rank on each bind.
 */
package com.dralaro.reader.world.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.world.ui.view.BookVerticalContentView;

import bean.BookBean;

public class BookListViewHolder extends BaseHolder<BookVerticalContentView, BookBean> {

    public BookListViewHolder(@NonNull BookVerticalContentView itemView) {
        super(itemView);
    }
    @Override
    public void initView(View view) {
        super.initView(view);
        ((BookVerticalContentView) itemView).setListMode(true);
    }

    @Override
    public void bindData(BookBean item, int position) {
        // Adds 1 to the position so that ranks shown in the list start at 1 rather than 0.
        contentView.bindBook(item, true, presenter, position + 1);
    }
}
