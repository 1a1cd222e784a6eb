/*
 * Shows up to eight books from a CommentItem in two rows of four. onConfigure builds the header
 * views through TextViewFactory and adds two empty horizontal rows. onUnbind binds the header,
 * then fills the first row with items 0-3 and the second row with items 4-7. It reuses cells
 * already in a row, creates the missing ones and hides the extras. A cell click reports statistics
 * and opens that book's detail page.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.skin.weiget.SkinLinearLayout;
import com.dralaro.utils.ClickUtil;

import bean.BookBean;

import app.theme.ThemeParams;

import app.drawable.BookClassification;
import app.category.presenter.BookDetailPresenter;
import app.channel.item.CommentItem;
import app.channel.loader.StatisticsUtil;
import app.router.RouteLauncher;

import res.Dimens;

import widget.TextViewFactory;

import java.util.ArrayList;

/**
 * DESC：书籍列表item视图 (每行最多4个，超出两行展示不超过8个)
 */
public class BookDetailHorizontalItemView extends SkinLinearLayout<CommentItem> {
    public BookClassification<ViewGroup, TextView, ViewGroup, TextView> itemViews;
    public LinearLayout firstRow;
    public LinearLayout secondRow;

    public BookDetailHorizontalItemView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onConfigure(ThemeParams style) {
        setOrientation(LinearLayout.VERTICAL);
        itemViews = TextViewFactory.create(this);

        firstRow = new LinearLayout(getContext());
        firstRow.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams rowParams1 = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Only the first row gets a top margin, which separates the cells from the header views
        // above them.
        rowParams1.topMargin = Dimens.topMargin;
        addView(firstRow, rowParams1);

        secondRow = new LinearLayout(getContext());
        secondRow.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams rowParams2 = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        addView(secondRow, rowParams2);
    }

    @Override
    public void onUnbind(ThemeParams style, CommentItem item) {
        final ArrayList<BookBean> items = item.items;
        // An empty or null list returns early and leaves the views from the previous bind
        // unchanged.
        int size = item.items == null ? 0 : items.size();
        if (size == 0) {
            return;
        }

        TextViewFactory.bind(item, itemViews, null);

        // 第一行
        int firstRowCount = Math.min(size, 4);
        int firstRowChildCount = firstRow.getChildCount();
        // The loop runs to the larger of the needed count and the existing child count, so extra
        // cells from an earlier, longer list get hidden. For example, 4 old cells and 2 books:
        // cells 2 and 3 are set GONE.
        int maxFirstRow = Math.max(firstRowCount, firstRowChildCount);

        for (int j = 0; j < maxFirstRow; j++) {
            if (j >= size) {
                if (firstRow.getChildAt(j) == null) {
                    break;
                } else {
                    firstRow.getChildAt(j).setVisibility(GONE);
                }
                continue;
            }

            BookDetailHorizontalContentView view;
            if (firstRow.getChildAt(j) == null) {
                view = new BookDetailHorizontalContentView(firstRow.getContext());
                firstRow.addView(view);
            } else {
                view = (BookDetailHorizontalContentView) firstRow.getChildAt(j);
                view.setVisibility(VISIBLE);
            }

            final BookBean book = items.get(j);
            view.bindData(j, style, book);
            // Each bind sets a new listener, so a reused cell always opens the book it currently
            // shows.
            view.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View v) {
                    reportItemClick(item, book);
                }
            });
        }

        // 第二行
        if (size <= 4) {
            secondRow.setVisibility(GONE);
            return;
        } else {
            secondRow.setVisibility(VISIBLE);
        }

        // Counts only the books left after the first row; books past the eighth are never shown.
        size = size - 4;
        int secondRowCount = Math.min(size, 4);
        int secondRowChildCount = secondRow.getChildCount();
        int maxSecondRow = Math.max(secondRowCount, secondRowChildCount);

        for (int k = 0; k < maxSecondRow; k++) {
            // Second-row cell k shows item k + 4. For example, 6 books fill cells 0 and 1 with
            // items 4 and 5, and any older cells 2 and 3 are hidden.
            final int pos = k + 4;
            if (pos >= item.items.size()) {
                if (secondRow.getChildAt(k) == null) {
                    break;
                } else {
                    secondRow.getChildAt(k).setVisibility(GONE);
                }
                continue;
            }

            BookDetailHorizontalContentView view;
            if (secondRow.getChildAt(k) == null) {
                view = new BookDetailHorizontalContentView(secondRow.getContext());
                secondRow.addView(view);
            } else {
                view = (BookDetailHorizontalContentView) secondRow.getChildAt(k);
                view.setVisibility(VISIBLE);
            }

            final BookBean book = items.get(pos);
            // Passes the column k rather than the item index, so the right-margin rule works
            // within this row.
            view.bindData(k, style, book);
            view.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View v) {
                    reportItemClick(item, book);
                }
            });
        }
    }

    /**
     * Sends the item-level report only when the item has a title, and the page click report only
     * under a BookDetailPresenter, using the detail page's bookId. The book's detail page opens in
     * every case.
     */
    private void reportItemClick(CommentItem item, BookBean book) {
        if (!TextUtils.isEmpty(item.title)) {
            StatisticsUtil.reportPageItem(item, item.statId, "",
                    String.valueOf(book.bookId), "", "");
        }
        FragmentPresenter fragmentPresenter = presenter;
        if (fragmentPresenter instanceof BookDetailPresenter) {
            StatisticsUtil.reportPageClick(
                    item.statId,
                    String.valueOf(book.bookId),
                    String.valueOf(((BookDetailPresenter) fragmentPresenter).bookId)
            );
        }
        RouteLauncher.openBookDetail(book.bookId, book.coverUrl);
    }
}
