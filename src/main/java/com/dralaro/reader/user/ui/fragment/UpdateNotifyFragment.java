/*
 * Lists the books that have update reminders on, each with its own item holder, in a paged list.
 * The first page loads when the view is created. Each later page is requested through the page
 * listener calling the same presenter load.
 */
package com.dralaro.reader.user.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.user.ui.holder.UpdateNotifyItemHolder;
import com.dralaro.reader.widget.view.BasePageRecyclerView;
import com.dralaro.utils.ResourceUtil;

import app.profile.SwitchPresenter;

/**
 * 更新提醒：提醒更新的书，可逐本关闭
 */
public class UpdateNotifyFragment extends BaseFragment<SwitchPresenter> {
    public BasePageRecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new BasePageRecyclerView(getContext(), false, true);
        // Key 1 must match the item type of the presenter's book rows.
        recyclerView.registerViewHolder(1, UpdateNotifyItemHolder.class);
        recyclerView.setPresenter(mPresenter);
        recyclerView.setHorizontalPadding(ResourceUtil.getDimen(R.dimen.common_page_margin_hor));
        // The same load method serves the first request below and every request for a further
        // page.
        recyclerView.setPageListener(() -> mPresenter.loadBooks());
        mPresenter.loadBooks();
        return recyclerView;
    }
}
