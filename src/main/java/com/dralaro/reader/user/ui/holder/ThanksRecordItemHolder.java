/*
 * Thin holder that hands each BookInfoBean to its ThanksRecordItemView through bindRecord; layout,
 * read state and click routing all live in that view.
 */
package com.dralaro.reader.user.ui.holder;

import android.view.View;

import androidx.annotation.NonNull;

import app.bean.BookInfoBean;

import com.dralaro.reader.base.recyclerview.BaseHolder;

public class ThanksRecordItemHolder extends BaseHolder<ThanksRecordItemView, BookInfoBean> {

    public ThanksRecordItemHolder(@NonNull ThanksRecordItemView itemView) {
        super(itemView);
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
    }

    /**
     * Binding only forwards the item, since bindRecord resets every bound field itself.
     */
    @Override
    public void onBind(BookInfoBean item, int i) {
        ((ThanksRecordItemView) view).bindRecord(item);
    }
}
