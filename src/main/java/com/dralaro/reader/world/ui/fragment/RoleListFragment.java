/*
 * Builds a title bar and a one-column, paged role list in code, and loads it through
 * RoleListPresenter.loadRoles with the world id, book id and showId taken from the arguments.
 * Page-1 loads come from three places: the first load, pull-to-refresh and a status-change result.
 * They go through dataCallback and replace the data. Load-more requests pre-increment page and use
 * a callback stamped with loadGeneration, so any response that arrives after a reload is dropped.
 * hasMore gates load-more, and a failed load-more decrements page again.
 */
package com.dralaro.reader.world.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.widget.titlebar.TitleBar;
import com.dralaro.reader.widget.view.BasePageRecyclerView;
import com.dralaro.reader.world.holder.RoleListViewHolder;
import com.dralaro.utils.ResourceUtil;

import app.category.presenter.RoleListPresenter;
import app.channel.item.ViewTypes;
import app.list.ListItem;

import java.util.ArrayList;

public class RoleListFragment extends BaseFragment<RoleListPresenter> {

    /**
     * Argument keys read in onCreateView.
     */
    public static final String BOOK_ID = "book_id";
    public static final String WORLD_ID = "world_id";
    public static final String SHOW_ID = "show_id";
    /**
     * The last page requested; 1 makes dataCallback replace the list instead of appending.
     */
    public int page = 1;
    public String worldId;
    public int bookId;
    public boolean showId;
    public BasePageRecyclerView recyclerView;
    /**
     * Stays false until a load reports it is not at the end, so load-more does nothing before the
     * first success.
     */
    public boolean hasMore = false;
    /**
     * Bumped on every reload; load-more callbacks capture it and ignore results once it has moved
     * on.
     */
    private int loadGeneration;

    public RoleListPresenter.RoleListCallback dataCallback = new RoleListPresenter.RoleListCallback() {
        @Override
        public void onLoaded(ArrayList<ListItem> items, boolean isEnd) {
            // page 1 replaces the data, and any higher page appends.
            if (page == 1) {
                recyclerView.setData(items, isEnd);
            } else {
                recyclerView.addData(items, isEnd);
            }
            hasMore = !isEnd;
        }

        @Override
        public void onFailed(boolean loadMore) {
            // A failed load-more undoes the increment, so the next attempt asks for the same page
            // again; for example, page 3 fails, page returns to 2, and the retry asks for 3.
            if (loadMore) {
                page--;
                recyclerView.onLoadMoreFailed();
            } else {
                recyclerView.showLoadError();
            }
        }
    };

    /**
     * Example: a page-2 request captures generation 3, and the user then refreshes, so generation
     * becomes 4; the late page-2 result or failure is discarded instead of being appended to the
     * fresh page 1, and page is not decremented.
     */
    private RoleListPresenter.RoleListCallback loadMoreCallback() {
        final int generation = loadGeneration;
        return new RoleListPresenter.RoleListCallback() {
            @Override
            public void onLoaded(ArrayList<ListItem> items, boolean isEnd) {
                if (generation == loadGeneration) {
                    dataCallback.onLoaded(items, isEnd);
                }
            }

            @Override
            public void onFailed(boolean loadMore) {
                if (generation == loadGeneration) {
                    dataCallback.onFailed(loadMore);
                }
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // The arguments must be set; bookId defaults to 1 and showId to false when they are
        // missing.
        bookId = arguments.getInt(BOOK_ID, 1);
        worldId = arguments.getString(WORLD_ID);
        showId = arguments.getBoolean(SHOW_ID, false);

        LinearLayout rootLayout = new LinearLayout(getContext());
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard));

        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setId(R.id.id_common_titlebar);
        titleBar.enableBackButton(true);
        titleBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.titlebar_height)));
        rootLayout.addView(titleBar);

        LinearLayout.LayoutParams recyclerViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        recyclerViewParams.leftMargin = ResourceUtil.getDimen(R.dimen.dp_16);
        recyclerViewParams.rightMargin = ResourceUtil.getDimen(R.dimen.dp_16);

        recyclerView = new BasePageRecyclerView(getContext(), true, false);
        recyclerView.setLoadingLottie("lottie/loading/rank_item_book.json");
        recyclerView.setLayoutParams(recyclerViewParams);
        // A grid with one span, so each role fills a full row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
        recyclerView.getRecyclerView().setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
        recyclerView.setPresenter(mPresenter);
        recyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.registerHolder(ViewTypes.VIEW_TYPE_ROLE, RoleListViewHolder.class);
        rootLayout.addView(recyclerView);

        recyclerView.setOnRefreshListener(() -> {
            // page is reset before the reload, so dataCallback replaces the data, and the
            // generation bump drops any load-more still in flight.
            page = 1;
            loadGeneration++;
            mPresenter.loadRoles(dataCallback,false, worldId, bookId, 1, showId);
        });

        recyclerView.setOnLoadMoreListener(() -> {
            // Load-more only fires when the last response was not at the end.
            if (hasMore) {
                // Pre-increment: page already holds the requested number when the callback checks
                // it, and onFailed rolls it back.
                mPresenter.loadRoles(loadMoreCallback(),true, worldId, bookId, ++page, showId);
            }
        });

        // The first load uses dataCallback directly, and page is already 1.
        mPresenter.loadRoles(dataCallback,false, worldId, bookId, 1, showId);

        return rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getPageName() {
        return "角色列表";
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.role);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Reload the list when a role's status changed on the opened page
        if (requestCode == 34 && resultCode == Activity.RESULT_OK) {
            // Only a result for request 34 with RESULT_OK and a true STATUS_CHANGE extra triggers
            // a full reload from page 1.
            if (data != null && data.getBooleanExtra("STATUS_CHANGE", false)) {
                page = 1;
                loadGeneration++;
                mPresenter.loadRoles(dataCallback,false, worldId, bookId, 1, showId);
            }
        }
    }
}
