/*
 * Shows the fans list as a paged recycler view whose rows use FansViewHolder under type id 1. This
 * fragment listens for refresh, load-more and page events. The first load, refresh and load-more
 * all call the same presenter.loadData(), so the presenter decides which page to fetch. When
 * another page returns with RESULT_OK and a follow status, the presenter updates that user's
 * follow state in the list.
 */
package com.dralaro.reader.user.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.base.recyclerview.BaseRecyclerView;
import com.dralaro.reader.user.ui.holder.FansViewHolder;
import com.dralaro.reader.widget.view.BasePageRecyclerView;
import com.dralaro.reader.widget.view.BasePageView;
import com.dralaro.utils.ResourceUtil;

import app.profile.FansPresenter;

/**
 * 粉丝列表
 */
public class FansFragment extends BaseFragment<FansPresenter> implements BaseRecyclerView.LoadListener, BasePageView.PageListener {
    public static final String EXTRA_USER_NAME = "userName";

    public BasePageRecyclerView recyclerView;

    @Override
    public String getPageName() {
        return "粉丝列表";
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.follow_fans_title);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new BasePageRecyclerView(getContext(), false, true);
        recyclerView.registerViewHolder(1, FansViewHolder.class);
        recyclerView.setPresenter(mPresenter);
        recyclerView.setLoadListener(this);
        recyclerView.setPageListener(this);
        recyclerView.setHorizontalPadding(ResourceUtil.getDimen(R.dimen.common_page_margin_hor));
        // Starts the first load as soon as the view is built.
        mPresenter.loadData();
        return recyclerView;
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
    }

    @Override
    public void onPageResult(int requestCode, int resultCode, Intent data) {
        super.onPageResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Cancelled results and results without an intent change
        // nothing.
        if (resultCode != -1 || data == null) {
            return;
        }
        String userName = data.getStringExtra("user_name");
        // -1 is the default when no follow_status extra is present, so such results are skipped.
        // userName is null if the extra is missing.
        int followStatus = data.getIntExtra("follow_status", -1);
        if (followStatus != -1) {
            mPresenter.updateFollowStatus(userName, followStatus);
        }
    }

    @Override
    public void onRefresh() {
        // Refresh and load-more both use loadData; any difference between first-page and next-page
        // fetching has to come from the presenter's own state.
        mPresenter.loadData();
    }

    @Override
    public void onLoadMore() {
        mPresenter.loadData();
    }
}
