/*
 * Builds a talk detail screen entirely in code: a RelativeLayout that stacks a paged post list
 * over a translucent mask and a title bar, with back and follow controls, corner pieces and a
 * floating add-post button on top. Loading happens in two stages. onCreateView asks the presenter
 * for talk info, and the callback's onTalkInfo then requests the first page of posts.
 * onTopicsLoaded merges those posts with the header items (talk row plus filter bar) into
 * adapterItems. pageCursor is shared state: it is reset to "0" on refresh and on tab changes, and
 * replaced by each response's cursor for load-more. Scroll events resize topMaskView and move
 * titleBar using headerHeight, which is measured from list row 0.
 */
package com.dralaro.reader.world.ui.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.category.presenter.TalkDetailPresenter;
import app.channel.item.EmptyDataItem;
import app.channel.item.LongTailPostsTopData;
import app.channel.item.TalkInfo;
import app.channel.item.ViewTypes;
import app.drawable.CardBackgroundHelper;
import app.router.RouteLauncher;
import app.router.ToastUtil;
import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.ugc.ugcout.holder.PostsViewHolder;
import com.dralaro.reader.widget.view.BasePageRecyclerView;
import com.dralaro.reader.widget.view.BlackRegularView;
import com.dralaro.reader.widget.view.QuarterBlackRadiusView;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.reader.world.holder.LongTailBottomViewHolder;
import com.dralaro.reader.world.holder.LongTailPostsTopViewHolder;
import com.dralaro.reader.world.holder.TopicDetailViewHolder;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import app.list.ListItem;

import promotion.PromotionHelper;

import java.util.ArrayList;

import org.json.JSONObject;

import res.Dimens;
import talk.TalkViewTypes;
import scroll.OnScrollCallback;

/**
 * The callbacks and listeners below all dereference views created in onCreateView. The first
 * presenter request is issued only at the end of that method, after every view exists.
 */
public class TalkDetailFragment extends BaseFragment<TalkDetailPresenter> {

    /**
     * Bundle key read in onCreateView. The id it yields is sent with every presenter request and
     * reported as the "talkId" page key.
     */
    public static final String ARG_TOPIC_ID = "topic_id";

    public BasePageRecyclerView recyclerView;
    public String topicId;

    /**
     * topItems holds the header rows (talk info, then the filter bar) and is built once, on the
     * first posts response. postItems holds loaded posts. adapterItems is the list handed to the
     * recycler on a full reset.
     */
    public ArrayList<ListItem> topItems;
    public ArrayList<ListItem> postItems;
    public ArrayList<ListItem> adapterItems;

    /**
     * Cursor passed to loadFollowTopics. "0" is written before refreshes and tab switches, and
     * each response overwrites it with the cursor for the next page.
     */
    public String pageCursor = "0";

    public GridLayoutManager layoutManager;
    /**
     * Last slideDistance from the scroll callback. onTopicsLoaded only checks whether a first page
     * fills the screen while this is still zero.
     */
    public int scrollOffset = 0;
    /**
     * Height of list row 0, measured lazily in scrollListener once talkInfo exists. It stays zero,
     * and is forced back to zero, while talkInfo is null.
     */
    public int headerHeight = 0;
    public RelativeLayout.LayoutParams layoutParams;
    public QuarterBlackRadiusView leftCorner, rightCorner;
    public TalkInfo talkInfo;
    public LongTailPostsTopData topData;
    public ImageView backButton;
    public LinearLayout followLayout;
    public TextView followText;
    public ImageView followIconView;
    public ImageView addPostButton;
    public View topMaskView;
    public View bottomView;
    /**
     * cornerSize and tabLayoutHeight are pixel sizes read from resources in onCreateView. They are
     * reused in mask, title bar and corner placement.
     */
    public int cornerSize;
    public int tabLayoutHeight;

    public BlackRegularView titleBar;


