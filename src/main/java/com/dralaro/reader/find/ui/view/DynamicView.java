/*
 * Shows the followed-users feed as a paged list that loads through FindPresenter, with decorative
 * views layered around it that follow the list's scroll offset. initView builds every child and
 * wires refresh, load-more and scroll listeners. The shared loadCallback turns each presenter
 * response into a full list replace or an append, and advances pageIndex. loadPage,
 * pull-to-refresh and load-more all request pageIndex, so the counter decides which page comes
 * next. scrollToTop drives the grid layout manager with a capped-duration smooth scroller.
 */
package com.dralaro.reader.find.ui.view;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseRecyclerView;
import com.dralaro.reader.find.holder.RecommendTalkGodViewHolder;
import com.dralaro.reader.ugc.ugcout.holder.AuthorTopicViewHolder;
import com.dralaro.reader.widget.view.BasePageRecyclerView;
import com.dralaro.reader.widget.view.QuarterBlackRadiusView;
import com.dralaro.reader.world.holder.LongTailBookTopViewHolder;
import com.dralaro.reader.world.holder.LongTailBookViewHolder;
import com.dralaro.reader.world.holder.LongTailBottomViewHolder;
import com.dralaro.reader.world.holder.LongTailPostsTopViewHolder;
import com.dralaro.utils.ResourceUtil;

import app.channel.item.LongTailPostsTopData;
import app.channel.item.ViewTypes;

import app.drawable.CardBackgroundHelper;

import app.find.presenter.FindPresenter;

import app.list.ListItem;

import java.util.ArrayList;

import res.Dimens;

import talk.TalkViewTypes;

import scroll.OnScrollCallback;

/**
 * @description: 关注的动态列表view
 */
public class DynamicView extends RelativeLayout {
    public final Context context;
    public FindPresenter presenter;
    public BasePageRecyclerView recyclerView;
    public View overlayView;
    /**
     * Vertical gap from the bottom of the tab bar to the overlay's lower edge. It is used at build
     * time and again on every scroll.
     */
    public int baseOffset;
    public QuarterBlackRadiusView leftCornerView;
    public QuarterBlackRadiusView rightCornerView;
    public View indicatorView;
    public View bottomView;
    public GradientDrawable gradientDrawable;
    /**
     * Header item put at position 0 of the list whenever a response replaces the whole list.
     */
    public LongTailPostsTopData pageRequest;
    /**
     * Next page to request. A successful load adds one to it, and a refresh resets it to 1, so
     * after the first page loads, load-more asks for page 2.
     */
    public int pageIndex = 1;//页码
    /**
     * Scratch field reused for every child's params, including inside the scroll callback. A value
     * read from it is only valid until the next assignment.
     */
    public RelativeLayout.LayoutParams layoutParams;
    public GridLayoutManager layoutManager;
    public View headerView;

    public DynamicView(@NonNull Context context, FindPresenter presenter) {
        super(context);
        this.context = context;
        this.presenter = presenter;
        initView();
    }

