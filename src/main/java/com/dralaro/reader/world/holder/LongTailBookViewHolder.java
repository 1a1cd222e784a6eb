/*
 * Book row holder that uses a BookVerticalContentView. It sets the view's style once at init, and
 * on every bind passes the book plus the presenter, if that presenter is a ChannelPresenter.
 */
package com.dralaro.reader.world.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.world.ui.view.BookVerticalContentView;

import bean.BookBean;

import app.category.presenter.ChannelPresenter;

/**
 * 冷门书籍 - 书籍
 */
public class LongTailBookViewHolder extends BaseHolder<BookVerticalContentView, BookBean> {
    public LongTailBookViewHolder(@NonNull BookVerticalContentView itemView) {
        super(itemView);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        ((BookVerticalContentView) itemView).initStyle(false);
    }


    @Override
    public void bindData(BookBean bean, int position) {
        // Any presenter that is not a ChannelPresenter, or no presenter at all, reaches bindBook
        // as null instead of failing a cast; false and 0 are passed as fixed arguments.
        contentView.bindBook(bean, false, (presenter instanceof ChannelPresenter ? (ChannelPresenter)presenter : null),0);
    }

}
