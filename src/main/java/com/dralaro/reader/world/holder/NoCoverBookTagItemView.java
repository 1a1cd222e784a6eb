/*
 * Shows books as a two-column ConstraintLayout grid of NoCoverContentView items, at most eight,
 * each opening the book's detail page on click. initContent creates the grid inside the base
 * view's container. bindBooks reuses children by index, creates missing ones with constraints from
 * createLayoutParams, and hides surplus ones.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dralaro.reader.R;
import com.dralaro.reader.world.ui.view.BaseBookTagItemView;
import com.dralaro.reader.world.ui.view.NoCoverContentView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import app.channel.item.ChoiceListItem;
import app.router.RouteLauncher;

import bean.BookBean;

import res.Dimens;

import java.util.ArrayList;

public class NoCoverBookTagItemView extends BaseBookTagItemView {
    public int itemHeight;
    public int startPadding;

    public int endPadding;
    public ConstraintLayout contentLayout;

    public NoCoverBookTagItemView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initContent() {
        startPadding = Dimens.PADDING_EDGE;
        endPadding = Dimens.PADDING_INNER;
        itemHeight = ResourceUtil.getDimen(R.dimen.dp_53);
        contentLayout = new ConstraintLayout(context);
        contentLayout.setPadding(0, Dimens.PADDING_TOP, 0, 0);
        contentLayout.setId(View.generateViewId());
        container.addView(contentLayout);
    }

    @Override
    public void bindBooks(ChoiceListItem sectionItem, ArrayList<BookBean> bookBeans) {
        // An empty or null list returns early, so the grid keeps its previous books.
        if (bookBeans == null || bookBeans.size() == 0) return;

        final int dataLength = bookBeans.size();
        // For example, 3 books over 8 children binds 0-2 and hides 3-7, while 12 books on an empty
        // grid creates only 0-7.
        final int childCount = Math.max(Math.min(dataLength, 8), contentLayout.getChildCount()); // 最多显示8本书
        for (int i = 0; i < childCount; i++) {
            View v = contentLayout.getChildAt(i);
            if (i >= dataLength) { // 隐藏
                if (v == null) break;
                v.setVisibility(GONE);
            } else { // 显示
                BookBean book = bookBeans.get(i);
                if (v != null) { // 已初始化
                    v.setVisibility(VISIBLE);
                } else { // 未初始化
                    v = new NoCoverContentView(getContext());
                    v.setId(View.generateViewId());
                    // New children are added in index order, so createLayoutParams can anchor to
                    // the children at i-1 and i-2 already present.
                    contentLayout.addView(v, createLayoutParams(v, i));
                }
                ((NoCoverContentView) v).bind(book);
                // Replaced on each bind so the click opens the book currently bound at this index.
                v.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                    @Override
                    public void onAvoidQuickClick(View v) {
                        RouteLauncher.openBookDetail(book.id, book.name);
                    }
                });
            }
        }
    }

    /**
     * Zero width with a 0.5 width percent splits the grid into columns. Even positions anchor to
     * the parent start and odd ones to the parent end and their left neighbour. For example,
     * position 3 sits right of child 2 and below child 1. Edge padding goes on the outer side and
     * inner padding on the side facing the other column.
     */
    public ConstraintLayout.LayoutParams createLayoutParams(View view, int position) {
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, itemHeight);
        params.matchConstraintPercentWidth = 0.5f;
        // 偶数左列
        if (position % 2 == 0) {
            view.setPadding(startPadding, 0, endPadding, 0);
            params.startToStart = contentLayout.getId();
            if (position == 0) {
                params.topToTop = contentLayout.getId();
            } else {
                params.topToBottom = contentLayout.getChildAt(position - 2).getId();
            }
        } else { // 奇数右列
            view.setPadding(endPadding, 0, startPadding, 0);
            params.endToEnd = contentLayout.getId();
            params.startToEnd = contentLayout.getChildAt(position - 1).getId();
            if (position == 1) {
                params.topToTop = contentLayout.getId();
            } else {
                params.topToBottom = contentLayout.getChildAt(position - 2).getId();
            }
        }
        return params;
    }
}
