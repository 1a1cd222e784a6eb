/*
 * Recycler holder that shows one MultiVipData item through a MultiVipContentView. bind forwards
 * the item only when the holder's presenter is a VipPagePresenter; any other presenter leaves the
 * view unbound.
 */
package com.dralaro.reader.fee.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;

import app.fee.VipPagePresenter;

import app.fee.model.MultiVipData;

public class MultiVipViewHolder extends BaseHolder<MultiVipContentView, MultiVipData> {

    public MultiVipViewHolder(@NonNull MultiVipContentView contentView) {
        super(contentView);
    }

    @Override public void initView(View root) {
        super.initView(root);
    }

    @Override public void bind(MultiVipData dat, int position) {
        // The type check guards the cast; without a VipPagePresenter the content view keeps its
        // previous data.
        if (presenter instanceof VipPagePresenter) {
            contentView.bindData((VipPagePresenter) presenter, dat);
        }
    }

    /**
     * Returning true makes each item span the full width of a multi-column list.
     */
    @Override public boolean isFullSpan() {
        return true;
    }
}
