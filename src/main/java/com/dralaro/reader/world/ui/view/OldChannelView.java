/*
 * Builds one channel screen as a layered layout: a stretchable banner at the back, a paged list
 * over it, a floating copy of the sub-tab row and a post button. Every load goes through
 * FeedLoader and comes back to dataCallback, which reads its flags to tell a channel page, a first
 * sub-tab page, a sub-tab swap or a sorted board page apart, and edits the shared items list and
 * the adapter data to match. A first channel page that has sub-tabs or a sort key is held in items
 * with isAppending set, so the follow-up sub-tab or board response can show everything in one
 * setData call. Pull-to-refresh runs resetState, and load-more picks its next request from
 * isFilterApplied and isReloading. The scroll listener keeps banner playback, the floating tab,
 * the sign card and the post button in step with the visible range.
 */
package com.dralaro.reader.world.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.R;
import com.dralaro.reader.find.holder.RecommendTalkGodViewHolder;
import com.dralaro.reader.find.ui.fragment.FindFragment;
import com.dralaro.reader.ugc.ugcout.holder.PostsViewHolder;
import com.dralaro.reader.widget.view.BasePageRecyclerView;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.reader.world.holder.AuthorListViewHolder;
import com.dralaro.reader.user.ui.holder.BannerPicViewHolder;
import com.dralaro.reader.world.holder.BookHorizontalViewHolder;
import com.dralaro.reader.world.holder.BookRankViewHolder;
import com.dralaro.reader.world.holder.BookRecommendBannerViewHolder;
import com.dralaro.reader.world.holder.BookRecommendViewHolder;
import com.dralaro.reader.world.holder.BookVerticalViewHolder;
import com.dralaro.reader.world.holder.EmptyViewHolder;
import com.dralaro.reader.world.holder.ExcelentPicViewHolder;
import com.dralaro.reader.world.holder.HasCoverBookTagViewHolder;
import com.dralaro.reader.world.holder.HotTalkViewHolder;
import com.dralaro.reader.world.holder.LongTailBookTopViewHolder;
import com.dralaro.reader.world.holder.LongTailBookViewHolder;
import com.dralaro.reader.world.holder.LongTailBottomViewHolder;
import com.dralaro.reader.world.holder.LongTailPostsTopViewHolder;
import com.dralaro.reader.world.holder.NUserSignTaskItemView;
import com.dralaro.reader.world.holder.NUserSignTaskViewHolder;
import com.dralaro.reader.world.holder.NoCoverBookTagViewHolder;
import com.dralaro.reader.world.holder.PostsVerticalViewHolder;
import com.dralaro.reader.world.holder.RoleViewHolder;
import com.dralaro.reader.world.holder.SonChannelItemView;
import com.dralaro.reader.world.holder.SonChannelViewHolder;
import com.dralaro.reader.world.holder.TallPicViewHolder;
import com.dralaro.reader.world.holder.TransAreaViewHolder;
import com.dralaro.reader.world.holder.WorldBookViewHolder;
import com.dralaro.reader.world.holder.WorldViewHolder;
import com.dralaro.reader.world.ui.fragment.SingleFragment;
import com.dralaro.reader.world.ui.fragment.WorldFragment;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import app.list.ListItem;

import app.channel.bean.BaseStatInfo;
import app.channel.bean.BannerItem;
import app.channel.bean.Channel;
import model.StatCallback;

import app.channel.loader.FeedLoader;
import app.channel.loader.StatisticsUtil;
import app.channel.loader.UserPrivilege;

import app.channel.item.EmptyDataItem;
import app.channel.item.LongTailPostsTopData;
import app.channel.item.ThreadListItem;
import app.channel.item.ViewTypes;
import app.channel.item.LongTailBookTopData;

import java.util.ArrayList;

import app.category.presenter.SinglePresenter;
import app.category.presenter.ChannelPresenter;

import app.drawable.CardBackgroundHelper;
import app.drawable.ViewAnimations;

import app.find.presenter.FindPresenter;

import app.router.RouteLauncher;
import app.router.ToastUtil;

import res.Dimens;
import talk.TalkViewTypes;
import scroll.OnScrollCallback;

/**
 * 频道页
 */
public class OldChannelView extends RelativeLayout {

    public final String channelId; // 频道id
    public final String channelName; // 频道名称
    public final Context context;
    public FragmentPresenter presenter;
    public RelativeLayout.LayoutParams listLayoutParams;
    public SonChannelItemView channelItemView; // 悬浮的二级tab
    public BasePageRecyclerView pageRecyclerView; // 列表
    public GridLayoutManager gridLayoutManager; // 布局管理器
    public LongTailPostsTopData tabHeaderItem; // 非第1页排序列表的头部item
    public ThreadListItem tabsItem; // 二级tab行item
    public LongTailBookTopData loadingItem; // 第1页排序列表的头部item
    public ImageView addPostButton; // 发帖按钮
    public Channel channelConfig; // 频道配置
    public ArrayList<ListItem> items; // 列表数据
    public ArrayList<ListItem> allItems; // 第一个二级tab的列表缓存
    public ArrayList<ListItem> discussionItems; // 第二个二级tab的列表缓存
    public int scrollThreshold; // 签到卡滑出判定的距离阈值
    public int scrollOffset = 0; // 列表下拉的距离
    public boolean isAppending = false; // 下次加载时是否用全部items整体刷新列表
    public BannerView bannerView; // 列表 banner视图
    public int bannerWidth; // banner 宽度
    public int bannerHeight; // banner 高度

