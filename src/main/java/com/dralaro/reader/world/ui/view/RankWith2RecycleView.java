/*
 * Puts two paging lists side by side: a fixed-width list of the category's ranks on the left, and
 * the chosen rank's books filling the rest. selectRank marks the chosen rank expanded, redraws the
 * left list, shows loading on the right and asks the presenter for the books. booksCallback then
 * fills the right list or shows a load error. Pulling to refresh the right list reloads the rank
 * stored in selectedRank.
 */
package com.dralaro.reader.world.ui.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.view.BasePageRecyclerView;
import com.dralaro.reader.world.holder.BookListViewHolder;
import com.dralaro.reader.world.holder.LastMonthChampionViewHolder;
import com.dralaro.reader.world.holder.RankLeftViewHolder;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;

import app.category.presenter.RankListPresenter;
import app.channel.item.ExpandableItem;
import app.channel.item.ViewTypes;
import app.list.ListItem;

/**
 * One rank page's category: its ranks on the left, the chosen rank's books (RANK_BOOKS) on the right.
 */
public class RankWith2RecycleView extends LinearLayout {
    public RankListPresenter presenter;
    public ExpandableItem category;
    public BasePageRecyclerView rankList;
    public BasePageRecyclerView bookList;
    /**
     * Starts at 0. The constructor loads only the rank list, so books appear once selectRank is
     * called.
     */
    public int selectedRank;

    /**
     * Category lists are not handled here; only book results and failures reach this view.
     */
    public RankListPresenter.RankListCallback booksCallback = new RankListPresenter.RankListCallback() {
        @Override
        public void onCateLoaded(ArrayList<ExpandableItem> cateList) {
        }

        @Override
        public void onBooksLoaded(ArrayList<ListItem> books) {
            bookList.setData(books, true);
        }

        @Override
        public void onFailed() {
            bookList.showLoadError();
        }
    };

    public RankWith2RecycleView(Context context, RankListPresenter presenter, ExpandableItem category) {
        super(context);
        this.presenter = presenter;
        this.category = category;
        rankList = new BasePageRecyclerView(context, false, false);
        rankList.setPresenter(presenter);
        rankList.registerHolder(ViewTypes.VIEW_TYPE_21, RankLeftViewHolder.class);
        rankList.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard_Bk));
        addView(rankList, new LayoutParams(ResourceUtil.getDimen(R.dimen.dp_80), LayoutParams.MATCH_PARENT));
        bookList = new BasePageRecyclerView(context, false, false);
        bookList.setPresenter(presenter);
        bookList.registerHolder(ViewTypes.RANK_BOOK, BookListViewHolder.class)
                .registerHolder(ViewTypes.LAST_TOP_BOOK, LastMonthChampionViewHolder.class);
        bookList.setRefreshListener(() -> selectRank(selectedRank));
        addView(bookList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        rankList.setData(category.getItems(), true);
    }

    /** Marks the rank at index chosen and loads its books. */
    public void selectRank(int index) {
        selectedRank = index;
        ArrayList<ListItem> ranks = category.getItems();
        // Exactly one rank ends up expanded: index 2 of 4 sets false, false, true, false.
        for (int i = 0; i < ranks.size(); i++) {
            ((ExpandableItem) ranks.get(i)).expanded = i == index;
        }
        rankList.getAdapter().notifyDataSetChanged();
        ExpandableItem rank = (ExpandableItem) ranks.get(index);
        bookList.showLoading();
        // The request carries the category's and the rank's subtitle and title, plus the number of
        // ranks in the category.
        presenter.loadBookList(booksCallback, category.subtitle, category.title, rank.subtitle, rank.title, true, ranks.size());
    }
}
