/*
 * Lists the current user's chapter comments for one book as a paged recycler view titled with the
 * presenter's book name. The first load, refresh and load-more all call presenter.loadData(). The
 * presenter counts deletions, and on back the fragment turns a non-zero count into a result so the
 * caller can adjust its totals.
 */
package com.dralaro.reader.user.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.base.recyclerview.BaseRecyclerView;
import com.dralaro.reader.user.ui.holder.MineTopicViewHolder;
import com.dralaro.reader.widget.view.BasePageRecyclerView;
import com.dralaro.reader.widget.view.BasePageView;
import com.dralaro.utils.ResourceUtil;

import app.profile.MineChapterTopicPresenter;

/**
 * 我的发布-》章评
 */
public class MineChapterTopicFragment extends BaseFragment<MineChapterTopicPresenter> implements BaseRecyclerView.LoadListener, BasePageView.PageListener {
    public static final int REQUEST_TOPIC = 1;
    /**
     * Intent keys for this page. onBackPress writes EXTRA_DELETE_COUNT and EXTRA_BOOK_ID into its
     * result.
     */
    public static final String EXTRA_BOOK_ID = "bookId";
    public static final String EXTRA_BOOK_NAME = "bookName";
    public static final String EXTRA_REPLY_NUM = "replyNum";
    public static final String EXTRA_DELETE_COUNT = "deleteCount";

    public BasePageRecyclerView recyclerView;

    @Override
    public String getPageName() {
        return "我的章评";
    }

    @Override
    public String getTitle() {
        // The title comes from the presenter, so bookName must be set before the title is read.
        return mPresenter.bookName;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new BasePageRecyclerView(getContext(), false, true);
        recyclerView.registerViewHolder(1, MineTopicViewHolder.class);
        recyclerView.setPresenter(mPresenter);
        recyclerView.setLoadListener(this);
        recyclerView.setPageListener(this);
        recyclerView.setHorizontalPadding(ResourceUtil.getDimen(R.dimen.common_page_margin_hor));
        // Shown when the book has no chapter comments from this user.
        recyclerView.setEmptyTip(ResourceUtil.getString(R.string.mine_publish_empty_data_chapter));
        mPresenter.loadData();
        return recyclerView;
    }

    @Override
    public boolean onBackPress() {
        // With, for example, two comments deleted, back returns RESULT_OK with deleteCount 2 and
        // the book id, then finishes and consumes the press. With zero deletions the default back
        // handling runs and no result is set.
        if (mPresenter.deleteCount > 0) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DELETE_COUNT, mPresenter.deleteCount);
            intent.putExtra(EXTRA_BOOK_ID, mPresenter.bookId);
            setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onBackPress();
    }

    @Override
    public void onRefresh() {
        // Refresh and load-more share loadData; any paging state lives in the presenter.
        mPresenter.loadData();
    }

    @Override
    public void onLoadMore() {
        mPresenter.loadData();
    }
}
