/*
 * Builds a book-comment screen entirely in code: a FrameLayout root holding a tabbed, paged list,
 * a title bar laid over its top, and a floating publish button at the bottom. onCreateView creates
 * the root, then the list, the title bar and the button in that order, and only then asks the
 * presenter for data. Tab changes, refresh, load-more and sort taps are forwarded to the
 * presenter. The presenter's public fields sortType, publishInfo, defaultTabIndex and bookId are
 * read and written here as shared state. The public methods, such as setFirstPageData,
 * appendPageData, the error and empty states and setCommentCount, push results into the list and
 * the header.
 */
package com.dralaro.reader.world.ui.fragment;

import listener.OnPageScrollListener;
import listener.OnTabSelectedListener;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import presenter.BookCommentPresenter;
import app.channel.item.ViewTypes;
import app.drawable.StatusBarHelper;
import app.router.RouteLauncher;
import app.router.ToastUtil;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.widget.scrollpaging.TabPagingFrameLayout;
import com.dralaro.reader.widget.titlebar.TitleBar;
import com.dralaro.reader.widget.widget.BKNTextView;
import com.dralaro.reader.world.holder.BookDetailTalkViewHolder;
import com.dralaro.reader.world.holder.BookTopicViewHolder;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.ResourceUtil;

import app.list.ListItem;

import java.util.List;

import app.net.NetManager;

import org.json.JSONObject;

import res.Dimens;

/**
 * 书评列表视图
 */
public class BookCommentFragment extends BaseFragment<BookCommentPresenter> {
    public final static String KEY_TAB_DEFAULT_INDEX = "BUNDLE_TAB_DEFAULT_INDEX";
    public final static String KEY_WORLD_ID = "BUNDLE_WORLD_ID";
    public FrameLayout rootLayout;
    public TabPagingFrameLayout pagingLayout;

    public BKNTextView publishButton; //发布按钮
    public BKNTextView countView; //评论数量
    public BKNTextView titleView; //书籍名称
    public TitleBar titleBar;
    /**
     * Set only by setCommentCount when publishInfo is present, and null before that, which is why
     * the scroll listener checks it.
     */
    public TextView titleBarActionView; // 右上角操作区域

