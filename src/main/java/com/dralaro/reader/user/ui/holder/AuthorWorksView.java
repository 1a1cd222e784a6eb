/*
 * Builds, entirely in code, a vertical block made of a header row, a horizontal row of book items
 * and a one-dp divider. The title stretches across the header and the more label sits fixed at its
 * end. bindData sets the title and rebuilds the book row from a list, with each item opening that
 * book's detail page when tapped. The child views are exposed as public fields for callers.
 */
package com.dralaro.reader.user.ui.holder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.ugc.model.bean.SimpleBookBean;
import com.dralaro.reader.widget.image.BookCoverView;
import com.dralaro.utils.ResourceUtil;

import java.util.List;

import app.router.RouteLauncher;

/**
 * 作者的作品：标题、“更多”、一排书（封面与书名，点开详情）与分割线
 */
public class AuthorWorksView extends LinearLayout {
    public TextView titleView;
    public TextView moreView;
    public LinearLayout booksLayout;
    public View dividerView;

    public AuthorWorksView(Context context) {
        this(context, null);
    }

    public AuthorWorksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        titleView = new TextView(context);
        // Zero width with weight 1 lets the title take all the space the more label leaves, which
        // pushes the label to the right edge.
        header.addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        moreView = new TextView(context);
        moreView.setText(R.string.works_more);
        header.addView(moreView);
        addView(header);
        booksLayout = new LinearLayout(context);
        addView(booksLayout);
        dividerView = new View(context);
        addView(dividerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.dp_1)));
    }

    /**
     * spacing 为书与书之间的间距
     */
    public void bindData(List<SimpleBookBean> books, String title, boolean editor, int spacing) {
        titleView.setText(title);
        // Clearing first means that rebinding the same view replaces the books instead of
        // appending a second set; an empty list leaves the row blank.
        booksLayout.removeAllViews();
        for (SimpleBookBean book : books) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            BookCoverView cover = new BookCoverView(getContext());
            cover.setCover(book.coverUrl);
            item.addView(cover);
            TextView name = new TextView(getContext());
            name.setText(book.name);
            item.addView(name);
            // The lambda captures this book's id and cover URL, so each item opens its own detail
            // page.
            item.setOnClickListener(v -> RouteLauncher.openBookDetail(book.bookId, book.coverUrl));
            // Every item gets an equal share of the row width, and the right margin is added after
            // each one, the last included, so n books give n gaps of spacing pixels.
            LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            params.rightMargin = spacing;
            booksLayout.addView(item, params);
        }
    }
}
