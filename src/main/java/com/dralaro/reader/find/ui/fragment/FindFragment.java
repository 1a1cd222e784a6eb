/*
 * Builds the find tab as a ViewPager whose pages are plain views held by ChannelAdapter. The pages
 * are a follow page, with a horizontal row of followed entries above a DynamicView feed, and a
 * paged topic list; a channel page is added later, once the presenter returns a frequency id.
 * onCreateView starts every load: followed users, the feed's first page, topic page 1 and the
 * frequency lookup. followCallback serves both the follow and topic loads: it fills the row,
 * replaces or appends topic data and keeps the next topic page in topicPage. The channel page
 * loads its first page only when it is selected.
 */
package com.dralaro.reader.find.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.databinding.FragmentFindBinding;
import com.dralaro.reader.find.ui.view.DynamicView;
import com.dralaro.reader.find.ui.view.FollowContentView;
import com.dralaro.reader.ugc.ugcout.holder.AuthorTopicViewHolder;
import com.dralaro.reader.widget.view.BasePageRecyclerView;
import com.dralaro.reader.world.ui.view.ChannelView;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;

import app.channel.bean.Channel;
import app.find.presenter.FindPresenter;
import app.list.ListItem;
import app.router.RouteLauncher;
import follow.FollowListItem;
import talk.TalkViewTypes;

/**
 * The find tab: what the user follows (users and talks, then their feed), the topic square,
 * and the find channel.
 */
public class FindFragment extends BaseFragment<FindPresenter> {
    public FragmentFindBinding binding;
    public ChannelAdapter channelAdapter;
    public int currentPosition;
    public boolean isVisibleToUser;
    public LinearLayout followRow;
    public DynamicView dynamicView;
    public BasePageRecyclerView topicView;
    public ChannelView channelView;
    /**
     * The next topic page to request; it starts at 1 and becomes page + 1 after each successful
     * load.
     */
    public int topicPage = 1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentFindBinding.inflate(inflater, container, false);
        channelAdapter = new ChannelAdapter();

        LinearLayout followPage = new LinearLayout(getContext());
        followPage.setOrientation(LinearLayout.VERTICAL);
        HorizontalScrollView followScroll = new HorizontalScrollView(getContext());
        followRow = new LinearLayout(getContext());
        followScroll.addView(followRow);
        followPage.addView(followScroll);
        dynamicView = new DynamicView(getContext(), mPresenter);
        // Height 0 with weight 1 lets the feed take all the vertical space left below the follow
        // row.
        followPage.addView(dynamicView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        channelAdapter.add(followPage, ResourceUtil.getString(R.string.follow));

        topicView = new BasePageRecyclerView(getContext(), true, false);
        topicView.setPresenter(mPresenter);
        topicView.registerViewHolder(TalkViewTypes.AUTHOR_TOPIC, AuthorTopicViewHolder.class);
        topicView.setOnRefreshListener(() -> loadTopics(1));
        // Load more requests topicPage, which onLoaded has already moved past the last page
        // received; for example, after page 2 arrives it requests page 3.
        topicView.setOnLoadMoreListener(() -> loadTopics(topicPage));
        channelAdapter.add(topicView, ResourceUtil.getString(R.string.find_tab_topic));

        binding.viewPage.setAdapter(channelAdapter);
        // The tab strip is bound after both fixed pages are added, and bound again when the
        // channel page arrives so it gets a tab too.
        binding.slide.setViewPager(binding.viewPage);
        binding.viewPage.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Compares by reference, so only the channel page, once it exists, is woken and
                // loaded on selection; the other pages start loading at creation.
                if (channelView != null && channelAdapter.views.get(position) == channelView) {
                    channelView.onVisible();
                    channelView.loadFirstPageIfEmpty();
                }
            }
        });
        binding.ivSearch.setOnClickListener(v -> RouteLauncher.openSearch());

        mPresenter.loadFollowUsers(followCallback);
        dynamicView.loadPage();
        loadTopics(1);
        mPresenter.loadFrequency(new FindPresenter.FrequencyCallback() {
            @Override
            public void onFrequency(String frequencyId) {
                // Returns early when the view is detached or the channel page already exists, so a
                // repeated callback never adds a second channel page.
                if (!mPresenter.isViewAttached() || channelView != null) {
                    return;
                }
                String name = ResourceUtil.getString(R.string.find_tab_channel);
                channelView = new ChannelView(getContext(), mPresenter, frequencyId, name, new Channel(frequencyId, name, null, 0));
                channelAdapter.add(channelView, name);
                binding.slide.setViewPager(binding.viewPage);
            }

            @Override
            public void onFailed() {
            }
        });
        return binding.getRoot();
    }

    private void loadTopics(int page) {
        // Resets the presenter's retryCount before every explicit load, including refresh and load
        // more.
        mPresenter.retryCount = 0;
        mPresenter.loadFindPage(topicView, followCallback, page, page == 1);
    }

    /**
     * Field initializers run when the fragment is constructed, before onCreateView, so the loads
     * started there already have this callback.
     */
    public FindPresenter.FollowListCallback followCallback = new FindPresenter.FollowListCallback() {
        @Override
        public void onLoaded(ArrayList<ListItem> items, boolean lastPage, int page) {
            topicPage = page + 1;
            // Page 1 replaces the list, on the first load and on refresh; later pages are
            // appended.
            if (page == 1) {
                topicView.setData(items, lastPage);
            } else {
                topicView.addData(items, lastPage);
            }
        }

        @Override
        public void onFollowList(FollowListItem followListItem) {
            // Old entries are removed first so a repeated follow-list callback does not show them
            // twice.
            followRow.removeAllViews();
            for (FollowListItem.FollowItem item : followListItem.items) {
                FollowContentView view = new FollowContentView(getContext());
                view.bindData(item);
                followRow.addView(view);
            }
        }

        @Override
        public void onFailed(int code, boolean forceShowState) {
            // forceShowState selects the full-page failure state; otherwise only the load-more
            // footer shows the error.
            if (forceShowState) {
                topicView.showLoadFailed();
            } else {
                topicView.showLoadMoreError();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        isVisibleToUser = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisibleToUser = false;
    }

    public class ChannelAdapter extends PagerAdapter {
        public ArrayList<View> views = new ArrayList<>();
        public ArrayList<String> titles = new ArrayList<>();

        /**
         * Each add notifies the pager, so a page can be appended after the adapter is attached, as
         * the channel page is.
         */
        public void add(View view, String title) {
            views.add(view);
            titles.add(title);
            notifyDataSetChanged();
        }

        public ArrayList<View> getViews() {
            return views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = views.get(position);
            // Views stay in views after destroyItem and are reused; the parent check skips
            // addView, which would throw for a view that already has a parent.
            if (view.getParent() == null) {
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view from the pager but keeps it in views, so instantiateItem can add
            // the same instance back with its state.
            container.removeView((View) object);
        }
    }
}