    /**
     * rootLayout and mPresenter must already exist. This must run before addTitleBar so the title
     * bar, added later to the same FrameLayout, draws above the list.
     */
    private void initPagingLayout() {

        pagingLayout = new TabPagingFrameLayout(getContext());
        pagingLayout.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard_Bk));
        pagingLayout.setRefreshStyle(ResourceUtil.getColor(R.color.Bg_ContentCard),
                ResourceUtil.getDimen(R.dimen.dp_60), Dimens.PADDING_SMALL);
        pagingLayout.setLoadMoreStyle(ResourceUtil.getColor(R.color.Bg_ContentCard), Dimens.PADDING_SMALL);
        pagingLayout.setTabs(mPresenter.getTabList(), null);
        pagingLayout.setPresenter(mPresenter);
        pagingLayout.addSortBar(createSortBar());
        pagingLayout.addHeaderView(createHeaderView());
        // Only these two item types get holders here: VIEW_TYPE_55 renders with
        // BookTopicViewHolder and VIEW_TYPE_5 with BookDetailTalkViewHolder.
        pagingLayout.registerViewHolder(ViewTypes.VIEW_TYPE_55, BookTopicViewHolder.class)
                .registerViewHolder(ViewTypes.VIEW_TYPE_5, BookDetailTalkViewHolder.class);
        pagingLayout.setDefaultTabIndex(mPresenter.defaultTabIndex);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The list starts below the title bar's full height, because the title bar is later added
        // on top in the same FrameLayout and would otherwise cover the first rows.
        params.topMargin = StatusBarHelper.getTitleBarTotalHeight();
        rootLayout.addView(pagingLayout, params);

        // Tab changes, pull-to-refresh and load-more do no work in the view; each is delegated
        // straight to the presenter.
        pagingLayout.setOnTabChangeListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                ((BookCommentPresenter) mPresenter).switchTab(index);
            }
        });
        pagingLayout.setOnRefreshListener(new TabPagingFrameLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((BookCommentPresenter) mPresenter).refreshData();
            }
        });
        pagingLayout.setOnLoadMoreListener(mPresenter::loadMore);
        pagingLayout.setOnScrollListener(new OnPageScrollListener() {
            @Override
            public void onPageScrolled(int from, int to, float scrollOffset) {
                // titleBarActionView stays null until setCommentCount has run with publishInfo
                // set, so scrolls before then change nothing.
                if (titleBarActionView != null) {
                    // Moving to a lower page index, for example from 3 to 1, hides the title bar
                    // action; an equal or higher index shows it again.
                    if (to < from) {
                        titleBarActionView.setVisibility(View.GONE);
                    } else {
                        titleBarActionView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Builds a pill-shaped bar aligned to the end, holding a last-reply option and a last-topic
     * option split by a thin divider. The chosen option is drawn in Text_80 and the other in
     * Text_40, and the reply option starts in the chosen colour.
     */
    private View createSortBar() {
        LinearLayout sortBar = new LinearLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ResourceUtil.getDimen(R.dimen.dp_22));
        layoutParams.setMarginEnd(ResourceUtil.getDimen(R.dimen.dp_16));
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        sortBar.setLayoutParams(layoutParams);
        sortBar.setBackground(ImageUtil.getShapeRoundBg(0, 0, ResourceUtil.getDimen(R.dimen.dp_400),
                ResourceUtil.getColor(R.color.Bg_FloatContentCardLight)));
        sortBar.setOrientation(LinearLayout.HORIZONTAL);

        final BKNTextView replaySortView = new BKNTextView(getContext());
        replaySortView.setGravity(Gravity.CENTER_VERTICAL);
        replaySortView.setPadding(Dimens.PADDING_SMALL, 0, Dimens.PADDING_SMALL, 0);
        replaySortView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        replaySortView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE_SMALL);
        replaySortView.setText(ResourceUtil.getString(R.string.comment_last_reply));
        sortBar.addView(replaySortView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        View divideLineView = new View(getContext());
        divideLineView.setBackgroundColor(ResourceUtil.getColor(R.color.DividedLine));
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ResourceUtil.getDimen(R.dimen.divider_line),
                Dimens.DIVIDER_HEIGHT);
        lineParams.gravity = Gravity.CENTER_VERTICAL;
        sortBar.addView(divideLineView, lineParams);

        final BKNTextView topicSortView = new BKNTextView(getContext());
        topicSortView.setGravity(Gravity.CENTER_VERTICAL);
        topicSortView.setText(ResourceUtil.getString(R.string.comment_last_topic));
        topicSortView.setPadding(Dimens.PADDING_SMALL, 0, Dimens.PADDING_SMALL, 0);
        topicSortView.setTextColor(ResourceUtil.getColor(R.color.Text_40));
        topicSortView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE_SMALL);
        sortBar.addView(topicSortView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        replaySortView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View view) {
                //当前就是按照last_reply_time排序，不用刷新
                if (mPresenter.sortType.equals("last_reply_time")) {
                    return;
                }

                // When the network is unavailable, a tap shows a toast and leaves sortType and
                // both colours unchanged, so the user can tap again later.
                if(NetUtil.isInvalid()){
                    ToastUtil.showToast(ResourceUtil.getString(R.string.common_net_error));
                    return;
                }
                NetManager.getInstance().showFloatTip(true, "");
                // sortType is written before reloadData is called, so the presenter already holds
                // the new value during that call; the colours switch only once the reload has been
                // started.
                mPresenter.sortType = "last_reply_time";
                mPresenter.reloadData();
                replaySortView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
                topicSortView.setTextColor(ResourceUtil.getColor(R.color.Text_40));
            }
        });

        // Mirrors the reply handler for create_time. Both handlers swap the same two colours, so
        // exactly one option looks selected.
        topicSortView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View view) {
                //当前就是按照create_time排序，不用刷新
                if (mPresenter.sortType.equals("create_time")) {
                    return;
                }
                if(NetUtil.isInvalid()){
                    ToastUtil.showToast(ResourceUtil.getString(R.string.common_net_error));
                    return;
                }
                NetManager.getInstance().showFloatTip(true, "");
                mPresenter.sortType = "create_time";
                mPresenter.reloadData();
                topicSortView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
                replaySortView.setTextColor(ResourceUtil.getColor(R.color.Text_40));
            }
        });

        return sortBar;
    }

    /**
     * Header at the top of the list, with a bold title and a smaller grey count line. Both views
     * are kept in fields and stay empty until setCommentCount fills them.
     */
    private View createHeaderView() {
        LinearLayout headerView = new LinearLayout(getContext());
        headerView.setPadding(Dimens.PADDING_H, Dimens.PADDING_TOP, Dimens.PADDING_H, Dimens.PADDING_SMALL);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView = new BKNTextView(getContext());
        titleView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE_LARGE);
        titleView.setLineSpacing(ResourceUtil.getDimen(R.dimen.LineSpace_Header3), 1.0f);
        titleView.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.addView(titleView, titleParams);

        countView = new BKNTextView(getContext());
        countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE_MEDIUM);
        countView.setTextColor(ResourceUtil.getColor(R.color.Text_40));
        LinearLayout.LayoutParams subTitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        subTitleParams.topMargin = Dimens.MARGIN_TOP_SMALL;
        headerView.addView(countView, subTitleParams);

        return headerView;
    }

    /**
     * Added after pagingLayout, so it draws on top in the FrameLayout. The fixed id lets it be
     * found by R.id.id_common_titlebar.
     */
    private void addTitleBar() {
        titleBar = new TitleBar(getContext());
        titleBar.setId(R.id.id_common_titlebar);
        titleBar.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard_Bk));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(titleBar, params);
    }

    /**
     * Fixed-size rounded button centred at the bottom; it floats over the list and the title bar
     * because it is added last. Where it leads depends on the tab selected when it is tapped.
     */
    private void initPublishButton() {
        publishButton = new BKNTextView(getContext());
        publishButton.setBackground(ImageUtil.getShapeRoundBg(0, 0, ResourceUtil.getDimen(R.dimen.dp_400),
                ResourceUtil.getColor(R.color.BranColor_Main_Main)));
        publishButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE_MEDIUM);
        publishButton.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite));
        publishButton.setGravity(Gravity.CENTER);
        publishButton.setText(ResourceUtil.getString(R.string.publisher_title));
        FrameLayout.LayoutParams publishParams = new FrameLayout.LayoutParams(ResourceUtil.getDimen(R.dimen.dp_106),
                ResourceUtil.getDimen(R.dimen.dp_36));
        publishParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        publishParams.bottomMargin = Dimens.MARGIN_BOTTOM;
        rootLayout.addView(publishButton, publishParams);
        publishButton.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View view) {
                // 第 0、2 个标签页发布到讨论频道，其余发布书评
                if (pagingLayout.getCurrentTab() == 0
                        || pagingLayout.getCurrentTab() == 2) {
                    // The talk-specific publish page opens only when publishInfo exists and both
                    // talkId and talkName are non-empty. Any gap falls back to the generic
                    // discussion publish page.
                    if (mPresenter.publishInfo != null) {
                        String talkId = mPresenter.publishInfo.talkId;
                        String talkName = mPresenter.publishInfo.talkName;
                        if (!TextUtils.isEmpty(talkId) && !TextUtils.isEmpty(talkName)) {
                            RouteLauncher.openChannelPublishWithTalk("discussion", talkId,
                                    talkName);
                            return;
                        }
                    }
                    RouteLauncher.openChannelPublish("discussion");
                } else {
                    // Every other tab opens the book talk publisher with publishInfo as it is,
                    // even if no data has set it yet.
                    RouteLauncher.openBookTalkPublish(mPresenter.publishInfo);
                }
            }
        });
    }


    public void selectTab(int index) {
        pagingLayout.setCurrentTab(index);
    }

    public int getTabOffset(int index) {
        return pagingLayout.getTabScrollOffset(index);
    }

    /**
     * The paging layout owns tab and list state. This call and appendPageData pass itemCount
     * second, ahead of the boolean, unlike their own parameter order.
     */
    public void setFirstPageData(List<ListItem> items, boolean scrollTop, int itemCount) {
        pagingLayout.setFirstPageData(items, itemCount, scrollTop);
    }

    public void showErrorState(int type) {
        pagingLayout.showErrorState(type);
    }

    public void appendPageData(List<ListItem> items, boolean hasNext, int itemCount) {
        pagingLayout.appendPageData(items, itemCount, hasNext);
    }

    public void showLoadMoreError(int type) {
        pagingLayout.showLoadMoreError(type);
    }

    public void showEmptyState(boolean isTabData, String text) {
        // An empty tab hides the publish button; any other empty state shows it, and then the
        // paging layout draws the empty view.
        if (isTabData) {
            publishButton.setVisibility(View.GONE);
        } else {
            publishButton.setVisibility(View.VISIBLE);
        }
        pagingLayout.showEmptyState(isTabData, text);
    }

    @Override
    public JSONObject getPageKeys() {
        // Page keys carry the presenter's bookId converted to a string.
        return createPageKeys("bookId", String.valueOf(mPresenter.bookId));
    }


    /**
     * Does nothing until publishInfo is set. Once it is, this fills the count line through
     * R.string.total_comment (for example with 12) and sets both the header and title bar text to
     * the book name. It also hides the title bar action view and keeps a reference to it, so later
     * forward scrolls show it again.
     */
    public void setCommentCount(int commentCount) {
        if (mPresenter.publishInfo != null) {
            countView.setText(ResourceUtil.getString(R.string.total_comment, commentCount));
            titleView.setText(mPresenter.publishInfo.name);
            titleBar.setTitle(mPresenter.publishInfo.name);
            titleBar.getActionView().setVisibility(View.GONE);
            //图书圈列表标题栏操作控件适配
            titleBarActionView = titleBar.getActionView();
        }
    }

    public void refreshPaging() {
        pagingLayout.reload();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The publish button comes last so it floats over both other views. Data is requested only
        // after every view exists, because the setter methods above write into pagingLayout,
        // titleView, countView and titleBar directly.
        rootLayout = new FrameLayout(getContext());
        initPagingLayout();
        addTitleBar();
        initPublishButton();
        mPresenter.refreshData();
        return rootLayout;
    }

    @Override
    public boolean enableGesture() {
        return false;
    }

    @Override
    public String getStatEventName() {
        return "bookstore_bookcontentShow";
    }

    @Override
    public String getPageName() {
        return "书圈页";
    }
}
