/*
 * Shows the user's published chapters, topics and replies as three tabs of a SimpleTabPageView,
 * each tab drawn by its own view holder type. Tab positions 0, 1 and 2 map to the presenter's
 * chapter, topic and reply loaders. Refresh, reload, retry and tab selection all go through that
 * same mapping. Results from pages opened from here change the presenter's data: deleted chapters
 * lower a book's chapter count, and a deleted topic is removed.
 */
package com.dralaro.reader.user.ui.fragment;

import tabpage.OnTabRefreshListener;
import tabpage.OnTabReloadListener;
import tabpage.OnTabRetryListener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.profile.MinePublishPresenter;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.user.ui.holder.ChapterRelationBookViewHolder;
import com.dralaro.reader.user.ui.holder.MineReplyViewHolder;
import com.dralaro.reader.user.ui.holder.MineTopicViewHolder;
import com.dralaro.reader.widget.scrollpaging.SimpleTabPageView;
import com.dralaro.utils.ResourceUtil;

/**
 * 我发布的
 */
public class MinePublishFragment extends BaseFragment<MinePublishPresenter>
        implements OnTabReloadListener, OnTabRefreshListener, OnTabRetryListener {

    /**
     * Built in onCreateView, so it is null until the view exists.
     */
    public SimpleTabPageView tabPageView;
    /**
     * Holder view types passed to registerHolder; they run 1 to 3 and are separate from the tab
     * positions 0 to 2 used elsewhere.
     */
    public final int typeChapter = 1;
    public final int typeTopic = 2;
    public final int typeReply = 3;

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.my_publish);
    }

    @Override
    public String getPageName() {
        return "我发布的";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        tabPageView = new SimpleTabPageView(getContext());
        tabPageView.setTabTitles(ResourceUtil.getString(R.string.common_tab_chapter),
                ResourceUtil.getString(R.string.common_tab_topic), ResourceUtil.getString(R.string.common_tab_reply));
        // Registration order follows the tab titles set above: chapter, topic, reply.
        tabPageView.registerHolder(typeChapter, ChapterRelationBookViewHolder.class)
                .registerHolder(typeTopic, MineTopicViewHolder.class)
                .registerHolder(typeReply, MineReplyViewHolder.class);
        tabPageView.setPresenter(this.mPresenter);
        tabPageView.setReloadListener(this);
        tabPageView.setRefreshListener(this);
        tabPageView.setRetryListener(this);
        // Loads a tab only when its list is still empty, so switching back to a tab that already
        // has data keeps it instead of fetching again.
        tabPageView.setTabSelectListener(position -> {
            if (tabPageView.getRecyclerView(position).getData().isEmpty()) {
                onTabReload(position);
            }
        });
        // Called after the holders, presenter and listeners are set on the view.
        tabPageView.init();
        // The indexes here are tab positions, in title order: 0 chapters, 1 topics, 2 replies.
        tabPageView.setEmptyText(0, ResourceUtil.getString(R.string.mine_publish_empty_data_chapter));
        tabPageView.setEmptyText(1, ResourceUtil.getString(R.string.mine_publish_empty_data_topic));
        tabPageView.setEmptyText(2, ResourceUtil.getString(R.string.mine_publish_empty_data_reply));
        return tabPageView;
    }

    @Override
    public void onPageResult(int requestCode, int resultCode, Intent data) {
        super.onPageResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, including a cancelled page.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request code 13 carries a chapter deletion; missing extras default to 0, so an intent
        // without them passes bookId 0 and count 0 to the presenter.
        if (requestCode == 13) {
            if (data == null) {
                return;
            }
            int deleteChapterCount = data.getIntExtra("deleteCount", 0);
            int bookId = data.getIntExtra("bookId", 0);
            mPresenter.deductChapterCount(bookId, deleteChapterCount);
        } else if (requestCode == 8) {
            if (data == null) {
                return;
            }
            String topicId = data.getStringExtra("topicId");
            boolean deleteTopic = data.getBooleanExtra("delete_topic", false);
            if (deleteTopic) {
                mPresenter.removeTopic(topicId);
            }
        }
    }

    /**
     * Any position other than 0 or 1 falls through to replies, so an out-of-range position loads
     * replies.
     */
    @Override
    public void onTabRefresh(int position) {
        if (position == 0) {
            mPresenter.loadMyChapters();
        } else if (position == 1) {
            mPresenter.loadMyTopics();
        } else {
            mPresenter.loadMyReplies();
        }
    }

    /**
     * Same position mapping as onTabRefresh; the tab select listener also calls this when the
     * selected tab's list is empty.
     */
    @Override
    public void onTabReload(int position) {
        if (position == 0) {
            mPresenter.loadMyChapters();
        } else if (position == 1) {
            mPresenter.loadMyTopics();
        } else {
            mPresenter.loadMyReplies();
        }
    }

    /**
     * Same mapping again, used when a tab's retry action fires.
     */
    @Override
    public void onTabRetry(int position) {
        if (position == 0) {
            mPresenter.loadMyChapters();
        } else if (position == 1) {
            mPresenter.loadMyTopics();
        } else {
            mPresenter.loadMyReplies();
        }
    }

    @Override
    public boolean enableGesture() {
        return false;
    }

}
