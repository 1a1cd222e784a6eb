/*
 * Binds an InsertAlbumBean by handing it to InsertAlbumView.bindData; unlike the other delegating
 * holders, it passes no presenter.
 */
package com.dralaro.reader.world.holder;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;

import com.dralaro.reader.world.bean.InsertAlbumBean;

/**
 * 插画推荐
 */
public class InsertAlbumViewHolder extends BaseHolder<InsertAlbumView, InsertAlbumBean> {
    public InsertAlbumViewHolder(@NonNull InsertAlbumView view) {
        super(view);
    }

    @Override
    public void bindData(InsertAlbumBean item, int position) {
        contentView.bindData(item);
    }
}