    public boolean isFilterApplied = false; // 是否是排序筛选的列表
    public boolean isReloading = false; // 加载更多时是否加载二级Tab数据
    public boolean isVisibleToUser = false; // 当前页面是否可见
    public int currentTabIndex = 0; // 当前选中的二级tab下标
    public String currentTabId; // 当前选中的tab id
    public int pageNumber = 1; // 频道的分页号
    public int subPageNumber = 1; // 二级Tab的分页号
    public int sortPageNumber = 1; // 排序筛选列表的分页号
    public int firstVisiblePos; // 列表可见的第一项位置
    public int lastVisiblePos; // 列表可见的最后一项位置
    public int selectedTabIndex = -1; // 二级tab行在列表中的位置
    public String filterType = "all"; // 讨论tab下的二级筛选
    public int sortIndex = 0; // 二级排序Tab的position
    public int signTaskPos = -2; // 签到卡位置，-2表示尚未查找
    public int currentViewType; // 首个可见item的类型

    public BaseStatInfo statInfo = null; // 全局统计信息
    public boolean allLoaded = false; // 第一个二级tab缓存数据的加载标记
    public boolean allDiscussionLoaded = false; // 第二个二级tab缓存数据的加载标记
    public boolean pendingSwitch = false; // 切换二级tab后是否需要定位到二级tab行
    /**
     * Integer.MAX_VALUE marks that no start has been recorded yet; onListLoaded records one only
     * while it still holds this value, and resetState puts it back.
     */
    public int pendingScrollPos = Integer.MAX_VALUE; // 排序列表在列表中的起始位置

    public String statTab; // 统计参数：tab
    public String statSource; // 统计参数：来源
    public String subTypeKey; // 子类型key
    public String firstTabSortKey;  // 第一个二级tab的排序key
    public String secondTabSortKey; // 第二个二级tab的排序key
    public String firstTabSignKey; // 第一个二级tab的签名key
    public String secondTabSignKey; // 第二个二级tab的签名key

