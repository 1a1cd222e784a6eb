/*
 * Runs the search screen. onCreateView wires the search box and the history bin, adds a paged
 * result list that stays hidden until the first search, and asks the presenter for history, hot
 * words and recommended groups. search records the keyword, swaps the search content for the
 * result list and requests the first page; load more then raises page and asks for the next one.
 * Every presenter answer comes back through searchCallback.
 */
package com.dralaro.reader.world.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.databinding.FragmentSearchBinding;
import com.dralaro.reader.widget.view.BasePageRecyclerView;
import com.dralaro.reader.world.database.SearchRecord;
import com.dralaro.reader.world.holder.AdverBookViewHolder;
import com.dralaro.reader.world.holder.AdverExactSearchViewHolder;
import com.dralaro.reader.world.holder.SearchViewHolder;
import com.dralaro.reader.world.ui.view.SearchRankBookLayout;
import com.dralaro.utils.ResourceUtil;
import com.example.library.AutoFlowLayout;
import com.example.library.FlowAdapter;

import java.util.ArrayList;
import java.util.List;

import app.category.presenter.SearchPresenter;
import app.channel.item.ViewTypes;
import app.list.ListItem;
import history.SearchHistoryStore;

/**
 * Search (RouteLauncher.openSearch): history and hot words until a search; then the results, paged.
 * Every search keeps its keyword in the history; the bin clears it.
 */
public class SearchFragment extends BaseFragment<SearchPresenter> {

    public FragmentSearchBinding binding;
    public BasePageRecyclerView resultView;
    /**
     * The keyword of the latest search; load more reuses it, so editing the box without searching
     * does not change what further pages are fetched for.
     */
    public String keyword;
    /**
     * The last result page requested: search resets it to 1, load more raises it before the
     * request, and a failed load more lowers it again.
     */
    public int page = 1;

    public SearchPresenter.SearchCallback searchCallback = new SearchPresenter.SearchCallback() {
        @Override
        public void onResults(ArrayList<ListItem> listItems, boolean isLast, String firstId, int mode) {
            // A null list means no results: the list is emptied and the empty state is shown.
            if (listItems == null) {
                showEmptyView();
            } else if (mode == 1) {
                resultView.setData(listItems, isLast);
            } else {
                resultView.addData(listItems, isLast);
            }
        }

        @Override
        public void onFailed(int mode, boolean loadMore) {
            // Failures reported with any other mode are ignored and leave the list as it is.
            if (mode != 1) {
                return;
            }
            if (loadMore) {
                // Undoes the raise made by the load-more listener, so the retry asks for the same
                // page; e.g. page 3 fails, page drops back to 2, and the next load more requests 3
                // again.
                page--;
                resultView.onLoadMoreFailed();
            } else {
                resultView.showLoadError();
            }
        }

        @Override
        public void onSuggestions(ArrayList<String> words) {
            showWords(binding.hotKeyFlowLayout, words);
        }

        @Override
        public void onHotWords(ArrayList<String> words) {
            showWords(binding.hotKeyFlowLayout, words);
        }

        @Override
        public void onHistory(List<SearchRecord> records) {
            ArrayList<String> words = new ArrayList<>();
            for (SearchRecord record : records) {
                words.add(record.getName());
            }
            // The clear-history bin shows only while there is history to clear.
            binding.garbageLayout.setVisibility(words.isEmpty() ? View.GONE : View.VISIBLE);
            showWords(binding.historyFlowLayout, words);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSearchBinding.inflate(inflater, container, false);
        binding.backIcon.setOnClickListener(v -> finish());
        binding.deleteKeyIcon.setOnClickListener(v -> binding.searchKeyEdit.setText(""));
        // Both the search button and the keyboard's search action pass trimmed text, so input made
        // only of spaces is ignored by search.
        binding.searchText.setOnClickListener(v -> search(binding.searchKeyEdit.getText().toString().trim()));
        binding.searchKeyEdit.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(v.getText().toString().trim());
                return true;
            }
            return false;
        });
        binding.garbageLayout.setOnClickListener(v -> {
            SearchHistoryStore.clearRecords();
            // History is reloaded right after clearing, so the history row and the bin are redrawn
            // from the now empty store.
            mPresenter.loadSearchHistory(searchCallback);
        });

        resultView = new BasePageRecyclerView(getContext(), false, false);
        resultView.setPresenter(mPresenter);
        resultView.registerHolder(ViewTypes.VIEW_TYPE_SEARCH_BOOK, SearchViewHolder.class)
                .registerHolder(ViewTypes.VIEW_TYPE_SEARCH_HIT_BOOK, AdverExactSearchViewHolder.class)
                .registerHolder(ViewTypes.VIEW_TYPE_39, AdverBookViewHolder.class);
        resultView.setOnLoadMoreListener(() -> mPresenter.searchBooks(searchCallback, keyword, "", true, ++page));
        // The result list starts hidden; it is added last with MATCH_PARENT in the root
        // RelativeLayout, so it covers the search content once search shows it.
        resultView.setVisibility(View.GONE);
        binding.rootRelativeLayout.addView(resultView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        mPresenter.loadSearchHistory(searchCallback);
        mPresenter.loadHotWords(searchCallback, "2");
        mPresenter.loadRecommendedGroups();
        return binding.getRoot();
    }

    public void search(String word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        // The keyword is stored before the request, so later load-more calls use this word and
        // count on from page 1.
        keyword = word;
        page = 1;
        // Writing the word back into the box matters when the search started from a tap on a
        // history or hot word.
        binding.searchKeyEdit.setText(word);
        SearchHistoryStore.saveRecord(word);
        mPresenter.loadSearchHistory(searchCallback);
        binding.searchContentLayout.setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
        resultView.showLoading();
        // The first request passes SEARCH_MODE_1 in the last slot, where load more passes the page
        // number.
        mPresenter.searchBooks(searchCallback, word, "", false, SearchPresenter.SEARCH_MODE_1);
    }

    private void showWords(AutoFlowLayout flowLayout, final List<String> words) {
        flowLayout.setAdapter(new FlowAdapter(words) {
            @Override
            public View getView(int position) {
                TextView word = new TextView(getContext());
                // Half of dp_16 goes on the sides and a quarter on top and bottom; e.g. a dp_16 of
                // 48 px gives 24 px and 12 px.
                int pad = ResourceUtil.getDimen(R.dimen.dp_16) / 2;
                word.setPadding(pad, pad / 2, pad, pad / 2);
                word.setText(words.get(position));
                word.setTextColor(ResourceUtil.getColor(R.color.Text_80));
                return word;
            }
        });
        // A tapped tag runs a full search with its word, taken from the list captured by this
        // adapter.
        flowLayout.setOnTagClickListener((position, view) -> search(words.get(position)));
    }

    public void showEmptyView() {
        // Passing isLast as true stops load more on the empty list before the empty state is
        // shown.
        resultView.setData(new ArrayList<>(), true);
        resultView.showEmpty();
    }

    public SearchRankBookLayout getRecommendView() {
        return binding.rankBookLayout;
    }

    @Override
    public String getPageName() {
        return "搜索页";
    }
}
