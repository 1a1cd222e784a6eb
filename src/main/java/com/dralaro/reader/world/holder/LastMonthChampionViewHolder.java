/*
 * Binds a BookBean into a LastMonthChampionItemView by handing it the book, the row position and
 * the holder's presenter, cast to RankListPresenter.
 */
package com.dralaro.reader.world.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;

import bean.BookBean;

import app.category.presenter.RankListPresenter;

public class LastMonthChampionViewHolder extends BaseHolder<LastMonthChampionItemView, BookBean> {
    public LastMonthChampionViewHolder(@NonNull LastMonthChampionItemView itemView) {
        super(itemView);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
    }

    @Override
    public void bindData(BookBean bean, int position) {
        // The cast requires the presenter to be a RankListPresenter or null; any other presenter
        // type throws ClassCastException here.
        contentView.setData(bean, position, (RankListPresenter)presenter);
    }
}