    private void initView() {
        baseOffset = ResourceUtil.getDimen(R.dimen.dp_82);
        // Assigns the field and sets this view's own full-size params in one statement. The field
        // is then replaced at once for the list.
        setLayoutParams(layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard_Bk));

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Starts the list below the status bar plus the tab bar. The corner views use the same sum
        // less 1 px, so they touch the list's top edge.
        layoutParams.setMargins(0, Dimens.statusBarHeight + ResourceUtil.getDimen(R.dimen.world_tablayout_height), 0, 0);
        layoutManager = new GridLayoutManager(context, 1);
        recyclerView = new BasePageRecyclerView(context, true, false, ResourceUtil.getColor(R.color.BranColor_Main_L1));
        recyclerView.setLoadingAnimation("lottie/loading/discover.json");
        recyclerView.setRecyclerLayoutManager(layoutManager);
        recyclerView.setLayoutParams(layoutParams);
        // The list and its inner RecyclerView are both transparent, so the header, overlay and
        // indicator views added beneath the list show through it.
        recyclerView.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
        recyclerView.getRecyclerView().setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
        recyclerView.setPresenter(presenter);
        recyclerView.getRecyclerView().setOverScrollMode(OVER_SCROLL_NEVER);
        // The callback reads views that are assigned later in this method, so they must exist
        // before the first scroll event. Each position equals its initial value from initView plus
        // offset, so at offset 0 the views sit where they were first placed.
        recyclerView.setOnScrollCallback(new OnScrollCallback() {
            @Override
            public void onScroll(boolean isBottom, float progress, int offset, int scrolledX, int scrolledY) {
                //随列表滚动偏移同步角标、指示器和遮罩位置
                rightCornerView.setTranslationY(Dimens.statusBarHeight + ResourceUtil.getDimen(R.dimen.world_tablayout_height) - 1 + offset);
                leftCornerView.setTranslationY(Dimens.statusBarHeight + ResourceUtil.getDimen(R.dimen.world_tablayout_height) - 1 + offset);
                indicatorView.setTranslationY(Dimens.statusBarHeight + ResourceUtil.getDimen(R.dimen.dp_12) + offset);
                // Edits the overlay's live params through the shared field, then sets them back so
                // the new top margin takes effect.
                layoutParams = (RelativeLayout.LayoutParams) overlayView.getLayoutParams();
                layoutParams.topMargin = Dimens.statusBarHeight + ResourceUtil.getDimen(R.dimen.world_tablayout_height) + baseOffset - ResourceUtil.getDimen(R.dimen.dp_100) + offset;
                overlayView.setLayoutParams(layoutParams);
            }
        });
        // A refresh resets paging instead of continuing from the current page.
        recyclerView.setOnRefreshListener(() -> reloadFirstPage());
        recyclerView.setOnLoadMoreListener(new BaseRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadFollowFeed(loadCallback, pageIndex);
            }
        });
        // Each list item is bound by the holder registered here for its view type.
        recyclerView.registerViewHolder(ViewTypes.RECOMMEND_TALK_GOD, RecommendTalkGodViewHolder.class);
        recyclerView.registerViewHolder(TalkViewTypes.AUTHOR_TOPIC, AuthorTopicViewHolder.class);
        recyclerView.registerViewHolder(ViewTypes.LONG_TAIL_BOOK, LongTailBookViewHolder.class);
        recyclerView.registerViewHolder(ViewTypes.LONG_TAIL_POSTS_TOP, LongTailPostsTopViewHolder.class);
        recyclerView.registerViewHolder(ViewTypes.LONG_TAIL_BOOK_TOP, LongTailBookTopViewHolder.class);//长尾的书籍卡片Tittle
        recyclerView.registerViewHolder(ViewTypes.LONG_TAIL_BOTTOM, LongTailBottomViewHolder.class);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Dimens.statusBarHeight + ResourceUtil.getDimen(R.dimen.world_tablayout_height));
        layoutParams = new RelativeLayout.LayoutParams(ResourceUtil.getDimen(R.dimen.dp_24), ResourceUtil.getDimen(R.dimen.dp_24));
        layoutParams.leftMargin = Dimens.pageMargin;
        leftCornerView = new QuarterBlackRadiusView(context);
        leftCornerView.setCorner(QuarterBlackRadiusView.CORNER_TOP_LEFT);
        leftCornerView.setLayoutParams(layoutParams);
        // Initial offset that the scroll callback repeats with offset added. Both corners start
        // hidden.
        leftCornerView.setTranslationY(Dimens.statusBarHeight + ResourceUtil.getDimen(R.dimen.world_tablayout_height) - 1);
        leftCornerView.setVisibility(View.GONE);
        layoutParams = new RelativeLayout.LayoutParams(ResourceUtil.getDimen(R.dimen.dp_24), ResourceUtil.getDimen(R.dimen.dp_24));
        layoutParams.rightMargin = Dimens.pageMargin;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightCornerView = new QuarterBlackRadiusView(context);
        rightCornerView.setCorner(QuarterBlackRadiusView.CORNER_BOTTOM_RIGHT);
        rightCornerView.setLayoutParams(layoutParams);
        rightCornerView.setTranslationY(Dimens.statusBarHeight + ResourceUtil.getDimen(R.dimen.world_tablayout_height) - 1);
        rightCornerView.setVisibility(View.GONE);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Dimens.statusBarHeight + ResourceUtil.getDimen(R.dimen.dp_80));
        headerView = new View(context);
        headerView.setLayoutParams(layoutParams);
        headerView.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard_Bk));
        headerView.setVisibility(GONE);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Dimens.statusBarHeight + ResourceUtil.getDimen(R.dimen.world_tablayout_height));

        bottomView = new View(context);
        bottomView.setLayoutParams(layoutParams);
        bottomView.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard_Bk));

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.dp_100));
        // The overlay is dp_100 tall, and this margin puts its lower edge baseOffset below the tab
        // bar, since top = bar + baseOffset - dp_100.
        layoutParams.topMargin = Dimens.statusBarHeight + ResourceUtil.getDimen(R.dimen.world_tablayout_height) + baseOffset - ResourceUtil.getDimen(R.dimen.dp_100);
        overlayView = new View(context);
        overlayView.setLayoutParams(layoutParams);
        overlayView.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard_Bk));
        overlayView.setVisibility(GONE);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.dp_36));
        indicatorView = new View(context);
        indicatorView.setLayoutParams(layoutParams);
        // Uses dp_12 rather than the tab bar height, and the scroll callback keeps that same base.
        indicatorView.setTranslationY(Dimens.statusBarHeight + ResourceUtil.getDimen(R.dimen.dp_12));
        gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        layoutParams = new RelativeLayout.LayoutParams(ResourceUtil.getDimen(R.dimen.dp_72), ResourceUtil.getDimen(R.dimen.dp_73));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = ResourceUtil.getDimen(R.dimen.dp_16);
        // Add order sets drawing order. Header, overlay and indicator draw beneath the list, while
        // the corner views and bottomView draw above it.
        addView(headerView);
        addView(overlayView);
        addView(indicatorView);
        addView(recyclerView);
        addView(leftCornerView);
        addView(rightCornerView);
        addView(bottomView);
        pageRequest = new LongTailPostsTopData(LongTailPostsTopData.TYPE_WORLD_DISCUSSION);
        // Marks the header item as the head position for card background drawing.
        pageRequest.headOrTail = (CardBackgroundHelper.HEAD_POSITION);
    }

    /**
     * Field initializers run before the constructor body, so this callback already exists when
     * initView wires the load-more listener.
     */
    public FindPresenter.FollowPageCallback loadCallback = new FindPresenter.FollowPageCallback() {
        @Override
        public void onFailed(int i) {
            // A first-page failure shows the error state. A later failure appends nothing and
            // passes true, the same flag onLoaded passes when hasMore is false.
            if (pageIndex > 1) {
                recyclerView.addData(null, true);
            } else {
                recyclerView.showError();
            }
        }

        @Override
        public void onLoaded(ArrayList<ListItem> content, int totalPageNum, boolean hasMore) {
            pageIndex++;
            // When totalPageNum is 1, the list is replaced and the header item is inserted first;
            // any other value appends. The content list passed in is changed in place by the
            // insert.
            if (totalPageNum == 1) {
                content.add(0, pageRequest);
                recyclerView.setData(content, !hasMore);
            } else {
                recyclerView.addData(content, !hasMore);
            }
        }
    };

    public void loadPage() {
        presenter.loadFollowFeed(loadCallback, pageIndex);
    }

    private void reloadFirstPage() {
        pageIndex = 1;
        presenter.loadFollowFeed(loadCallback, pageIndex);
    }

    /**
     * getContext() is valid here because field initializers run after super(context).
     */
    public LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {

        @Override
        public int calculateTimeForScrolling(int dx) {
            // Caps the distance used for timing at 1000 px. A 5000 px scroll takes the time of a
            // 1000 px scroll, so long jumps stay short.
            return super.calculateTimeForScrolling(dx > 1000 ? 1000 : dx);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegates direction to the grid manager so the scroller knows which way position 0
            // lies.
            return layoutManager.computeScrollVectorForPosition(targetPosition);
        }
    };

    public void scrollToTop() {
        smoothScroller.setTargetPosition(0);
        layoutManager.startSmoothScroll(smoothScroller);
    }

}
