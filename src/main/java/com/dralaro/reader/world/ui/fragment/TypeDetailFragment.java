/*
 * Shows a category's books under a title bar and three rows of filter options, with the list
 * taking the remaining height. Each row keeps the text of its chosen option in selected, and every
 * load sends all three texts together with typeId and page. A refresh and a filter tap both reset
 * page to 1 and raise loadGeneration before reloading. Load more raises page and routes its answer
 * through a wrapper that drops answers from an older generation.
 */
package com.dralaro.reader.world.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.widget.titlebar.TitleBar;
import com.dralaro.reader.widget.view.BasePageRecyclerView;
import com.dralaro.reader.world.holder.BookListViewHolder;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;

import app.category.presenter.TypeDetailPresenter;
import app.channel.item.ViewTypes;
import app.list.ListItem;

/**
 * One category's books (RouteLauncher.openTypeDetail(name, id)), filtered by finish status and
 * word count and sorted; a filter tap reloads from page 1.
 */
public class TypeDetailFragment extends BaseFragment<TypeDetailPresenter> {

    /**
     * One row of string ids per filter, and the first id of each row is its default choice. The
     * row order fixes which selected text goes into which loadBooks argument.
     */
    public static final int[][] FILTERS = {
            {R.string.all, R.string.serial, R.string.book_state_finish},
            {R.string.all, R.string.words50w, R.string.words100w, R.string.words_over_100w},
            {R.string.popularity, R.string.recent_update, R.string.recent_release}};

    public String typeName;
    public String typeId;
    /**
     * The page the next answer belongs to; onLoaded reads it when the answer arrives to choose
     * between replacing and appending.
     */
    public int page = 1;
    /** The chosen text of each filter row. */
    public String[] selected = new String[FILTERS.length];
    public BasePageRecyclerView recyclerView;
    private int loadGeneration;

    public TypeDetailPresenter.DetailCallback callback = new TypeDetailPresenter.DetailCallback() {
        @Override
        public void onLoaded(ArrayList<ListItem> books, boolean isFinish) {
            if (page == 1) {
                recyclerView.setData(books, isFinish);
            } else {
                recyclerView.addData(books, isFinish);
            }
        }

        @Override
        public void onError(boolean isLoadMore) {
            if (isLoadMore) {
                // Undoes the load-more raise so the next load more asks for the same page; e.g.
                // page 4 fails, page returns to 3, and the retry asks for 4 again.
                page--;
                recyclerView.onLoadMoreFailed();
            } else {
                recyclerView.showLoadError();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read without a null check, so the fragment must be opened with them.
        Bundle args = getArguments();
        typeName = args.getString("TYPE_NAME");
        typeId = args.getString("TYPE_ID");

        LinearLayout rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard));
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setId(R.id.id_common_titlebar);
        titleBar.enableBackButton(true);
        titleBar.setTitle(typeName);
        rootLayout.addView(titleBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.titlebar_height)));
        int pad = ResourceUtil.getDimen(R.dimen.dp_16);
        // The filter rows are built before the first load because createFilterRow fills selected
        // with each row's default text; loading earlier would send nulls.
        for (int row = 0; row < FILTERS.length; row++) {
            rootLayout.addView(createFilterRow(row), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        recyclerView = new BasePageRecyclerView(getContext(), true, false);
        recyclerView.setPresenter(mPresenter);
        recyclerView.registerHolder(ViewTypes.VIEW_TYPE_25, BookListViewHolder.class);
        // A height of 0 with a weight of 1 lets the list fill whatever space the title bar and
        // filter rows leave.
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        listParams.leftMargin = listParams.rightMargin = pad;
        rootLayout.addView(recyclerView, listParams);
        recyclerView.setOnRefreshListener(() -> {
            page = 1;
            loadGeneration++;
            load(false);
        });
        recyclerView.setOnLoadMoreListener(() -> {
            page++;
            load(true);
        });
        load(false);
        return rootLayout;
    }

    private View createFilterRow(final int row) {
        LinearLayout rowLayout = new LinearLayout(getContext());
        int pad = ResourceUtil.getDimen(R.dimen.dp_16);
        rowLayout.setPadding(pad, pad / 4, pad, pad / 4);
        // The default is stored as its text, not its string id, and that text is what the
        // presenter receives.
        selected[row] = ResourceUtil.getString(FILTERS[row][0]);
        for (int textId : FILTERS[row]) {
            final TextView option = new TextView(getContext());
            option.setText(ResourceUtil.getString(textId));
            option.setPadding(0, 0, pad, 0);
            // Highlighting compares texts, so at build time only the default option gets the
            // stronger color.
            option.setTextColor(ResourceUtil.getColor(option.getText().toString().equals(selected[row]) ? R.color.Text_80 : R.color.Text_40));
            option.setOnClickListener(v -> {
                // Every child of the row is an option TextView, so the cast holds; all options are
                // dimmed before the tapped one is highlighted.
                for (int i = 0; i < rowLayout.getChildCount(); i++) {
                    ((TextView) rowLayout.getChildAt(i)).setTextColor(ResourceUtil.getColor(R.color.Text_40));
                }
                option.setTextColor(ResourceUtil.getColor(R.color.Text_80));
                selected[row] = option.getText().toString();
                page = 1;
                // Raising the generation drops any pending load-more answer for the old filters,
                // so it cannot be appended to the newly filtered list.
                loadGeneration++;
                recyclerView.showLoading();
                load(false);
            });
            rowLayout.addView(option);
        }
        return rowLayout;
    }

    public void load(boolean loadMore) {
        // Example: after a tap on the second word-count option, selected[1] holds that option's
        // text, and every later page request carries it.
        mPresenter.loadBooks(loadMore ? loadMoreCallback() : callback, loadMore, typeId, page, selected[0], selected[1], selected[2]);
    }

    /** Drops a load-more answer that arrives after a refresh or a filter tap has reset the page. */
    private TypeDetailPresenter.DetailCallback loadMoreCallback() {
        final int generation = loadGeneration;
        return new TypeDetailPresenter.DetailCallback() {
            @Override
            public void onLoaded(ArrayList<ListItem> books, boolean isFinish) {
                if (generation == loadGeneration) {
                    callback.onLoaded(books, isFinish);
                }
            }

            @Override
            public void onError(boolean isLoadMore) {
                if (generation == loadGeneration) {
                    callback.onError(isLoadMore);
                }
            }
        };
    }

    @Override
    public String getPageName() {
        return "分类详情页";
    }
}