    /**
     * One callback object serves every presenter request on this screen, so talk-info results,
     * post pages and follow results all arrive here.
     */
    public TalkDetailPresenter.TalkDetailCallback loadCallback = new TalkDetailPresenter.TalkDetailCallback() {
        @Override
        public void onFailed(int errorType, boolean isLoadMore) {
            // Error type 1 is not shown to the user. A non-load-more posts request is issued
            // instead with the current filter and cursor, passing this same callback.
            if (errorType == 1) {
                mPresenter.loadFollowTopics(this, topicId, filterType, false, pageCursor);
            } else if (!isLoadMore) {
                // On a first-load failure the back arrow switches from the floating-white tint to
                // Text_80, and posting is hidden. onTalkInfo and onTopicsLoaded restore both.
                backButton.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_arrow_left, ResourceUtil.getColor(R.color.Text_80)));
                recyclerView.showErrorView();
                addPostButton.setVisibility(View.GONE);
            } else {
                recyclerView.showLoadMoreError();
            }
        }

        @Override
        public void onTalkInfo(TalkInfo talkInfo) {
            backButton.setImageDrawable(
                    ImageUtil.getVectorDrawable(R.drawable.ic_arrow_left, ResourceUtil.getColor(R.color.Text_FloatWhite)));
            // Posting stays hidden under the "comment" filter, matching what onTabSelected does
            // for tab 2.
            addPostButton.setVisibility(filterType.equals("comment") ? View.GONE : View.VISIBLE);
            TalkDetailFragment.this.talkInfo = talkInfo;
            setFollowState(talkInfo.isFollowed);

            PromotionHelper.reportTicketEvent(talkInfo.talkId, talkInfo.talkName, talkInfo.talkType);

            // 加载talk列表
            mPresenter.loadFollowTopics(this, topicId, filterType, false , pageCursor);
        }

        @Override
        public void onLikeFailed(String message) {
            ToastUtil.showToast(message);
        }

        @Override
        public void onLiked() {
            // Without talk info there is nothing to mark. The follow click handler also returns
            // early in that state.
            if (talkInfo == null) {
                return;
            }
            talkInfo.isFollowed = true;
            setFollowState(true);
        }

        @Override
        public void onUnliked() {
            if (talkInfo == null) {
                return;
            }
            talkInfo.isFollowed = false;
            setFollowState(false);
        }

        @Override
        public void onUnlikeFailed(String message) {
            ToastUtil.showToast(message);

        }

        @Override
        public void onTopicsLoaded(ArrayList<ListItem> items, boolean isLoadMore, String cursor, boolean isLastPage) {
            // Runs only on the first response, so the scroll listener is attached once. Later
            // refreshes and tab switches reuse this header list as it was built then.
            if (topItems == null) {
                topItems = new ArrayList<>();
                if (talkInfo != null) {
                    topItems.add(talkInfo);
                }
                // 筛选头部栏
                topItems.add(topData);
                recyclerView.getRecyclerView().addOnScrollListener(scrollListener);
            }
            if (!isLoadMore) {
                backButton.setImageDrawable(
                        ImageUtil.getVectorDrawable(R.drawable.ic_arrow_left, ResourceUtil.getColor(R.color.Text_FloatWhite)));
                addPostButton.setVisibility(filterType.equals("comment") ? View.GONE : View.VISIBLE);
                postItems = new ArrayList<>();
                postItems.addAll(items);
                adapterItems.clear();
                adapterItems.addAll(topItems);
                adapterItems.addAll(postItems);
                recyclerView.setData(adapterItems, isLastPage);
            } else {
                postItems.addAll(items);
                adapterItems.addAll(postItems);
                recyclerView.addData(items, isLastPage);
            }
            // Stores the server cursor so the next load-more continues from this page.
            pageCursor = cursor;
            // On the last page, an empty posts list gets a single EmptyDataItem with showEmpty
            // set, and the no-more footer is hidden. A non-empty list shows the footer instead.
            // addData then closes paging with isLastPage true.
            if (isLastPage) {
                ArrayList<ListItem> emptyList = new ArrayList<>();
                if (postItems.size() == 0) {
                    EmptyDataItem item = new EmptyDataItem();
                    item.showEmpty = true;
                    emptyList.add(item);
                    recyclerView.getRecyclerView().hideNoMoreFooter();
                } else {
                    recyclerView.getRecyclerView().showNoMoreFooter();
                }
                recyclerView.addData(emptyList, true);
                // 判断第一次刷新子项是未填充比例不足1
                if (!isLoadMore && scrollOffset == 0) {
                    // Posted so it runs after layout. It sums the heights of attached children
                    // from index 0 until getChildAt returns null. If the total does not exceed the
                    // list height, it scrolls to position 0 with offset 0. Example: children of
                    // 300, 400 and 200 px give 900, and in a 1200 px list the scroll is reset.
                    recyclerView.post(() -> {
                        int childHeight = 0;
                        for (int i = 0; i < recyclerView.getAdapter().getItems().size(); i++) {
                            if (layoutManager.getChildAt(i) != null) {
                                childHeight += layoutManager.getChildAt(i).getHeight();
                            } else {
                                break;
                            }
                        }
                        // 未填充满则回滚到顶部
                        if (childHeight <= recyclerView.getHeight()) {
                            layoutManager.scrollToPositionWithOffset(0, 0);
                        }
                    });
                }
            }
        }
    };

    /**
     * Updated on every scroll. Only whether it is zero is used, to toggle the corner pieces and
     * bottomView.
     */
    public int firstVisiblePosition = 0;
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (talkInfo != null) {
                if(headerHeight== 0){
                    headerHeight = layoutManager.findViewByPosition(0).getHeight();
                    layoutParams = (RelativeLayout.LayoutParams) topMaskView.getLayoutParams();
                    layoutParams.width = -1;
                    layoutParams.height = headerHeight + Dimens.statusBarHeight + tabLayoutHeight;
                    topMaskView.setLayoutParams(layoutParams);
                    topMaskView.setVisibility(View.VISIBLE);
                    titleBar.setTranslationY(headerHeight + Dimens.statusBarHeight + tabLayoutHeight - cornerSize);
                    titleBar.setVisibility(View.VISIBLE);
                }
            }else{
                headerHeight = 0;
            }
            // The corners and bottom filler show only while row 0 is not the first visible row,
            // that is, once the header has scrolled out.
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            if(firstVisiblePosition != 0){
                leftCorner.setVisibility(View.VISIBLE);
                rightCorner.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
            }else{
                leftCorner.setVisibility(View.GONE);
                rightCorner.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
            }
        }
    };


    @Override
    public JSONObject getPageKeys() {
        // Page keys attach the topic id under "talkId".
        return createPageKeys("talkId", topicId);
    }

    /**
     * Current post filter sent to the presenter: "all", "comment" or "discussion", changed only by
     * onTabSelected.
     */
    public String filterType = "all";

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
        // getArguments is dereferenced directly, so the fragment must be created with an arguments
        // Bundle.
        topicId = getArguments().getString(ARG_TOPIC_ID);

        int paddingAllSmall = ResourceUtil.getDimen(R.dimen.dp_12);
        int paddingAllIcon = ResourceUtil.getDimen(R.dimen.dp_14);
        int paddingAllSmall2 = ResourceUtil.getDimen(R.dimen.dp_5);
        int heightSmall = ResourceUtil.getDimen(R.dimen.dp_200);
        cornerSize = ResourceUtil.getDimen(R.dimen.dp_24);
        tabLayoutHeight= ResourceUtil.getDimen(R.dimen.world_tablayout_height);
        int paddingGeneral = Dimens.pagePadding;
        // layoutParams is a scratch field. Each view below gets a freshly created instance, so
        // reassigning the field does not change views that were already configured.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout rootLayout = new RelativeLayout(getContext());
        rootLayout.setLayoutParams(layoutParams);
        rootLayout.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard_Bk));

        // The mask starts hidden with wrap height. Its real height comes from scrollListener and
        // the scroll callback.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topMaskView = new View(getContext());
        topMaskView.setLayoutParams(layoutParams);
        topMaskView.setAlpha(0.8f);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Dimens.maskColor);
        topMaskView.setBackground(gradientDrawable);
        topMaskView.setVisibility(View.GONE);

        bottomView = new View(getContext());
        bottomView.setVisibility(View.GONE);
        bottomView.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard_Bk));
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightSmall);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomView.setLayoutParams(layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The list begins below the status bar and tab bar, leaving that strip for the back and
        // follow controls.
        layoutParams.topMargin = Dimens.statusBarHeight+ tabLayoutHeight;
        layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView = new BasePageRecyclerView(getContext(), true, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));

        recyclerView.getRecyclerView().setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
        recyclerView.setPresenter(mPresenter);
        recyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);

        recyclerView.registerViewHolder(ViewTypes.VIEW_TYPE_TOPIC_DETAIL, TopicDetailViewHolder.class);
        recyclerView.registerViewHolder(TalkViewTypes.VIEW_TYPE_POSTS, PostsViewHolder.class);
        recyclerView.registerViewHolder(ViewTypes.VIEW_TYPE_LONG_TAIL_BOTTOM, LongTailBottomViewHolder.class);
        recyclerView.registerViewHolder(ViewTypes.VIEW_TYPE_LONG_TAIL_POSTS_TOP, LongTailPostsTopViewHolder.class);
        // slideDistance is added on top of the measured header height. Continuing the example
        // above, a slideDistance of 40 grows the mask to 870 px and moves titleBar to 798.
        recyclerView.setOnScrollCallback(new OnScrollCallback() {
            @Override
            public void onScroll(boolean isTouch, float propglobalSlideDistance, int slideDistance, int newSlideDistance, int listScrollY) {
                //通过scrollOffset控制topMaskView的高度
                scrollOffset = slideDistance;
                layoutParams = (RelativeLayout.LayoutParams) topMaskView.getLayoutParams();
                layoutParams.width = -1;
                layoutParams .height = headerHeight+Dimens.statusBarHeight+ tabLayoutHeight+slideDistance;
                topMaskView.setLayoutParams(layoutParams);
                titleBar.setTranslationY(slideDistance + headerHeight + Dimens.statusBarHeight + tabLayoutHeight - cornerSize);
            }
        });
        // Refresh reloads talk info first; onTalkInfo then requests the posts.
        recyclerView.setOnRefreshListener(() -> {
            // The cursor must be reset, because onTalkInfo passes pageCursor to the posts request
            // it chains.
            pageCursor = "0";
            mPresenter.loadTalkInfo(loadCallback, topicId);
        });
        // Load-more reuses the current filter and the cursor saved by the previous response.
        recyclerView.setOnLoadMoreListener(() -> {
            mPresenter.loadFollowTopics(loadCallback, topicId, filterType, true, pageCursor);
        });

        // The two corner pieces are cornerSize squares, pinned left and right and pushed down to
        // the top of the list area. scrollListener toggles their visibility.
        layoutParams = new RelativeLayout.LayoutParams(cornerSize, cornerSize);
        leftCorner = new QuarterBlackRadiusView(getContext());
        leftCorner.setCorner(QuarterBlackRadiusView.CORNER_TOP_LEFT);
        leftCorner.setLayoutParams(layoutParams);
        leftCorner.setTranslationY(Dimens.statusBarHeight+ tabLayoutHeight);
        leftCorner.setColor2(Dimens.cornerColor);
        leftCorner.setVisibility(View.GONE);

        layoutParams = new RelativeLayout.LayoutParams(cornerSize, cornerSize);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightCorner = new QuarterBlackRadiusView(getContext());
        rightCorner.setCorner(QuarterBlackRadiusView.CORNER_BOTTOM_RIGHT);
        rightCorner.setLayoutParams(layoutParams);
        rightCorner.setTranslationY(Dimens.statusBarHeight+ tabLayoutHeight);
        rightCorner.setColor2(Dimens.cornerColor);
        rightCorner.setVisibility(View.GONE);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.dp_50));
        titleBar = new BlackRegularView(getContext());
        titleBar.setLayoutParams(layoutParams);
        titleBar.setVisibility(View.GONE);

        // The back button is a square the height of the tab bar, placed just below the status bar.
        backButton = new BKNImageView(getContext());
        layoutParams = new RelativeLayout.LayoutParams( tabLayoutHeight, tabLayoutHeight);
        layoutParams.topMargin= Dimens.statusBarHeight;
        backButton.setLayoutParams(layoutParams);
        backButton.setPadding(paddingAllIcon, paddingAllIcon, paddingAllIcon, paddingAllIcon);
        backButton.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_arrow_left, ResourceUtil.getColor(R.color.Text_FloatWhite)));
        backButton.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(final View v) {
                finish();
            }
        });

        // The follow pill is wrapped in a full-height frame aligned right, and the click is
        // attached to that frame rather than to the pill.
        FrameLayout followPadding = new FrameLayout(getContext());
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tabLayoutHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.topMargin= Dimens.statusBarHeight;
        followPadding.setLayoutParams(layoutParams);
        followPadding.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(final View v) {
                if (talkInfo == null) {
                    return;
                }
                // Unfollowing asks for confirmation first, while following is sent immediately.
                // Either result comes back through onLiked/onUnliked or their failure methods.
                if (talkInfo.isFollowed) {
                    // 解除关注
                    ToastUtil.showConfirmDialog(ResourceUtil.getString(R.string.confirm_cancel_follow), (which, dialog) -> {
                        // 11: 确认按钮
                        if (which == 11) {
                            mPresenter.unlikeTalk(loadCallback, talkInfo.id);
                        }
                    }, null);

                } else {
                    mPresenter.likeTalk(loadCallback, talkInfo.id);
                }
            }
        });
        followLayout = new LinearLayout(getContext());
        FrameLayout.LayoutParams followLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        followLayoutParams.rightMargin = ResourceUtil.getDimen(R.dimen.common_page_margin_hor);
        followLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        followLayout.setGravity(Gravity.CENTER_VERTICAL);
        followLayout.setLayoutParams(followLayoutParams);
        followLayout.setPadding(paddingAllSmall, paddingAllSmall2, paddingAllSmall, paddingAllSmall2);
        followLayout.setOrientation(LinearLayout.HORIZONTAL);
        followPadding.addView(followLayout);

        // The follow icon is a square sized by the dp_12 dimension, sitting left of the text.
        LinearLayout.LayoutParams followIconParams = new LinearLayout.LayoutParams(paddingAllSmall, paddingAllSmall);
        followIconParams.rightMargin = ResourceUtil.getDimen(R.dimen.dp_3);
        followIconView = new BKNImageView(getContext());
        followIconView.setLayoutParams(followIconParams);
        followIconView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_follow_add));
        followLayout.addView(followIconView);

        LinearLayout.LayoutParams followTextLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        followText = new TextView(getContext());
        followText.setLayoutParams(followTextLayoutParams);
        followText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal4));
        followText.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite));
        // The follow text starts in the not-followed state, and setFollowState overwrites it once
        // talk info arrives.
        followText.setText(ResourceUtil.getString(R.string.to_follow));

        followLayout.addView(followText);

        // The floating add-post button is anchored bottom right, above the list in z-order.
        addPostButton = new BKNImageView(getContext());
        layoutParams = new RelativeLayout.LayoutParams(ResourceUtil.getDimen(R.dimen.dp_72), ResourceUtil.getDimen(
                R.dimen.dp_73));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = ResourceUtil.getDimen(R.dimen.dp_16);
        addPostButton.setLayoutParams(layoutParams);
        addPostButton.setImageBitmap(ImageUtil.drawableToBitmap(ResourceUtil.getDrawable(R.drawable.ic_add_post)));
        addPostButton.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (talkInfo != null) {
                    // 发布贴子
                    switch (filterType) {
                        case "all":
                        case "discussion":
                            RouteLauncher.openChannelPublishWithTalk("discussion", talkInfo.talkId,
                                    talkInfo.talkName);
                            break;
                        case "comment":
                            RouteLauncher.openChannelPublish("comment");
                            break;
                    }
                }
            }
        });

        // Add order sets z-order. The mask, bottom filler and title bar sit behind the list, and
        // the controls and corners are drawn over it.
        rootLayout.addView(topMaskView);
        rootLayout.addView(bottomView);
        rootLayout.addView(titleBar);
        rootLayout.addView(recyclerView);
        rootLayout.addView(backButton);
        rootLayout.addView(followPadding);
        rootLayout.addView(leftCorner);
        rootLayout.addView(rightCorner);
        rootLayout.addView(addPostButton);

        // Created before the first request, because onTopicsLoaded clears and refills this list.
        adapterItems = new ArrayList<>();

        //顶部筛选栏
        topData = new LongTailPostsTopData(LongTailPostsTopData.TYPE_TALK_DETAIL);
        // Tab 0 ("all") is preselected to match the initial filterType.
        topData.selectedTab=0;
        topData.headOrTail = CardBackgroundHelper.HEAD_POSITION;
        // The load starts only now that every view the callback touches has been created.
        mPresenter.loadTalkInfo(loadCallback, topicId);
        return rootLayout;
    }

    /**
     * Toggles the pill between its followed and unfollowed background, text, text colour and icon
     * visibility. It does not change talkInfo.
     */
    private void setFollowState(boolean isFollow) {
        if (isFollow) {
            followLayout.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_floatimgcontentl_radius));
            followText.setText(ResourceUtil.getString(R.string.already_follow));
            followText.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite4th));
            followIconView.setVisibility(View.GONE);
        } else {
            followLayout.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_floatimgcontentb_radius));
            followText.setText(ResourceUtil.getString(R.string.to_follow));
            followText.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite));
            followIconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Positions 0, 2 and 3 map to "all", "comment" and "discussion". Any other position keeps the
     * old filter and still reloads. Every call resets the cursor and requests a fresh first page,
     * which onTopicsLoaded uses to rebuild adapterItems.
     */
    public void onTabSelected(int position) {
        switch (position) {
            case 0:
                filterType = "all";
                addPostButton.setVisibility(View.VISIBLE);
                topData.selectedTab=0;
                break;
            case 2:
                filterType = "comment";
                // 作者文章不允许发布贴子
                addPostButton.setVisibility(View.GONE);
                topData.selectedTab=2;
                break;
            case 3:
                addPostButton.setVisibility(View.VISIBLE);
                filterType = "discussion";
                topData.selectedTab=3;
                break;
        }
        pageCursor = "0";
        mPresenter.loadFollowTopics(loadCallback, topicId, filterType, false, pageCursor);
    }

    @Override
    public boolean enableGesture() {
        return false;
    }

    /**
     * This override and the two below supply the page name and the page and statistics event names
     * for this screen.
     */
    @Override
    public String getPageName() {
        return "\u8bdd\u9898\u9875";
    }

    @Override
    public String getPageEventName() {
        return "show-page-talk";
    }

    @Override
    public String getStatEventName() {
        return "forum_talkShow";
    }

}
