/*
 * Binds one row of a ticket ranking list: cover, name, vote count, a two-digit position number and
 * an info line limited in width. initView looks up the child views once and installs one click
 * listener. bindData refreshes the views for each row and stores the book id and cover URL in
 * fields, so that the listener opens whichever book the holder is showing at the moment of the
 * click.
 */
package com.dralaro.reader.world.holder;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseXmlHolder;
import com.dralaro.reader.base.recyclerview.HolderLayoutId;
import com.dralaro.reader.widget.image.BookCoverView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import bean.BookBean;

import app.drawable.TextStyleUtil;

import app.text.TextLayoutUtil;

import widget.TextViewFactory;

import app.router.RouteLauncher;

import app.text.BookInfoFormatter;

@HolderLayoutId(R.layout.item_past_tickets_rank)
@SuppressLint("NonConstantResourceId")
public class PastTicketsRankItemHolder extends BaseXmlHolder<BookBean> {

    public BookCoverView coverView;

    public TextView nameView;

    public TextView orderView;
    public TextView orderInvisibleView;

    public TextView ticketNumView;

    public TextView bookInfoView;

    /**
     * Copied from the bound book in bindData and read by the click listener, which is created only
     * once in initView; a recycled holder therefore opens the book from its latest bind.
     */
    public int bookId;
    public String coverUrl;

    public PastTicketsRankItemHolder(@NonNull ViewGroup parent, int viewType) {
        super(parent, viewType);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        coverView = view.findViewById(R.id.bcv_book);
        nameView = view.findViewById(R.id.tv_book_name);
        orderView = view.findViewById(R.id.tv_order);
        orderInvisibleView = view.findViewById(R.id.tv_order_invisible);
        ticketNumView = view.findViewById(R.id.tv_num);
        bookInfoView = view.findViewById(R.id.tv_book_info);

        // 封面大小
        coverView.setCoverSize(ResourceUtil.getDimen(R.dimen.dp_39));
        // The listener filters rapid repeat taps; any tap that passes routes to the book detail
        // page with the stored id and cover.
        view.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openBookDetail(bookId, coverUrl);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindData(BookBean book, final int position) {
        // A null book returns before any field or view changes, so the holder keeps whatever the
        // previous bind left on screen.
        if (book == null) {
            return;
        }
        bookId = book.bookId;
        coverUrl = book.coverUrl;
        coverView.setCover(book.coverUrl);
        TextViewFactory.bindHolder(this, book, position, null);

        nameView.setText(book.name);
        // The vote count comes from the book's rank field, with the ticket suffix appended.
        ticketNumView.setText(String.valueOf(book.rank) + "票");

        // The position is zero-based, so row 0 shows "01", row 6 shows "07" and row 11 shows "12";
        // only values below 10 get the leading zero.
        int order = position + 1;
        orderView.setText(order < 10 ? "0" + order : String.valueOf(order));
        // The same number style goes on the invisible order view, which keeps its width matched to
        // the visible number.
        TextStyleUtil.applyNumberStyle(orderView);
        TextStyleUtil.applyNumberStyle(orderInvisibleView);
        // Only the first three ranks get accent colours. Every other rank has its colour reset to
        // the default, so a recycled holder never keeps a top-three colour.
        switch (order) {
            case 1:
                orderView.setTextColor(ResourceUtil.getColor(R.color.FunctionColor_NotificationRed));
                break;
            case 2:
                orderView.setTextColor(ResourceUtil.getColor(R.color.BranColor_Other_OrangeD));
                break;
            case 3:
                orderView.setTextColor(ResourceUtil.getColor(R.color.BranColor_Other_Rang3Yellow));
                break;
            default:
                orderView.setTextColor(ResourceUtil.getColor(R.color.Text_16));
        }
        BookInfoFormatter.setBookInfoText(bookInfoView, book, calcTextWidth(), true);
    }

    /**
     * The available text width is the screen width minus the fixed dp_123 of layout space, minus
     * the measured width of "01" at the number text size, which is the width taken by the order
     * column.
     */
    private int calcTextWidth() {
        return ScreenUtil.getScreenWidth() - ResourceUtil.getDimen(R.dimen.dp_123) - TextLayoutUtil.measureTextWidth("01", ResourceUtil.getDimen(R.dimen.TextSize_BKN12), true);
    }
}
