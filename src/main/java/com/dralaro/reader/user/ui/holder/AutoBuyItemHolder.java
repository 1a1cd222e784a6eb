/*
 * Binds one auto-subscribed book from a fee-order list to an inflated row with cover, name and a
 * cancel label. Tapping cancel hands the book id and the holder's current adapter position to the
 * presenter, cast to AutoBuyPresenter, which removes the item.
 */
package com.dralaro.reader.user.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseXmlHolder;
import com.dralaro.reader.base.recyclerview.HolderLayoutId;
import com.dralaro.reader.widget.image.BookCoverView;

import app.analytics.FeeOrderHelper;
import app.profile.AutoBuyPresenter;

/**
 * 自动订阅的一本书，取消即移出列表
 */
@HolderLayoutId(R.layout.item_auto_buy)
public class AutoBuyItemHolder extends BaseXmlHolder<FeeOrderHelper.OrderBookItem> {
    public BookCoverView bookCover;
    public TextView bookNameView;
    public TextView cancelView;

    public AutoBuyItemHolder(@NonNull ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
        bookCover = itemView.findViewById(R.id.auto_buy_item_book_cover);
        bookNameView = itemView.findViewById(R.id.auto_buy_item_book_name);
        cancelView = itemView.findViewById(R.id.auto_buy_item_cancel);
        cancelView.setText(R.string.auto_buy_cancel);
    }

    @Override
    public void onBind(FeeOrderHelper.OrderBookItem item, int position) {
        bookCover.setCover(item.coverUrl);
        bookNameView.setText(item.bookName);
        // The position is read when the tap happens, not at bind time, so the index stays right
        // after earlier rows were removed. The holder's presenter must be an AutoBuyPresenter, or
        // the cast throws.
        cancelView.setOnClickListener(v -> ((AutoBuyPresenter) presenter).removeItem(item.bookId, getAdapterPosition()));
    }
}
