/*
 * Passes each book to SearchItemView.bind, together with the holder's presenter when that
 * presenter is a RankListPresenter.
 */
package com.dralaro.reader.world.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;

import app.category.presenter.RankListPresenter;

import bean.BookBean;

public class SearchViewHolder extends BaseHolder<SearchItemView, BookBean> {
    public SearchViewHolder(@NonNull SearchItemView view) {
        super(view);
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
    }

    @Override
    public void bind(BookBean data, int position) {
        // Any other presenter, or none, is passed as null, so a click logs the search-result event
        // instead of the rank report.
        view.bind(data, position, presenter instanceof RankListPresenter ? (RankListPresenter) presenter : null);
    }
}
