/*
 * Builds a VIP purchase page: a single-column paged list whose items come from the presenter,
 * sitting above a fixed-height bar with two payment buttons. onCreateView wraps that content in a
 * BasePageView, wires the button clicks, starts loadVipCards and registers a user listener, which
 * onDestroy removes. The presenter switches the page between content, empty and error states by
 * calling showData, showEmptyData and showLoadFailed. Button clicks, a returned payment result,
 * pause and resume are all passed to the first list child when it is a MultiVipContentView, after
 * repeating the same checks: the presenter view is attached, vipCards is non-empty and the
 * RecyclerView has at least one child.
 */
package com.dralaro.reader.fee.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.dralaro.reader.R;
import com.dralaro.reader.fee.holder.MultiVipContentView;
import com.dralaro.reader.fee.holder.MultiVipViewHolder;
import com.dralaro.reader.find.holder.RecommendTalkGodViewHolder;
import com.dralaro.reader.widget.view.BasePageRecyclerView;
import com.dralaro.reader.widget.view.BasePageView;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.reader.widget.widget.BKNTextView;
import com.dralaro.reader.world.holder.AuthorListViewHolder;
import com.dralaro.reader.user.ui.holder.BannerPicViewHolder;
import com.dralaro.reader.world.holder.BookHorizontalViewHolder;
import com.dralaro.reader.world.holder.BookRankViewHolder;
import com.dralaro.reader.world.holder.BookRecommendBannerViewHolder;
import com.dralaro.reader.world.holder.BookRecommendViewHolder;
import com.dralaro.reader.world.holder.BookVerticalViewHolder;
import com.dralaro.reader.world.holder.ExcelentPicViewHolder;
import com.dralaro.reader.world.holder.HasCoverBookTagViewHolder;
import com.dralaro.reader.world.holder.HotTalkViewHolder;
import com.dralaro.reader.world.holder.LongTailBookTopViewHolder;
import com.dralaro.reader.world.holder.LongTailBookViewHolder;
import com.dralaro.reader.world.holder.LongTailBottomViewHolder;
import com.dralaro.reader.world.holder.LongTailPostsTopViewHolder;
import com.dralaro.reader.world.holder.NUserSignTaskViewHolder;
import com.dralaro.reader.world.holder.NoCoverBookTagViewHolder;
import com.dralaro.reader.world.holder.PostsVerticalViewHolder;
import com.dralaro.reader.world.holder.RoleViewHolder;
import com.dralaro.reader.world.holder.TallPicViewHolder;
import com.dralaro.reader.world.holder.TransAreaViewHolder;
import com.dralaro.reader.world.holder.WorldBookViewHolder;
import com.dralaro.reader.world.holder.WorldViewHolder;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import app.user.UserHelper;

import res.Dimens;

import fee.RechargeFeeInfo;

import app.fee.VipPagePresenter;

import java.util.ArrayList;

import app.list.ListItem;

import pay.PayResultFlag;

import app.router.RouteLauncher;

import app.fee.model.MultiVipData;
import app.fee.model.VipItemData;

import app.channel.item.ViewTypes;

/**
 * Fee fragment driven by VipPagePresenter, whose fields vipCards, page, driverId and boardLength
 * are read directly rather than through callbacks.
 */
public class VIPMultiFragment extends AbsFeeFragment<VipPagePresenter> {
    public static final String vipLevelKey = "BUNDLE_VIP_LEVEL";
    /**
     * Outer wrapper that supplies the content, error and reload states; it is created in
     * onCreateView around the view built by createContentView.
     */
    public BasePageView pageView;
    public BasePageRecyclerView contentList;

