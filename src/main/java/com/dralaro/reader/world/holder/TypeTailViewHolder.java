/*
 * Recycler holder that passes each ToggleItem to its TypeTailItemView, which then shows or hides
 * the empty page.
 */
package com.dralaro.reader.world.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.base.recyclerview.BaseHolder;

import app.channel.item.ToggleItem;

public class TypeTailViewHolder extends BaseHolder<TypeTailItemView, ToggleItem> {
    public TypeTailViewHolder(@NonNull TypeTailItemView itemView) {
        super(itemView);
    }

    @Override
    public void onBind(ToggleItem data, int position) {
        view.bindData(data);
    }

    @Override
    public void initView(View v) {
        // Both initView and setPresenter here only call BaseHolder's versions, adding nothing of
        // their own.
        super.initView(v);
    }

    @Override
    public void setPresenter(FragmentPresenter fragmentPresenter) {
        super.setPresenter(fragmentPresenter);
    }
}
