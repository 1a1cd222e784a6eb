package com.dralaro.reader.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.widget.view.BasePageRecyclerView;

import java.util.List;

import app.list.ListItem;
import app.pagedlist.PagedListPresenter;

/**
 * A page that is one paged list, loaded by its PagedListPresenter: the first page when the view is
 * created, again on pull-down and retry, the next one when the list reaches its end.
 */
public abstract class BaseRecyclerViewFragment<P extends PagedListPresenter> extends BaseFragment<P> {
    public BasePageRecyclerView pageView;

    /** Registers the holders of the list's view types (addHolder). */
    public abstract void registerHolders();

    public void addHolder(int viewType, Class<? extends BaseHolder> holderClass) {
        pageView.registerViewHolder(viewType, holderClass);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        pageView = new BasePageRecyclerView(getContext(), true, false);
        pageView.setPresenter(mPresenter);
        registerHolders();
        pageView.setRefreshListener(() -> mPresenter.loadPage(false));
        pageView.setOnLoadMoreListener(() -> mPresenter.loadPage(true));
        return pageView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pageView.showLoading();
        mPresenter.loadPage(false);
    }

    public void showFirstPage(List<? extends ListItem> list, boolean isEnd) {
        pageView.setData(list, isEnd);
    }

    public void appendPage(List<? extends ListItem> list, boolean isEnd) {
        pageView.addData(list, isEnd);
    }

    public void showFirstPageError() {
        pageView.showError();
    }

    public void showLoadMoreError() {
        pageView.loadMoreFailed();
    }
}