    public LinearLayout payButtonLayout;
    /**
     * Both buttons split the bar by weight. wxPayButton starts GONE, so until it is shown
     * alipayButton fills the whole row.
     */
    public FrameLayout alipayButton, wxPayButton;
    /**
     * Kept in a final field so that onDestroy removes the same instance that onCreateView
     * registered.
     */
    public final UserHelper.UserCallback stateListener = new UserHelper.UserCallback() {
        @Override
        public void onStatusChanged(int flag) {
            // 状态位 0x20000 变化时刷新首个内容视图
            if ((flag & 0x20000) != 0) {
                // getChildAt returns laid-out children, so index 0 is the topmost row currently
                // attached. If that row is not a MultiVipContentView, for example after scrolling,
                // the refresh is skipped.
                if (mPresenter.isViewAttached() && mPresenter.vipCards != null && mPresenter.vipCards.size() > 0 && contentList != null && contentList.getRecyclerView() != null && contentList.getRecyclerView().getChildCount() > 0 && contentList.getRecyclerView().getChildAt(0) instanceof MultiVipContentView) {
                    ((MultiVipContentView) contentList.getRecyclerView().getChildAt(0)).refreshBanner();
                }
            }
        }

        @Override
        public void onLogout() {
        }

        @Override
        public void onVipChanged(boolean isVip) {
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // createContentView runs here as a constructor argument, so contentList and both buttons
        // exist before bindClickListeners dereferences them on the next lines.
        pageView = new BasePageView(getContext(), true, true, createContentView(), false, false);
        // Reload from the error state repeats the same first-page request that onCreateView makes.
        pageView.setOnReloadListener(() -> mPresenter.loadVipCards());
        bindClickListeners();
        mPresenter.loadVipCards();
        // Registration is paired with removeUserListener in onDestroy. Without that call,
        // UserHelper would keep calling the listener after the fragment is gone.
        UserHelper.addUserListener(stateListener);
        return pageView;
    }

    /**
     * Builds a vertical layout with the list on top and the payment bar below it. It also assigns
     * contentList, payButtonLayout, alipayButton and wxPayButton, which the rest of the class
     * relies on.
     */
    private View createContentView() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard_Bk));

        // Height 0 with weight 1 lets the list take all the space left above the fixed-height pay
        // bar.
        LinearLayout.LayoutParams listLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        contentList = new BasePageRecyclerView(getContext(), true, false);
        // A grid with one span behaves like a vertical list.
        contentList.setLayoutManager(new GridLayoutManager(getContext(), 1));
        contentList.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
        contentList.getRecyclerView().setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
        // The list is handed the presenter so that its paging goes through the same presenter
        // state this fragment reads.
        contentList.setPresenter(mPresenter);
        contentList.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Pull-to-refresh is turned off. Reloading only happens through pageView's reload
        // listener.
        contentList.setRefreshEnabled(false);

        // Each view type is bound to the holder class that renders items of that type.
        // VIEW_TYPE_66 renders the VIP block, which the fragment later looks for at child index 0
        // as a MultiVipContentView.
        contentList.registerViewHolder(ViewTypes.VIEW_TYPE_66, MultiVipViewHolder.class);
        contentList.registerViewHolder(ViewTypes.VIEW_TYPE_3, TransAreaViewHolder.class);
        contentList.registerViewHolder(ViewTypes.VIEW_TYPE_42, BannerPicViewHolder.class);
        contentList.registerViewHolder(ViewTypes.VIEW_TYPE_45, NUserSignTaskViewHolder.class);
        contentList.registerViewHolder(ViewTypes.VIEW_TYPE_8, BookRecommendViewHolder.class);
        contentList.registerViewHolder(ViewTypes.VIEW_TYPE_47, BookRecommendBannerViewHolder.class);
        contentList.registerViewHolder(ViewTypes.VIEW_TYPE_6, BookVerticalViewHolder.class);
        contentList.registerViewHolder(ViewTypes.VIEW_TYPE_2, BookHorizontalViewHolder.class);
        contentList.registerViewHolder(ViewTypes.VIEW_TYPE_9, HasCoverBookTagViewHolder.class);
        contentList.registerViewHolder(ViewTypes.VIEW_TYPE_44, NoCoverBookTagViewHolder.class);
        contentList.registerViewHolder(ViewTypes.VIEW_TYPE_11, WorldBookViewHolder.class);
        contentList.registerViewHolder(ViewTypes.VIEW_TYPE_31, WorldViewHolder.class);
        contentList.registerViewHolder(ViewTypes.VIEW_TYPE_12, BookRankViewHolder.class);
        contentList.registerViewHolder(ViewTypes.VIEW_TYPE_5, HotTalkViewHolder.class);
        contentList.registerViewHolder(ViewTypes.VIEW_TYPE_10, RoleViewHolder.class);
        contentList.registerViewHolder(ViewTypes.VIEW_TYPE_14, PostsVerticalViewHolder.class);
        contentList.registerViewHolder(ViewTypes.VIEW_TYPE_19, AuthorListViewHolder.class);
        contentList.registerViewHolder(ViewTypes.VIEW_TYPE_13, ExcelentPicViewHolder.class);
        contentList.registerViewHolder(ViewTypes.VIEW_TYPE_52, RecommendTalkGodViewHolder.class);
        contentList.registerViewHolder(ViewTypes.VIEW_TYPE_54, TallPicViewHolder.class);
        contentList.registerViewHolder(ViewTypes.VIEW_TYPE_20, LongTailBookViewHolder.class);
        contentList.registerViewHolder(ViewTypes.VIEW_TYPE_15, LongTailPostsTopViewHolder.class);
        contentList.registerViewHolder(ViewTypes.VIEW_TYPE_16, LongTailBookTopViewHolder.class);
        contentList.registerViewHolder(ViewTypes.VIEW_TYPE_17, LongTailBottomViewHolder.class);

        layout.addView(contentList, listLp);
        // Load-more does something only once page is above 1. For example, with page 2 and an
        // empty driverId, loadBoards runs; with page 2 and both driverId and boardLength
        // non-empty, loadBooks runs; with page 1, nothing is requested.
        contentList.setOnLoadMoreListener(() -> {
            if (mPresenter.page > 1) {
                if (TextUtils.isEmpty(mPresenter.driverId) || TextUtils.isEmpty(mPresenter.boardLength)) {
                    mPresenter.loadBoards();
                } else {
                    mPresenter.loadBooks();
                }
            }
        });

        payButtonLayout = new LinearLayout(getContext());
        payButtonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        payButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The horizontal padding reuses iconSize, so the buttons are inset from the screen edges
        // by one icon width.
        payButtonLayout.setPadding(Dimens.iconSize, Dimens.paddingVertical, Dimens.iconSize, Dimens.paddingVertical);
        // The bar has a fixed 56dp height, and each button fills it vertically through
        // MATCH_PARENT.
        LinearLayout.LayoutParams payLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.dp_56));

        layout.addView(payButtonLayout, payLp);

        alipayButton = new FrameLayout(getContext());
        alipayButton.setBackground(ResourceUtil.getDrawable(R.drawable.shape_recharge_by_alipay));
        // Width 0 with weight 1 shares the row equally with wxPayButton. A GONE sibling's weight
        // is not counted, so this button takes the full width while the other is hidden.
        LinearLayout.LayoutParams aliLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        payButtonLayout.addView(alipayButton, aliLp);

        LinearLayout aliLl = new LinearLayout(getContext());
        aliLl.setOrientation(LinearLayout.HORIZONTAL);
        aliLl.setGravity(Gravity.CENTER_VERTICAL);

        // The icon, text and arrow row wraps its content and is centred inside the button frame.
        FrameLayout.LayoutParams aliLlP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        aliLlP.gravity = Gravity.CENTER;
        alipayButton.addView(aliLl, aliLlP);

        BKNImageView aliIcon = new BKNImageView(getContext());
        aliIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_zhifubao));
        aliLl.addView(aliIcon, new LinearLayout.LayoutParams(Dimens.iconSize, Dimens.iconSize));

        BKNTextView aliText = new BKNTextView(getContext());
        aliText.setText(ResourceUtil.getString(R.string.fee_recharge_by_alipay));
        aliText.setIncludeFontPadding(false);
        aliText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.textSize);
        LinearLayout.LayoutParams aliTextLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The same margin on both sides keeps equal space between the icon, the text and the
        // arrow.
        aliTextLp.leftMargin = aliTextLp.rightMargin = Dimens.textMargin;
        aliLl.addView(aliText, aliTextLp);

        BKNImageView aliArrow = new BKNImageView(getContext());
        // The arrow is a vector drawable tinted with Dimens.iconColor rather than a fixed bitmap.
        aliArrow.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_arrow_right, Dimens.iconColor));
        aliLl.addView(aliArrow, new LinearLayout.LayoutParams(Dimens.arrowSize, Dimens.arrowSize));

        wxPayButton = new FrameLayout(getContext());
        // Starts hidden. Its weight and left margin only affect the layout once it is made
        // visible.
        wxPayButton.setVisibility(View.GONE);
        wxPayButton.setBackground(ResourceUtil.getDrawable(R.drawable.shape_recharge_by_wx));
        LinearLayout.LayoutParams wxLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // The gap sits only on the second button's left side, so the two buttons are spaced apart
        // without extra space at the bar's edges.
        wxLp.leftMargin = Dimens.buttonGap;
        payButtonLayout.addView(wxPayButton, wxLp);

        LinearLayout wxLl = new LinearLayout(getContext());
        wxLl.setOrientation(LinearLayout.HORIZONTAL);
        wxLl.setGravity(Gravity.CENTER_VERTICAL);

        FrameLayout.LayoutParams wxLlP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        wxLlP.gravity = Gravity.CENTER;
        wxPayButton.addView(wxLl, wxLlP);

        BKNImageView wxIcon = new BKNImageView(getContext());
        wxIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_wx_pay));
        wxLl.addView(wxIcon, new LinearLayout.LayoutParams(Dimens.iconSize, Dimens.iconSize));

        BKNTextView wxText = new BKNTextView(getContext());
        wxText.setText(ResourceUtil.getString(R.string.fee_recharge_by_wx));
        wxText.setIncludeFontPadding(false);
        wxText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.textSize);
        LinearLayout.LayoutParams wxTextLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        wxTextLp.leftMargin = wxTextLp.rightMargin = Dimens.textMargin;
        wxLl.addView(wxText, wxTextLp);

        BKNImageView wxArrow = new BKNImageView(getContext());
        wxArrow.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_arrow_right, Dimens.iconColor));
        wxLl.addView(wxArrow, new LinearLayout.LayoutParams(Dimens.arrowSize, Dimens.arrowSize));

        return layout;
    }

    /**
     * Asks the top list row to open its purchase dialog. wxPay chooses which payment path is
     * passed along, and the call is dropped if the guards fail or row 0 is another item type.
     */
    private void refreshVipContent(boolean wxPay) {
        if (mPresenter.isViewAttached()) {
            if (mPresenter.vipCards != null && mPresenter.vipCards.size() > 0 && contentList != null && contentList.getRecyclerView() != null && contentList.getRecyclerView().getChildCount() > 0) {
                if (contentList.getRecyclerView().getChildAt(0) instanceof MultiVipContentView) {
                    ((MultiVipContentView) contentList.getRecyclerView().getChildAt(0)).showPurchaseDialog(wxPay);
                }
            }
        }
    }

    /**
     * Must run after createContentView, because both button fields are null until then.
     */
    private void bindClickListeners() {
        wxPayButton.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // Only wxPayButton passes true.
                refreshVipContent(true);
            }
        });

        alipayButton.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                refreshVipContent(false);
            }
        });
    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Only request code 22 with RESULT_OK is handled. Cancelled or failed results and other
        // request codes are ignored.
        if (requestCode == 22 && resultCode == Activity.RESULT_OK) {
            // The global success flag is set and user info refresh is started before the result is
            // passed to the list row, whether or not the row is currently present.
            PayResultFlag.paySucceeded = true;
            UserHelper.refreshUserInfo();

            if (mPresenter.isViewAttached()) {
                if (mPresenter.vipCards != null && mPresenter.vipCards.size() > 0 && contentList != null && contentList.getRecyclerView() != null && contentList.getRecyclerView().getChildCount() > 0) {
                    if (contentList.getRecyclerView().getChildAt(0) instanceof MultiVipContentView) {
                        ((MultiVipContentView) contentList.getRecyclerView().getChildAt(0)).onPayResult(data);
                    }
                }
            }
        }
    }

    /**
     * Shows the content state and binds the presenter's vipCards to the list. vipCards must
     * already be filled when the presenter calls this.
     */
    public void showData() {
        pageView.showContent(false);
        contentList.setData(mPresenter.vipCards, false);
    }

    /**
     * Instead of a blank list, a single MultiVipData built from an empty item list and an empty
     * fee list is bound, so the VIP holder still has one item to render.
     */
    public void showEmptyData() {
        pageView.showContent(false);
        ArrayList<ListItem> emptyList = new ArrayList<>();
        ArrayList<VipItemData> emptyADList = new ArrayList<>();
        ArrayList<RechargeFeeInfo> fees = new ArrayList<>();
        emptyList.add(new MultiVipData(emptyADList, fees));
        contentList.setData(emptyList, true);
        // Marks the list as having no more pages, so load-more does not fire for the placeholder.
        contentList.getRecyclerView().loadMoreEnd();
        // INVISIBLE rather than GONE keeps the bar's 56dp space, so the list height does not
        // change.
        payButtonLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Hands the error state to pageView, whose reload listener calls loadVipCards again.
     */
    public void showLoadFailed() {
        pageView.showError();
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.vip);
    }

    @Override
    public String getPageName() {
        return "会员充值页";
    }

    /**
     * The base title bar is set up first so that addTitleButton has a bar to add the record entry
     * to.
     */
    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // 标题栏右侧记录入口
        addTitleButton(ResourceUtil.getString(R.string.record), null).setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // Opens the VIP record screen through the router.
                RouteLauncher.openVipRecord();
            }
        });
    }

    @Override
    public boolean enableScrollRight() {
        // 关闭会员充值界面侧滑返回
        return false;
    }

    /**
     * Cancels the countdown of the top VIP row while the page is not in the foreground. onResume
     * passes the resume back to the same row.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter.isViewAttached()) {
            if (mPresenter.vipCards != null && mPresenter.vipCards.size() > 0 && contentList != null && contentList.getRecyclerView() != null && contentList.getRecyclerView().getChildCount() > 0) {
                if (contentList.getRecyclerView().getChildAt(0) instanceof MultiVipContentView) {
                    ((MultiVipContentView) contentList.getRecyclerView().getChildAt(0)).cancelCountDown();
                }
            }
        }
    }

    /**
     * The resume is passed to the top VIP row first. After that, a guest user closes the page, so
     * a guest never stays on it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter.isViewAttached()) {
            if (mPresenter.vipCards != null && mPresenter.vipCards.size() > 0 && contentList != null && contentList.getRecyclerView() != null && contentList.getRecyclerView().getChildCount() > 0) {
                if (contentList.getRecyclerView().getChildAt(0) instanceof MultiVipContentView) {
                    ((MultiVipContentView) contentList.getRecyclerView().getChildAt(0)).onResume();
                }
            }
        }

        if (UserHelper.isGuest()) {
            finish();
        }
    }

    /**
     * Removes the listener added in onCreateView so that UserHelper stops calling into this
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        UserHelper.removeUserListener(stateListener);
    }
}
