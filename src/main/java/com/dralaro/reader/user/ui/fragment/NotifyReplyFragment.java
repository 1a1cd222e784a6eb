/*
 * Shows reply notifications in a paged list with pull to refresh and load more, each row drawn by
 * the reply holder. Refresh resets the presenter's lastScore to 0 before loading, while load more
 * leaves it as it is; that reset is the only difference between the two paths.
 */
package com.dralaro.reader.user.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.profile.NotifyReplyPresenter;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.base.recyclerview.BaseRecyclerView;
import com.dralaro.reader.user.ui.holder.MineReplyViewHolder;
import com.dralaro.reader.widget.view.BasePageRecyclerView;
import com.dralaro.reader.widget.view.BasePageView;
import com.dralaro.utils.ResourceUtil;

/**
 * 消息 -- 回复
 */
public class NotifyReplyFragment extends BaseFragment<NotifyReplyPresenter> implements BaseRecyclerView.OnLoadMoreListener, BasePageView.OnRefreshListener {
    /**
     * Holder view type for reply rows.
     */
    public static final int            PAGE_TYPE    = 1;
    public               BasePageRecyclerView recyclerView;

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.notify_title);
    }

    @Override
    public String getPageName() {
        return "消息";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new BasePageRecyclerView(getContext(), true, true);
        recyclerView.registerHolder(PAGE_TYPE, MineReplyViewHolder.class);
        recyclerView.setPresenter(mPresenter);
        recyclerView.setRefreshListener(this);
        recyclerView.setLoadMoreListener(this);
        recyclerView.setHorizontalMargin(ResourceUtil.getDimen(R.dimen.common_page_margin_hor));
        // The first load starts here, while the view is being built, through the same reset path
        // as pull to refresh.
        onRefresh();
        return recyclerView;
    }

    @Override
    public void onLoadMore() {
        mPresenter.loadNotifyReplies();
    }

    @Override
    public void onRefresh() {
        // The reset has to come before the load so the request starts from 0 and not from the last
        // stored value.
        mPresenter.lastScore = 0;
        mPresenter.loadNotifyReplies();
    }
}
