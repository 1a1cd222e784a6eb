/*
 * Recycler holder that wraps a BookCommentItemView and forwards each BookCommentBean to it,
 * passing the holder's presenter as the PageHost.
 */
package com.dralaro.reader.world.holder;

import android.view.View;

import androidx.annotation.NonNull;

import bean.BookCommentBean;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.base.recyclerview.BaseHolder;

import presenter.PageHost;

public class BookCommentViewHolder extends BaseHolder<BookCommentItemView, BookCommentBean> {

    public BookCommentViewHolder(@NonNull BookCommentItemView itemView) {
        super(itemView);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
    }


    @Override
    public void setPresenter(FragmentPresenter presenter) {
        super.setPresenter(presenter);
    }

    @Override
    public void bindData(BookCommentBean viewData, int dataIndex) {
        // The presenter must be set and must implement PageHost before binding; otherwise the cast
        // throws.
        this.contentView.bindData(viewData, (PageHost) presenter);
    }
}
