/*
 * Shows a paged list of books for a tag or a board under a title bar. The refresh, load-more and
 * callback paths share page and loadGeneration: refresh resets page to 1 and raises the
 * generation, load more raises page, and load sends the request to the label or the board loader.
 * First-page answers go straight to callback, which replaces or appends according to the current
 * page; load-more answers go through a wrapper that drops them once the generation has moved on.
 */
package com.dralaro.reader.world.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.widget.titlebar.TitleBar;
import com.dralaro.reader.widget.view.BasePageRecyclerView;
import com.dralaro.reader.world.holder.BookListViewHolder;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;

import app.category.presenter.TagDetailPresenter;
import app.channel.item.ViewTypes;
import app.list.ListItem;

/**
 * The books of one tag (label) or one board, paged: RouteLauncher.openTagDetail(name, id, isTag).
 */
public class TagDetailFragment extends BaseFragment<TagDetailPresenter> {

    public String tagName;
    public String tagId;
    public boolean isTag;
    /**
     * The page the next answer belongs to; callback reads it when the answer arrives, not when the
     * request was made.
     */
    public int page = 1;
    public BasePageRecyclerView recyclerView;
    /**
     * Raised by each refresh; load-more wrappers compare against it to spot answers that are out
     * of date.
     */
    private int loadGeneration;

    public TagDetailPresenter.TagDetailCallback callback = new TagDetailPresenter.TagDetailCallback() {
        @Override
        public void onLoaded(ArrayList<ListItem> listItems, boolean isLast) {
            if (listItems == null) {
                // A null answer is treated as an empty page, so setData and addData always get a
                // list.
                listItems = new ArrayList<>();
            }
            if (page == 1) {
                recyclerView.setData(listItems, isLast);
            } else {
                recyclerView.addData(listItems, isLast);
            }
        }

        @Override
        public void onFailed(boolean loadMore) {
            if (loadMore) {
                // Steps back the page that the load-more listener raised, so the next load more
                // retries that page.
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
        // Arguments are read without a null check, so the fragment must be opened with them;
        // TAG_IS_TAG defaults to true, so a missing flag loads label books.
        Bundle args = getArguments();
        tagName = args.getString("TAG_NAME");
        tagId = args.getString("TAG_ID");
        isTag = args.getBoolean("TAG_IS_TAG", true);

        LinearLayout rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard));
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setId(R.id.id_common_titlebar);
        titleBar.enableBackButton(true);
        titleBar.setTitle(tagName);
        rootLayout.addView(titleBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.titlebar_height)));

        recyclerView = new BasePageRecyclerView(getContext(), true, false);
        recyclerView.setPresenter(mPresenter);
        recyclerView.registerHolder(ViewTypes.VIEW_TYPE_TAG_BOOK, BookListViewHolder.class);
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        listParams.leftMargin = listParams.rightMargin = ResourceUtil.getDimen(R.dimen.dp_16);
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

    public void load(boolean loadMore) {
        TagDetailPresenter.TagDetailCallback pageCallback = loadMore ? loadMoreCallback() : callback;
        if (isTag) {
            mPresenter.loadLabelBooks(pageCallback, loadMore, tagId, page);
        } else {
            mPresenter.loadBoardBooks(pageCallback, loadMore, tagId, page);
        }
    }

    /** Drops a load-more answer that arrives after a refresh has reset the page. */
    private TagDetailPresenter.TagDetailCallback loadMoreCallback() {
        final int generation = loadGeneration;
        return new TagDetailPresenter.TagDetailCallback() {
            @Override
            public void onLoaded(ArrayList<ListItem> listItems, boolean isLast) {
                // Example: a load more for page 2 starts at generation 0, then a refresh sets page
                // to 1 and the generation to 1; the late page-2 answer sees 0 != 1 and is dropped,
                // so it is neither appended to the fresh list nor allowed to lower page.
                if (generation == loadGeneration) {
                    callback.onLoaded(listItems, isLast);
                }
            }

            @Override
            public void onFailed(boolean loadMore) {
                if (generation == loadGeneration) {
                    callback.onFailed(loadMore);
                }
            }
        };
    }

    @Override
    public String getPageName() {
        return "标签详情页";
    }
}
