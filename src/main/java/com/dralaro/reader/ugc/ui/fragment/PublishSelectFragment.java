/*
 * A half-screen search picker for either a book or a topic, depending on the presenter's isBook
 * flag, which also sets the search hint. Each text change sends the whole current query to
 * SearchPresenter.search. showResults then swaps the adapter's items and redraws. Rows are drawn
 * by a book holder or a topic holder according to their view type.
 */
package com.dralaro.reader.ugc.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.base.recyclerview.BaseAdapter;
import com.dralaro.reader.ugc.ui.holder.SelectBookViewHolder;
import com.dralaro.reader.ugc.ui.holder.SelectTalkViewHolder;
import com.dralaro.reader.ugc.ui.weight.PublishSelectLayout;
import com.dralaro.utils.ResourceUtil;

import java.util.List;

import app.list.ListItem;
import presenter.SearchPresenter;
import text.SimpleTextWatcher;

/**
 * 发帖选择页（半屏）：搜索并选一本书（书评）或一个话题。
 */
public class PublishSelectFragment extends BaseFragment<SearchPresenter> {
    public PublishSelectLayout selectLayout;
    public BaseAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        selectLayout = new PublishSelectLayout(getContext());
        selectLayout.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard));
        selectLayout.setHintByBook(mPresenter.isBook);
        // The close button just finishes the page without returning a selection.
        selectLayout.closeButton.setOnClickListener(v -> finish());
        selectLayout.setTextWatcher(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke, including deleting down to an empty box, triggers a search with
                // the full current text.
                mPresenter.search(s.toString());
            }
        });
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseAdapter();
        adapter.register(SearchPresenter.TYPE_BOOK, SelectBookViewHolder.class);
        adapter.register(SearchPresenter.TYPE_TALK, SelectTalkViewHolder.class);
        adapter.setPresenter(mPresenter);
        list.setAdapter(adapter);
        // The results list fills the search area in both directions (-1 is MATCH_PARENT).
        selectLayout.searchLayout.addView(list, new LinearLayout.LayoutParams(-1, -1));
        return selectLayout;
    }

    public void showResults(List<ListItem> items) {
        // The new items replace the old ones entirely, and the whole list is redrawn rather than
        // diffed.
        adapter.setData(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public String getPageName() {
        return "发帖选择页";
    }
}
