/*
 * Binds a ReviewItem into a TicketFansItemView, passing the book id read from the hosting book
 * detail fragment's presenter and the holder's presenter along with it.
 */
package com.dralaro.reader.world.holder;

import android.view.View;

import androidx.annotation.NonNull;

import app.channel.item.ReviewItem;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.world.ui.fragment.BookDetailFragment;

import presenter.PageHost;

public class TicketFansViewHolder extends BaseHolder<TicketFansItemView, ReviewItem> {

    public TicketFansViewHolder(@NonNull TicketFansItemView itemView) {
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
    public void bindData(ReviewItem fansData, int position) {
        // The presenter must be a PageHost whose view is a BookDetailFragment; otherwise these
        // casts throw ClassCastException.
        holderView.bindData(fansData, ((BookDetailFragment) ((PageHost)presenter).getView()).mPresenter.bookId, presenter);
    }
}
