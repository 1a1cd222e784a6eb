/*
 * Footer holder that forwards each EmptyDataItem to LongTailBottomItemView.bindData, which shows
 * or hides the empty page; bindData here does not use the row position or the presenter.
 */
package com.dralaro.reader.world.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.base.recyclerview.BaseHolder;

import app.channel.item.EmptyDataItem;

/**
 * 列表尾部
 *
 */
public class LongTailBottomViewHolder extends BaseHolder<LongTailBottomItemView, EmptyDataItem> {
    public LongTailBottomViewHolder(@NonNull LongTailBottomItemView itemView) {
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
    public void bindData(EmptyDataItem bean, int position) {
        // Whether the empty page appears depends only on the item's showEmpty flag.
        contentView.bindData(bean);
    }

}
