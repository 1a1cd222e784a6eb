/*
 * Recycler holder that spans the full row and binds each new-user sign-task section into its
 * NUserSignTaskItemView.
 */
package com.dralaro.reader.world.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;

import app.channel.item.CommentSectionItem;

/**
 * 新人任务签到
 */
public class NUserSignTaskViewHolder extends BaseHolder<NUserSignTaskItemView, CommentSectionItem> {

    public NUserSignTaskViewHolder(@NonNull NUserSignTaskItemView itemView) {
        super(itemView);
    }

    @Override
    public boolean isFullSpan() {
        return true;
    }

    @Override
    public void onViewCreated(View adsView) {
        super.onViewCreated(adsView);
    }

    @Override
    public void onBind(CommentSectionItem sectionItem, int position) {
        // bindData ignores null and re-issues both network requests on every bind.
        view.bindData(sectionItem);
    }

}
