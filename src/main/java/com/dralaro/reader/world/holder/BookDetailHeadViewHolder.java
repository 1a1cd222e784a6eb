/*
 * Adapter holder that passes each BookDetailHeadData to its BookDetailHeadItemView, together with
 * the presenter acting as the PageHost the view needs for fragment lookups, routing and click
 * tracking.
 */
package com.dralaro.reader.world.holder;

import android.view.View;

import androidx.annotation.NonNull;

import model.BookDetailHeadData;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.base.recyclerview.BaseHolder;

import presenter.PageHost;

public class BookDetailHeadViewHolder extends BaseHolder<BookDetailHeadItemView, BookDetailHeadData> {

    public BookDetailHeadViewHolder(@NonNull BookDetailHeadItemView itemView) {
        super(itemView);
    }

    @Override
    public void onDestroy(View view) {
        super.onDestroy(view);
    }

    @Override
    public void setPresenter(FragmentPresenter presenter) {
        super.setPresenter(presenter);
    }

    @Override
    public void onBind(BookDetailHeadData data, int pos) {
        // The presenter given through setPresenter must implement PageHost, or this cast throws. A
        // null presenter would fail later inside bindData.
        PageHost pageHost = (PageHost) this.presenter;
        holderView.bindData(data, pageHost);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
