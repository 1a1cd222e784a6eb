/*
 * Holder for the book list header: it shows the data's title in LongTailBookTopItemView's title
 * view, or removes the title when there is none. The presenter override only delegates to
 * BaseHolder.
 */
package com.dralaro.reader.world.holder;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.base.recyclerview.BaseHolder;

import app.channel.item.LongTailBookTopData;

/**
 * 冷门书籍 列表头
 *
 */
public class LongTailBookTopViewHolder extends BaseHolder<LongTailBookTopItemView, LongTailBookTopData> {
    public LongTailBookTopViewHolder(@NonNull LongTailBookTopItemView itemView) {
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
    public void bindData(LongTailBookTopData bean, int position) {
        // A null or empty title sets GONE, so the row keeps no space for it, but bean itself must
        // not be null. After a bind, the view's default title text has either been replaced or
        // hidden.
        if (!TextUtils.isEmpty(bean.title)) {
            contentView.titleView.setText(bean.title);
            contentView.titleView.setVisibility(View.VISIBLE);
        } else {
            contentView.titleView.setVisibility(View.GONE);
        }
    }

}
