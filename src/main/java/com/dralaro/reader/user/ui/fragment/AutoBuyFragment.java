/*
 * Lists the books with auto-subscribe on, using one holder type. An empty-state text sits in the
 * same FrameLayout, stacked over the list. The data is read once, when the view is created.
 * showEmpty hides the list and shows the empty-state text.
 */
package com.dralaro.reader.user.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.base.recyclerview.BaseAdapter;
import com.dralaro.reader.base.recyclerview.BaseRecyclerView;
import com.dralaro.reader.user.ui.holder.AutoBuyItemHolder;
import talk.TalkViewTypes;
import com.dralaro.utils.ResourceUtil;

import java.util.List;

import app.analytics.FeeOrderHelper;
import app.profile.AutoBuyPresenter;

/**
 * 自动订阅的书：每行可取消自动订阅
 */
public class AutoBuyFragment extends BaseFragment<AutoBuyPresenter> {
    public BaseAdapter adapter;
    public BaseRecyclerView listView;
    public TextView emptyView;

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.auto_buy_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        listView = new BaseRecyclerView(getContext());
        adapter = new BaseAdapter();
        // The presenter is handed to the adapter before the holders are registered or any data is
        // set.
        adapter.setPresenter(mPresenter);
        adapter.registerHolder(TalkViewTypes.ORDER_BOOK, AutoBuyItemHolder.class);
        listView.setAdapter(adapter);
        emptyView = new TextView(getContext());
        emptyView.setText(R.string.auto_buy_empty);
        root.addView(listView);
        // The list and the empty text overlap in the FrameLayout, so only one of them should be
        // visible at a time.
        root.addView(emptyView);
        List<FeeOrderHelper.OrderBookItem> books = FeeOrderHelper.getAutoBuyBooks();
        // Only null counts as empty. A non-null empty list takes the else branch: the empty text
        // is hidden and the list shows no rows.
        if (books == null) {
            showEmpty();
        } else {
            emptyView.setVisibility(View.GONE);
            adapter.setData(books);
        }
        return root;
    }

    /**
     * Used by the null-data path above. It can also be called again later, after the view exists.
     */
    public void showEmpty() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }
}