    /**
     * Receives every FeedLoader result for this view, and also switchTab's replays of cached
     * sub-tab lists, so all list, paging and tab state changes on these callbacks.
     */
    public FeedLoader.FeedCallback dataCallback = new FeedLoader.FeedCallback() {
        @Override
        public void onTitleLoaded(String title) {
        }

        @Override
        public void onFailed() {
            // A held-back first page (isAppending) is still shown when the follow-up load fails,
            // with false as the all-loaded flag; without this branch the channel rows would never
            // reach the adapter.
            if (isAppending) {
                isAppending = false;
                pageRecyclerView.setData(items, false);
            } else {
                pageRecyclerView.showLoadFailed();
            }
        }

        // Handles one page of the sorted board. Page "1" gets loadingItem as its header and later
        // pages get tabHeaderItem. Outside isAppending, the first header row found in the adapter
        // and every row below it are removed before the new rows go in, so a new filter or sort
        // replaces the old board rather than stacking on it.
        @Override
        public void onListLoaded(ArrayList<ListItem> list, boolean isAll, String curPage) {
            // 第1页为空时直接结束加载
            if (curPage.equals("1") && list != null && list.size() == 0) {
                if (isAppending) {
                    isAppending = false;
                    pageRecyclerView.setData(items, true);
                } else {
                    pageRecyclerView.addData(list, true);
                }
                return;
            }

            // 更新页码数
            sortPageNumber++;

            // 记录排序列表的起始位置
            if (pendingScrollPos == Integer.MAX_VALUE) {
                // When held back, the board starts after the held channel rows (items); otherwise
                // it starts after what the adapter shows. For example, 12 rows on screen gives 12.
                if (isAppending) {
                    pendingScrollPos = items.size();
                } else {
                    pendingScrollPos = pageRecyclerView.getData().size();
                }
            }

            // 在列表前加入头部item
            if (curPage.equals("1")) {
                // The same loadingItem object is reused for every first page, and its title is
                // refreshed from the latest subTypeKey.
                loadingItem.title = subTypeKey;
                if (list != null) {
                    list.add(0, loadingItem);
                }
            } else {
                if (list != null) {
                    list.add(0, tabHeaderItem);
                }
            }

            // 只有头部item时显示emptyItem
            if (isAll && list != null && list.size() > 0) {
                EmptyDataItem emptyDataItem = new EmptyDataItem();
                if (list.size() == 1) {
                    emptyDataItem.showEmpty = true;
                    pageRecyclerView.getRecyclerView().showNoMore();
                } else {
                    pageRecyclerView.getRecyclerView().resetLoadMore();
                }

                if (curPage.equals("1") || list.size() == 1) {
                    list.add(emptyDataItem);
                }
            }

            // 追加/新增
            if (isAppending) {
                // The held channel rows and the board rows reach the adapter together through one
                // setData call, and the flag is cleared so later pages take the adding branch.
                isAppending = false;
                if (list != null) {
                    items.addAll(list);
                }
                pageRecyclerView.setData(items, isAll);
            } else {
                // Worked trace: 10 rows in the adapter with a header at index 6 removes indexes 9,
                // 8, 7 and 6, sets pendingScrollPos to 6, and the new page then starts at index 6.
                int size = pageRecyclerView.getData().size();

                // 移除头部item及以下的数据
                boolean contains = false;
                int position = -1;
                for (int i = 0; i < size; i++) {
                    if (pageRecyclerView.getData().get(i) instanceof LongTailPostsTopData ||
                            pageRecyclerView.getData().get(i) instanceof LongTailBookTopData) {
                        contains = true;
                        position = i;
                        pendingScrollPos = i;
                        break;
                    }
                }
                if (contains) {
                    // Counts down so each removal leaves the indexes still to visit unchanged. The
                    // bound check keeps removals from items within its own size.
                    for (int i = size - 1; i > position - 1; i--) {
                        pageRecyclerView.getData().remove(i);
                        if (i < items.size()) {
                            items.remove(i);
                        }
                    }
                }
                if (list != null) {
                    items.addAll(list);
                }
                pageRecyclerView.addData(list, isAll);
            }
            // The rows now exist, so a tab-row jump requested by switchTab can run.
            locateTabIfPending();
        }

        // Handles channel pages and sub-tab pages. isTab marks a sub-tab swap, and switchTab's
        // cached replays pass true. Sort and sign keys are stored per sub-tab, so filters and
        // load-more ask for the board of the tab being shown.
        @Override
        public void onFeedLoaded(final ArrayList<ListItem> list, ArrayList<BannerItem> bannerItems, boolean isAll, boolean isFirstPage, boolean isTab, boolean isRefresh, String sortKey, String signKey, String subTypeKey, String statTab, String statSource, int sortIndex, BaseStatInfo statInfo) {
            // Results that arrive after the presenter's view has detached are dropped before any
            // state changes.
            if (!presenter.isViewAttached()) {
                return;
            }

            // Banners are replaced only by a non-empty list. switchTab's replays pass null, so
            // they keep the current banners.
            if (bannerItems != null && bannerItems.size() > 0 && channelConfig != null) {
                channelConfig.banners.clear();
                channelConfig.banners.addAll(bannerItems);
            }

            OldChannelView.this.subTypeKey = subTypeKey;
            OldChannelView.this.statTab = statTab;
            OldChannelView.this.statSource = statSource;
            OldChannelView.this.sortIndex = sortIndex;

            // 刷新全局统计信息
            OldChannelView.this.statInfo = statInfo;
            // 记住当前二级tab的排序列表, 筛选和加载更多时使用
            if (currentTabIndex == 1) {
                secondTabSortKey = sortKey;
                secondTabSignKey = signKey;
            } else {
                firstTabSortKey = sortKey;
                firstTabSignKey = signKey;
            }

            if (isTab) {
                // The list being shown counts as the tab's first page, so the next sub-tab request
                // is for page 2.
                subPageNumber = 2;
                currentTabId = channelConfig.subChannels.get(currentTabIndex).id;
                // 移除二级tab以下的数据
                for (int i = pageRecyclerView.getData().size() - 1; i > selectedTabIndex; i--) {
                    pageRecyclerView.getData().remove(i);
                }

                if (isAll) {
                    // The list is marked finished only when there is no sortKey, because a board
                    // load follows when there is one.
                    pageRecyclerView.addData(list, TextUtils.isEmpty(sortKey));
                    locateTabIfPending();

                    // 存在二级排序Tab则加载
                    if (!TextUtils.isEmpty(sortKey)) {
                        isFilterApplied = true;
                        sortPageNumber = 1;
                        FeedLoader.loadDriverBoard(this, sortKey, filterType, sortPageNumber, currentTabIndex == 1 ? secondTabSignKey : firstTabSignKey, OldChannelView.this.sortIndex);
                    }
                } else {
                    pageRecyclerView.addData(list, false);
                    locateTabIfPending();
                }
                if (currentTabIndex == 0) {
                    pageRecyclerView.getRecyclerView().resetLoadMore();
                }
            } else {
                if (isFirstPage) {
                    // Advances on every channel page, so the channel load-more in initView asks
                    // for the following page.
                    pageNumber++;

                    // FeedLoader reports its isHome flag here: a next page of the channel comes this way and is appended
                    if (items != null && items.size() > 0) {
                        items.addAll(list);
                        pageRecyclerView.addData(list, isAll);
                        return;
                    }

                    // The single-channel screen shows the channel name in its fragment's title
                    // view; the cast expects a SinglePresenter's view to be a SingleFragment.
                    if (presenter instanceof SinglePresenter) {
                        ((SingleFragment) ((SinglePresenter) presenter).getView()).titleView.setText(channelConfig.name);
                    }

                    if (channelConfig != null && channelConfig.hasSubChannels()) {
                        currentTabId = channelConfig.subChannels.get(currentTabIndex).id;
                    }

                    if (channelConfig != null) {
                        updateBanner(channelConfig.banners);
                    }

                    // The floating tab stays hidden until the scroll listener finds the tab row at
                    // or above the top of the list.
                    channelItemView.setVisibility(GONE);

                    // Removing before adding leaves exactly one registration of scrollListener
                    // when the first page loads again after a refresh.
                    pageRecyclerView.getRecyclerView().removeOnScrollListener(scrollListener);
                    pageRecyclerView.getRecyclerView().addOnScrollListener(scrollListener);

                    // With isAll true, load-more in initView moves on from channel pages to the
                    // sub-tab feed.
                    isReloading = isAll;

                    if (isAll) {
                        // A fresh list, so items does not share the loader's list object that
                        // later calls mutate.
                        items = new ArrayList<>();
                        items.addAll(list);
                        // 没有二级Tab且没有排序Tab时直接展示
                        if (!channelConfig.hasSubChannels() && TextUtils.isEmpty(sortKey)) {
                            pageRecyclerView.setData(list, true);
                        } else {
                            // Held back: the sub-tab or board response shows items together with
                            // its own rows through setData.
                            isAppending = true;
                        }
                        // 存在二级Tab则加载二级Tab数据
                        if (channelConfig.hasSubChannels()) {
                            subPageNumber = 1;
                            FeedLoader.loadFeed(this, currentTabId, subPageNumber, false);
                        } else if (!TextUtils.isEmpty(sortKey) && signKey != null) {
                            // 存在二级排序Tab则加载
                            isFilterApplied = true;
                            sortPageNumber = 1;
                            FeedLoader.loadDriverBoard(this, sortKey, filterType, sortPageNumber, signKey, OldChannelView.this.sortIndex);
                        }

                    } else {
                        // A partial first channel page is shown right away, with more pages to
                        // come.
                        items = new ArrayList<>();
                        items.addAll(list);
                        pageRecyclerView.setData(list, false);
                    }

                    // 找出签到卡位置
                    if (UserPrivilege.hasSignTask() && signTaskPos == -2) {
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).viewType == ViewTypes.SIGN_TASK) {
                                signTaskPos = i;
                                break;
                            }
                        }
                    }
                } else { // 加载二级Tab数据
                    // Only the first sub-tab page builds the tab row. Any later response on this
                    // path is dropped without reaching the list.
                    if (subPageNumber > 1) {
                        return;
                    }
                    subPageNumber++;

                    // Tab labels come from the first two sub-channels, so this path reads
                    // sub-channel indexes 0 and 1.
                    tabsItem.items.get(0).name = channelConfig.subChannels.get(0).name;
                    tabsItem.items.get(1).name = channelConfig.subChannels.get(1).name;

                    // Checks whether items holds anything besides TOP_AREA and TRANS_AREA rows.
                    // With none, the tab row gets the HEAD card position; otherwise it gets TAIL.
                    boolean hasContent = false;
                    if (items != null && items.size() > 0) {
                        for (int i = 0; i < items.size(); i++) {
                            int type = items.get(i).viewType;
                            if (type != ViewTypes.TOP_AREA && type != ViewTypes.TRANS_AREA) {
                                hasContent = true;
                                break;
                            }
                        }
                    }
                    tabsItem.headOrTail = !hasContent ? CardBackgroundHelper.HEAD_POSITION : CardBackgroundHelper.TAIL_POSITION;
                    // The tab row goes at the front of the sub-tab list, right after the channel
                    // rows. findTabsPosition locates it below.
                    list.add(0, tabsItem);

                    if (items != null) {
                        items.addAll(list);
                    }
                    // The list counts as finished only when isAll holds and no sortKey is present,
                    // because a board page is still to come otherwise.
                    if (isAppending) {
                        isAppending = false;
                        pageRecyclerView.setData(items, isAll && TextUtils.isEmpty(sortKey));
                    } else {
                        pageRecyclerView.addData(list, isAll && TextUtils.isEmpty(sortKey));
                    }

                    // 存在二级排序Tab则加载
                    if (isAll && !TextUtils.isEmpty(sortKey)) {
                        isFilterApplied = true;
                        sortPageNumber = 1;
                        FeedLoader.loadDriverBoard(this, sortKey, filterType, sortPageNumber, currentTabIndex == 1 ? secondTabSignKey : firstTabSignKey, OldChannelView.this.sortIndex);
                    }
                }

