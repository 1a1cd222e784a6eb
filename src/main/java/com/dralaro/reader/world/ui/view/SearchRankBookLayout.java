/*
 * Turns a list of recommendation groups into a flat vertical stack of TextViews: for each group a
 * title line, then one numbered, tappable line per book.
 */
package com.dralaro.reader.world.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;

import app.router.RouteLauncher;
import bean.BookBean;
import bean.RecommendGroup;

/**
 * The search page's recommendations: each group's title, then its books, ranked; a book opens its
 * detail.
 */
public class SearchRankBookLayout extends LinearLayout {

    public SearchRankBookLayout(Context context) {
        this(context, null);
    }

    public SearchRankBookLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(ArrayList<RecommendGroup> groups) {
        // Old rows are cleared first, so calling setData again replaces the list instead of
        // appending to it; groups must not be null or the loop throws.
        removeAllViews();
        int pad = ResourceUtil.getDimen(R.dimen.dp_16) / 2;
        for (RecommendGroup group : groups) {
            TextView title = new TextView(getContext());
            title.setText(group.showName);
            title.setTextColor(ResourceUtil.getColor(R.color.Text_80));
            title.setPadding(0, pad, 0, pad);
            addView(title);
            for (int i = 0; i < group.books.size(); i++) {
                final BookBean book = group.books.get(i);
                TextView row = new TextView(getContext());
                // Numbering restarts at each group: the third book of any group reads "3  "
                // followed by its name.
                row.setText((i + 1) + "  " + book.name);
                row.setTextColor(ResourceUtil.getColor(R.color.Text_40));
                row.setPadding(0, pad / 2, 0, pad / 2);
                // book is a per-row final local, so each listener opens its own book's detail.
                row.setOnClickListener(v -> RouteLauncher.openBookDetail(book.bookId, book.coverUrl));
                addView(row);
            }
        }
    }
}
