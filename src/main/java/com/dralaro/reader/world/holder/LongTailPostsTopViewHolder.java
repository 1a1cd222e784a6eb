/*
 * Posts header holder that forwards each LongTailPostsTopData and the holder's presenter to
 * LongTailPostsTopItemView, which styles the tabs and routes tab clicks through that presenter.
 */
package com.dralaro.reader.world.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.base.recyclerview.BaseHolder;

import app.channel.item.LongTailPostsTopData;

/**
 * Posts列表头
 *
 */
public class LongTailPostsTopViewHolder extends BaseHolder<LongTailPostsTopItemView, LongTailPostsTopData> {
    public LongTailPostsTopViewHolder(@NonNull LongTailPostsTopItemView itemView) {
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
    public void bindData(LongTailPostsTopData bean, int position) {
        // The presenter must match the data's type, because the item view casts it when a tab is
        // clicked.
        contentView.bindData(bean, presenter);
    }


}