                // Runs after a first channel page or a first sub-tab page whose first row is the
                // tab row, and records that row's index in items for the floating tab and
                // switchTab.
                if (list.size() > 0 && list.get(0) instanceof ThreadListItem) {
                    findTabsPosition();
                }
            }
        }

        @Override
        public void onSubFrequencies(ArrayList<Channel.SubChannel> frequencies) {
        }

        @Override
        public void onLoadError(boolean isFirstPage) {
        }
    };

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // 滑动列表的时候 清除键盘焦点
            if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                // The cast requires the view's context to be an Activity.
                View view = ((Activity) context).getCurrentFocus();
                if (view != null) {
                    view.clearFocus();
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Both positions are -1 when no item is laid out, and nothing else is updated then.
            firstVisiblePos = gridLayoutManager.findFirstVisibleItemPosition();
            lastVisiblePos = gridLayoutManager.findLastVisibleItemPosition();
            if (firstVisiblePos == -1) {
                return;
            }

            // Only runs while the sign card is on screen. When the card is the first visible row
            // and its top has moved past scrollThreshold, refreshHead is called; otherwise onShow.
            // For example, if the threshold resolves to 200 px, a top of -250 calls refreshHead
            // and a top of -100 calls onShow.
            if (signTaskPos >= firstVisiblePos && signTaskPos <= lastVisiblePos) {
                View child = gridLayoutManager.findViewByPosition(signTaskPos); // 签到卡item
                if (firstVisiblePos == signTaskPos && Math.abs(child.getTop()) > scrollThreshold) {
                    if (child instanceof NUserSignTaskItemView) {
                        ((NUserSignTaskItemView) child).refreshHead();
                    }
                } else {
                    if (child instanceof NUserSignTaskItemView) {
                        ((NUserSignTaskItemView) child).onShow();
                    }
                }
            }
            // 更新添加按钮状态
            updateAddPostButton();

            // Saved so onVisible can decide whether to restart the banner. Playback runs only
            // while a TRANS_AREA or TOP_AREA row is first visible.
            currentViewType = ((ListItem) pageRecyclerView.getData().get(firstVisiblePos)).viewType;
            if (currentViewType == ViewTypes.TRANS_AREA || currentViewType == ViewTypes.TOP_AREA) {
                if (bannerView != null) {
                    bannerView.startPlay();
                }
            } else {
                if (bannerView != null) {
                    bannerView.stopPlay();
                }
            }
            // 滑过二级tab行时显示悬浮的二级tab
            if (selectedTabIndex != -1 && firstVisiblePos >= selectedTabIndex) {
                channelItemView.setVisibility(VISIBLE);
            } else {
                channelItemView.setVisibility(GONE);
            }
        }
    };
    public LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {

        @Override
        public int calculateTimeForScrolling(int dx) {
            // 滚动速度
            dx = dx > 1000 ? 1000 : dx;
            return super.calculateTimeForScrolling(dx);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Borrows the grid manager's direction toward the target so the scroller knows which
            // way to move.
            return gridLayoutManager.computeScrollVectorForPosition(targetPosition);
        }
    }; // 平滑滚动到顶部

    public OldChannelView(@NonNull Context context, FragmentPresenter presenter, String id, String name, Channel channel) {
        // Views are built before the header items, and no data is requested here; loading starts
        // from loadFirstPageIfEmpty or a refresh.
        super(context);
        this.context = context;
        this.presenter = presenter;
        channelId = id;
        channelName = name;
        channelConfig = channel;
        initView();
        initHeaderItems();
    }

    /**
     * 按页面类型初始化头部item
     */
    private void initHeaderItems() {
        // The header type and the ThreadListItem's second argument follow the host screen: 1 for
        // channel, 2 for single, 4 for find. Any other presenter leaves tabHeaderItem and tabsItem
        // null.
        if (presenter instanceof ChannelPresenter) {
            tabHeaderItem = new LongTailPostsTopData(LongTailPostsTopData.TYPE_WORLD_CHANNEL);
            tabsItem = new ThreadListItem(channelConfig.subChannels, 1);
        } else if (presenter instanceof SinglePresenter) {
            tabHeaderItem = new LongTailPostsTopData(LongTailPostsTopData.TYPE_SINGLE);
            tabsItem = new ThreadListItem(channelConfig.subChannels, 2);
        } else if (presenter instanceof FindPresenter) {
            tabHeaderItem = new LongTailPostsTopData(LongTailPostsTopData.TYPE_FIND);
            tabsItem = new ThreadListItem(channelConfig.subChannels, 4);
        }
        loadingItem = new LongTailBookTopData();
    }

    private void initView() {
        scrollThreshold = ResourceUtil.getDimen(R.dimen.dp_82);
        // The banner spans the screen width minus both side paddings, at a 328:123 ratio with
        // integer division. For example, a width of 984 gives 984*123/328 = 369.
        bannerHeight = (bannerWidth = ScreenUtil.getScreenWidth() - Dimens.PADDING_HORIZONTAL * 2) * 123 / 328;

        listLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(listLayoutParams);

        // The banner is added before the list, so the list draws above it; both list backgrounds
        // are transparent further down so the banner shows through.
        bannerView = new BannerView(context, false);
        bannerView.setOnBannerListener(new BannerView.OnBannerListener() {

            @Override
            public void onItemClick(int position) {
                // Clicks outside the banners list, or with no config, are ignored. A valid click
                // reports a statistic and opens the banner's url.
                if (channelConfig != null
                        && channelConfig.banners != null
                        && position >= 0
                        && channelConfig.banners.size() > position) {
                    BannerItem item = channelConfig.banners.get(position);
                    StatisticsUtil.click(item, "", "", "", "", item.url);
                    RouteLauncher.openUrl(item.url);
                }
            }

            @Override
            public void onImageLoaded(String url, Bitmap bitmap) {
            }
        });
        listLayoutParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
        listLayoutParams.leftMargin = Dimens.PADDING_HORIZONTAL;
        // Places the banner below the top bar and the tab layout, the same offset used for the
        // floating tab.
        listLayoutParams.topMargin = Dimens.TOP_BAR_HEIGHT + ResourceUtil.getDimen(R.dimen.world_tablayout_height);
        addView(bannerView, listLayoutParams);

        pageRecyclerView = new BasePageRecyclerView(context, true, false, ResourceUtil.getColor(R.color.BranColor_Main_L1));
        registerViewHolders();

        if (presenter instanceof ChannelPresenter) {
            pageRecyclerView.setLoadingLottie("lottie/loading/world.json");
        } else if (presenter instanceof SinglePresenter) {
            pageRecyclerView.setLoadingLottie("lottie/loading/rank_item_book.json");
        } else if (presenter instanceof FindPresenter) {
            pageRecyclerView.setLoadingLottie("lottie/loading/discover.json");
        }
        // A single-span grid, so every row takes the full width. smoothScroller and the scroll
        // listener read positions from this manager.
        gridLayoutManager = new GridLayoutManager(context, 1);
        pageRecyclerView.setLayoutManager(gridLayoutManager);

        pageRecyclerView.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
        pageRecyclerView.getRecyclerView().setBackgroundColor(ResourceUtil.getColor(R.color.transparent));

        pageRecyclerView.setPresenter(this.presenter);
        pageRecyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        pageRecyclerView.setOnScrollCallback(new OnScrollCallback() {
            @Override
            public void onScroll(boolean isDragging, float scrollRate, int scrollY, int implyScrollY, int effectScrollY) {
                scrollOffset = scrollY;

                // 随下拉距离拉伸banner
                if (bannerView != null) {
                    // A pull past 5 px pauses autoplay. The banner's height grows by the pull
                    // distance, so a height of 369 pulled 40 px becomes 409.
                    if (scrollY > 5) {
                        bannerView.stopPlay();
                    } else {
                        bannerView.startPlay();
                    }
                    listLayoutParams = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
                    listLayoutParams.width = bannerWidth;
                    listLayoutParams.height = bannerHeight + scrollY;
                    bannerView.setLayoutParams(listLayoutParams);
                }
            }
        });
        pageRecyclerView.setOnRefreshListener(() -> OldChannelView.this.resetState());
        // Load-more runs in priority order: the current tab's board while a filter list is active,
        // then sub-tab pages once the channel is exhausted, otherwise the next channel page.
        pageRecyclerView.setOnLoadMoreListener(() -> {
            if (isFilterApplied) {
                FeedLoader.loadDriverBoard(dataCallback, currentTabIndex == 1 ? secondTabSortKey : firstTabSortKey, filterType, sortPageNumber, currentTabIndex == 1 ? secondTabSignKey : firstTabSignKey, sortIndex);
            } else if (isReloading) {
                // 加载二级Tab数据
                FeedLoader.loadFeed(dataCallback, currentTabId, subPageNumber, false);
            } else {
                FeedLoader.loadFeed(dataCallback, channelId, pageNumber, true);
            }
        });

        listLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The list starts below the top bar, and the banner sits under its first rows.
        listLayoutParams.setMargins(0, Dimens.TOP_BAR_HEIGHT, 0, 0);
        addView(pageRecyclerView, listLayoutParams);

        // 悬浮的二级tab
        listLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.dp_44));
        channelItemView = new SonChannelItemView(context);
        // Offset to the same top as the banner, just under the tab layout.
        channelItemView.setTranslationY(Dimens.TOP_BAR_HEIGHT + ResourceUtil.getDimen(R.dimen.world_tablayout_height));
        channelItemView.setVisibility(GONE);
        addView(channelItemView, listLayoutParams);

        // add Post
        listLayoutParams = new RelativeLayout.LayoutParams(ResourceUtil.getDimen(R.dimen.dp_72), ResourceUtil.getDimen(R.dimen.dp_73));
        listLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        listLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        listLayoutParams.bottomMargin = ResourceUtil.getDimen(R.dimen.dp_16);
        addPostButton = new BKNImageView(context);
        addPostButton.setImageBitmap(ImageUtil.drawableToBitmap(ResourceUtil.getDrawable(R.drawable.ic_add_post)));
        // Hidden until updateAddPostButton sees a posts row or an empty board footer at the bottom
        // of the screen.
        addPostButton.setVisibility(View.INVISIBLE);
        addPostButton.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // The "all" and "discussion" filters both open a discussion post; any other filter
                // opens nothing, but the click statistic still runs.
                switch (filterType) {
                    case "discussion":
                    case "all":
                        RouteLauncher.openChannelPublishWithTalk("discussion", statTab, statSource);
                        break;
                    case "comment":
                        RouteLauncher.openChannelPublishWithTalk("comment", statTab, statSource);
                        break;
                    default:
                        break;
                }
                if (channelConfig != null) {
                    // The statistic always reports the channel's id and name as its source,
                    // whatever arguments setSource receives.
                    StatisticsUtil.click(new StatCallback() {
                        @Override
                        public void setSource(String clickSource, String clickSourceName, boolean isScreen, String clickPageBlock, String clickModuleElement) {
                            super.setSource(channelConfig.id, channelConfig.name, true, "", "");
                        }
                    }, "", "", "", "", "");
                }
            }
        });
        addView(addPostButton, listLayoutParams);
    }

    /**
     * 注册列表各类型的ViewHolder
     */
    private void registerViewHolders() {
        // Maps each row type to its holder class. The POSTS type comes from TalkViewTypes and the
        // others from ViewTypes.
        pageRecyclerView.registerHolder(ViewTypes.TRANS_AREA, TransAreaViewHolder.class);
        pageRecyclerView.registerHolder(ViewTypes.BANNER_PIC, BannerPicViewHolder.class);
        pageRecyclerView.registerHolder(ViewTypes.TALL_PIC, TallPicViewHolder.class);
        pageRecyclerView.registerHolder(ViewTypes.SON_CHANNEL, SonChannelViewHolder.class);
        pageRecyclerView.registerHolder(ViewTypes.EMPTY, EmptyViewHolder.class);
        pageRecyclerView.registerHolder(ViewTypes.SIGN_TASK, NUserSignTaskViewHolder.class);
        pageRecyclerView.registerHolder(ViewTypes.BOOK_RECOMMEND, BookRecommendViewHolder.class);
        pageRecyclerView.registerHolder(ViewTypes.BOOK_VERTICAL, BookVerticalViewHolder.class);
        pageRecyclerView.registerHolder(ViewTypes.BOOK_HORIZONTAL, BookHorizontalViewHolder.class);
        pageRecyclerView.registerHolder(ViewTypes.HAS_COVER_BOOK_TAG, HasCoverBookTagViewHolder.class);
        pageRecyclerView.registerHolder(ViewTypes.NO_COVER_BOOK_TAG, NoCoverBookTagViewHolder.class);
        pageRecyclerView.registerHolder(ViewTypes.WORLD_BOOK, WorldBookViewHolder.class);
        pageRecyclerView.registerHolder(ViewTypes.WORLD, WorldViewHolder.class);
        pageRecyclerView.registerHolder(ViewTypes.BOOK_RANK, BookRankViewHolder.class);
        pageRecyclerView.registerHolder(ViewTypes.HOT_TALK, HotTalkViewHolder.class);
        pageRecyclerView.registerHolder(ViewTypes.ROLE, RoleViewHolder.class);
        pageRecyclerView.registerHolder(ViewTypes.POSTS_VERTICAL, PostsVerticalViewHolder.class);
        pageRecyclerView.registerHolder(ViewTypes.AUTHOR_LIST, AuthorListViewHolder.class);
        pageRecyclerView.registerHolder(ViewTypes.EXCELLENT_PIC, ExcelentPicViewHolder.class);
        pageRecyclerView.registerHolder(ViewTypes.BOOK_RECOMMEND_BANNER, BookRecommendBannerViewHolder.class);
        pageRecyclerView.registerHolder(ViewTypes.RECOMMEND_TALK_GOD, RecommendTalkGodViewHolder.class);
        pageRecyclerView.registerHolder(TalkViewTypes.POSTS, PostsViewHolder.class);
        pageRecyclerView.registerHolder(ViewTypes.LONG_TAIL_BOOK, LongTailBookViewHolder.class);
        pageRecyclerView.registerHolder(ViewTypes.LONG_TAIL_POSTS_TOP, LongTailPostsTopViewHolder.class);
        pageRecyclerView.registerHolder(ViewTypes.LONG_TAIL_BOOK_TOP, LongTailBookTopViewHolder.class);
        pageRecyclerView.registerHolder(ViewTypes.LONG_TAIL_BOTTOM, LongTailBottomViewHolder.class);
    }

    /**
     * banner数据更新
     *
     * @param items 数据列表
     */
    public void updateBanner(ArrayList<BannerItem> items) {
        // A null or empty list leaves the current banner unchanged. The colors come from the first
        // banner only, and an empty imageUrl becomes "default_bitmap", so the image array stays
        // aligned with banner positions for onItemClick.
        if (items != null && items.size() > 0) {
            BannerItem item = items.get(0);
            bannerView.setColors(item.startColor, item.endColor);
            bannerView.setRoundCorner(true, Dimens.CORNER_RADIUS, 0);

            String[] imageUrls = new String[items.size()];
            for (int i = 0; i < imageUrls.length; i++) {
                imageUrls[i] = TextUtils.isEmpty(items.get(i).imageUrl) ? "default_bitmap" : items.get(i).imageUrl;
            }
            bannerView.setImages(imageUrls, bannerHeight);
        }

    }

    public BannerView getBannerView() {
        return bannerView;
    }

    // 列表为空时加载第一页数据
    public void loadFirstPageIfEmpty() {
        // Also fires after resetState, because that method clears items rather than setting it to
        // null.
        if (items == null || items.size() == 0) {
            FeedLoader.loadFeed(dataCallback, channelId, 1, true);
        }
    }

    public void onInvisible() {
        isVisibleToUser = false;

        if (bannerView != null) {
            bannerView.stopPlay();
        }

        // Only the first sign card among the attached child views gets refreshHead.
        int count = pageRecyclerView.getRecyclerView().getChildCount();
        for (int i = 0; i < count; i++) {
            View child = pageRecyclerView.getRecyclerView().getChildAt(i);
            if (child instanceof NUserSignTaskItemView) {
                ((NUserSignTaskItemView) child).refreshHead();
                break;
            }
        }
    }

    public void onVisible() {
        // Nothing happens while the presenter has no view.
        if (this.presenter.getView() == null) {
            return;
        }

        boolean isSelected = false;
        // Reads isVisibleToUser from the host fragment that matches the presenter type. Only the
        // channel and single screens report a page show.
        if (presenter instanceof ChannelPresenter) {
            isSelected = ((WorldFragment) ((ChannelPresenter) presenter).getView()).isVisibleToUser;
            StatisticsUtil.pageShow(channelId, channelName, "");
        } else if (presenter instanceof SinglePresenter) {
            isSelected = ((SingleFragment) ((SinglePresenter) presenter).getView()).isVisibleToUser;
            StatisticsUtil.pageShow(channelId, channelName, "");
        } else if (presenter instanceof FindPresenter) {
            isSelected = ((FindFragment) ((FindPresenter) presenter).getView()).isVisibleToUser;
        }
        // When the host fragment is not shown, isVisibleToUser keeps its old value and the banner
        // stays as it was.
        if (!isSelected) {
            return;
        }
        isVisibleToUser = true;

        // Restarts the banner only if a header row was first visible at the last scroll.
        if (bannerView != null && (currentViewType == ViewTypes.TRANS_AREA || currentViewType == ViewTypes.TOP_AREA)) {
            bannerView.startPlay();
        }

        int count = pageRecyclerView.getRecyclerView().getChildCount();
        for (int i = 0; i < count; i++) {
            View child = pageRecyclerView.getRecyclerView().getChildAt(i);
            if (child instanceof NUserSignTaskItemView) {
                ((NUserSignTaskItemView) child).refreshData();
                ((NUserSignTaskItemView) child).bindHead();
                break;
            }
        }
    }

    /**
     * 切换二级Tab页
     *
     * @param index 即将切换到的二级Tab下标
     * @param tab   二级Tab行在列表中的位置
     */
    public void switchTab(int index, int tab) {
        switchTab(index, tab, false);
    }

    /**
     * 切换二级Tab页
     *
     * @param index    即将切换到的二级Tab下标
     * @param tab      二级Tab行在列表中的位置
     * @param isResume 加载后是否定位到二级Tab行
     */
    public void switchTab(int index, int tab, boolean isResume) {
        // A tab index that does not match the recorded tab row comes from a stale row, and the
        // call is ignored.
        if (tab != selectedTabIndex) {
            return;
        }
        // 无缓存且无网络则不进行切换
        if (index == 1 && discussionItems == null && NetUtil.isInvalid()) {
            ToastUtil.show(R.string.common_net_error);
            return;
        } else if (index != 1 && allItems == null && NetUtil.isInvalid()) {
            ToastUtil.show(R.string.common_net_error);
            return;
        }

        // currentTabIndex flips between 0 and 1; index only chooses which cache and sub-channel id
        // are used.
        currentTabIndex = currentTabIndex == 0 ? 1 : 0;

        if (tabsItem.items != null) {
            for (int i = 0; i < tabsItem.items.size(); i++) {
                tabsItem.items.get(i).setSelected(i == currentTabIndex);
            }
        }

        // Rebinds the tab row so its new selected state is drawn.
        if (selectedTabIndex != -1 && pageRecyclerView.getData().size() >= selectedTabIndex) {
            pageRecyclerView.getAdapter().notifyItemChanged(selectedTabIndex);
        }
        // 重置二级tab对应的分页数据
        subPageNumber = 1;
        sortPageNumber = 1;

        // Stored for locateTabIfPending, which scrolls the tab row to the top once the new rows
        // arrive.
        pendingSwitch = isResume;
        // 有缓存则直接使用缓存数据
        if (index == 0) {
            if (allItems == null) {
                FeedLoader.refreshFeed(dataCallback, channelConfig.subChannels.get(index).id, true);
            } else {
                dataCallback.onFeedLoaded(allItems, null, allLoaded, true, true, false, firstTabSortKey, firstTabSignKey, subTypeKey, statTab, statSource, sortIndex, statInfo);
            }
        } else {
            if (discussionItems == null) {
                FeedLoader.refreshFeed(dataCallback, channelConfig.subChannels.get(index).id, true);
            } else {
                dataCallback.onFeedLoaded(discussionItems, null, allDiscussionLoaded, true, true, false, secondTabSortKey, secondTabSignKey, subTypeKey, statTab, statSource, sortIndex, statInfo);
            }
        }

        ArrayList<Channel.SubChannel> subChannelList = channelConfig.subChannels;
        if (null != subChannelList && subChannelList.size() > 1) {
            // 埋点：二级Tab点击
            StatisticsUtil.tabClick(channelConfig.id, channelConfig.name, "", subChannelList.get(currentTabIndex).name);
        }
    }

    /**
     * Types 0, 2 and 3 map to "all", "comment" and "discussion" and mark the header item. Any
     * other value keeps the current filter but still reloads the board.
     */
    public void selectFilter(int type) {
        switch (type) {
            case 0:
                filterType = "all";
                tabHeaderItem.selectedTab = 0;
                break;
            case 2:
                filterType = "comment";
                addPostButton.setVisibility(View.GONE);
                tabHeaderItem.selectedTab = 2;
                break;
            case 3:
                filterType = "discussion";
                tabHeaderItem.selectedTab = 3;
                break;
        }
        updateAddPostButton();
        this.sortPageNumber = 1;
        // isAppending is not set here, so onListLoaded removes the old board from its header down
        // and adds the new first page.
        FeedLoader.loadDriverBoard(dataCallback, currentTabIndex == 1 ? OldChannelView.this.secondTabSortKey : OldChannelView.this.firstTabSortKey, filterType, sortPageNumber, currentTabIndex == 1 ? secondTabSignKey : OldChannelView.this.firstTabSignKey, sortIndex);

    }

    // 记录二级tab行在列表中的位置
    public void findTabsPosition() {
        // Scans items, not the adapter data. The first ThreadListItem found sets selectedTabIndex;
        // if there is none, the old value stays.
        if (items == null) {
            return;
        }
        for (int index = 0; index < items.size(); index++) {
            if (!(items.get(index) instanceof ThreadListItem)) {
                continue;
            }
            selectedTabIndex = index;
            ArrayList<Channel.SubChannel> subChannelList = ((ThreadListItem) items.get(index)).items;
            for (int i = 0; i < subChannelList.size(); i++) {
            }
            break;
        }
    }

    /**
     * 切换到顶部
     */
    public void scrollToTop() {
        // Scrolls to row 0 through smoothScroller, whose time cap keeps long lists from scrolling
        // slowly.
        smoothScroller.setTargetPosition(0);
        gridLayoutManager.startSmoothScroll(smoothScroller);
    }

    /**
     * Returns all tab, paging and filter state to its starting values and reloads page 1. items is
     * emptied but kept, so onFeedLoaded's size check takes the first-load path, and both tab
     * caches are dropped so the next switch fetches again.
     */
    private void resetState() {
        // 重置tab 逻辑
        currentTabIndex = 0;
        if (channelConfig != null && channelConfig.hasSubChannels()) {
            currentTabId = channelConfig.subChannels.get(currentTabIndex).id;  // 默认拿第一个二级tab
        }
        isFilterApplied = false;
        isReloading = false;
        if (items != null) items.clear();
        if (allItems != null) {
            allItems.clear();
            allItems = null;
        }
        if (discussionItems != null) {
            discussionItems.clear();
            discussionItems = null;
        }

        // 重置签到卡位置
        signTaskPos = -2;

        // 重置 分页逻辑
        pageNumber = 1;
        subPageNumber = 1;
        pendingScrollPos = Integer.MAX_VALUE;
        sortPageNumber = 1;

        selectedTabIndex = -1;
        filterType = "all";
        firstTabSortKey = null;
        secondTabSortKey = null;
        firstTabSignKey = null;
        secondTabSignKey = null;

        tabHeaderItem.selectedTab = 0;
        if (channelConfig != null && channelConfig.hasSubChannels()) {
            // Restores the selection to the first tab; this reads tab entries 0 and 1.
            tabsItem.items.get(0).selected = true;
            tabsItem.items.get(1).selected = false;
        }

        // Requests page 1 with the first-page flag set, which onFeedLoaded handles as a fresh
        // first load.
        FeedLoader.loadFeed(dataCallback, channelId, 1, true);
    }

    private void locateTabIfPending() {
        // Runs once: the flag is cleared before the jump, and only when the tab row's index is
        // known.
        if (pendingSwitch && selectedTabIndex != -1) {
            pendingSwitch = false;
            gridLayoutManager.scrollToPositionWithOffset(selectedTabIndex, 0);  // 切换二级tab自动定位
        }
    }

    private void updateAddPostButton() {
        // lastVisiblePos must point inside the adapter data.
        if (lastVisiblePos < pageRecyclerView.getData().size() && lastVisiblePos != -1) {
            // Read as POSTS, or LONG_TAIL_BOTTOM together with showEmpty; a LONG_TAIL_BOTTOM row
            // is read as an EmptyDataItem.
            if (((ListItem) pageRecyclerView.getData().get(lastVisiblePos)).viewType == TalkViewTypes.POSTS
                    || (((ListItem) pageRecyclerView.getData().get(lastVisiblePos)).viewType == ViewTypes.LONG_TAIL_BOTTOM) && ((EmptyDataItem) pageRecyclerView.getData().get(lastVisiblePos)).showEmpty) {
                // 避免重复显示按钮
                if (addPostButton.getVisibility() != View.VISIBLE) {
                    if (!filterType.equals("comment")) {
                        addPostButton.setVisibility(View.VISIBLE);
                        ViewAnimations.animateAlpha(addPostButton, 150L, 0.0F, 1.0F);
                    }
                }
            } else {
                addPostButton.setVisibility(View.INVISIBLE);
            }
        } else {
            addPostButton.setVisibility(View.INVISIBLE);
        }
    }

}
