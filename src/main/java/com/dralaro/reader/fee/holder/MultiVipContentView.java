/*
 * Builds and drives a vertical VIP purchase panel: a header with avatar, name and product icons, a
 * paged banner of VIP levels, a banner image, and a horizontal list of price options above an
 * agreement line. bindData stores the presenter and data, fills the header and banner pages and
 * calls loadItems for the current level; a banner page change runs the same path through
 * bannerListener. loadItems splits that level's options into visibleItems (at most PAGE_SIZE) and
 * pendingItems, restores selectedItem, and either shows the list at once or first syncs server
 * time when any option is time-limited. A CountDownTimer then ticks each second, refreshing
 * countdown labels and removing ended options, while loadMoreItems refills the page from
 * pendingItems. Most methods return early unless the presenter's view is attached, and several
 * cast that view to VIPMultiFragment to toggle its pay buttons.
 */
package com.dralaro.reader.fee.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.VipRechargeTracker;
import app.drawable.AmountParser;
import app.drawable.DrawableUtil;
import util.ReadState;
import app.fee.VipPagePresenter;
import app.router.RouteLauncher;
import app.router.ToastUtil;
import app.text.TextLayoutUtil;
import app.user.UserHelper;

import com.dralaro.reader.R;
import com.dralaro.reader.fee.ui.fragment.VIPMultiFragment;
import com.dralaro.reader.widget.image.RoundImageView;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.reader.widget.widget.BKNRecycleView;
import com.dralaro.reader.widget.widget.BKNTextView;
import com.dralaro.reader.widget.widget.VipBannerView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import link.ClickableColorSpan;
import link.LinkMovementHelper;

import app.fee.model.MultiVipData;
import app.fee.model.VipItemData;

import fee.ActionItem;
import fee.RechargeFeeInfo;

import java.util.ArrayList;
import java.util.List;

import dialog.DialogBuilder;

import service.FeeServiceHelper;

import dialog.ConfirmCallback;
import prompt.MessageBuilder;

import image.ImageLoadCallback;
import image.ImageLoader;

import res.Dimens;

import stat.StatUtil;

public class MultiVipContentView extends LinearLayout {
    /**
     * Number of options shown at once; loadItems puts the first PAGE_SIZE source entries into
     * visibleItems and the rest into pendingItems, and loadMoreItems refills visibleItems up to
     * this size.
     */
    public static final int PAGE_SIZE = 10;
    // 当前选中的位置
    public int selectedIndex = 0;
    /**
     * Set by bindData; most actions check isViewAttached on it first, and its view is cast to
     * VIPMultiFragment to reach the pay buttons.
     */
    public VipPagePresenter presenter;
    public RoundImageView iconView;
    public LinearLayout topIconLayout;         // 顶部的头像、用户名和icon显示
    public BKNTextView titleText;              // 顶部 用户名
    public VipBannerView bannerView;           // 轮播包月权益
    public LinearLayout bannerContainer;
    public RoundImageView bannerImage;         // 横条图片
    public BKNTextView openNowText;            // 立即开通
    public BKNRecycleView itemList;            // 购买选项列表
    public VipChooseAdapter itemAdapter;
    public TextView agreementText;             // 协议
    public Context context;
    /**
     * Levels shown in the banner; data.items is indexed by selectedIndex throughout, so callers
     * check its size before indexing.
     */
    public MultiVipData data;
    public String agreementTitle = "";
    public String renewTitle = "";
    public String agreementUrl = "";
    public String renewUrl = "";
    public List<RechargeFeeInfo> visibleItems; // 当前可见的选项
    public List<RechargeFeeInfo> pendingItems; // 更多选项
    /**
     * The chosen option, taken from visibleItems; bind compares rows to it by reference to pick
     * the highlighted background.
     */
    public RechargeFeeInfo selectedItem;
    /**
     * True when the chosen option has count 1; it decides which agreement text is shown, whether
     * onPayResult reloads renew info, and which options filterItems drops.
     */
    public boolean isAutoRenew;
    public int iconSize;
    public int bannerHeight;
    public int screenWidth;
    /**
     * Pixel widths measured once in initViews and used by ItemViewHolder to give every card and
     * its countdown label a fixed width.
     */
    public int countdownTextWidth;
    public int emptyTextWidth;

    /**
     * The single running timer; it is cancelled before a new one is made, so two never tick at
     * once.
     */
    public CountDownTimer countDownTimer;
    /**
     * Zero until the first successful sync; restartCountDown returns early while it is zero.
     */
    public long serverTimeOffset; // 同步时的服务器时间(毫秒)
    public long syncElapsedMillis; // 标记时间戳时的本地滴答数

    /** 已经上报过的index */
    public String shownIndexes ="";

    /**
     * Builds the whole view tree at once; nothing is filled in until bindData supplies a presenter
     * and data.
     */
    public MultiVipContentView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Runs on every banner page change: records the new page, loads its banner image and show
     * report, rebuilds the option lists and asks the presenter to switch frequency.
     */
    public final VipBannerView.OnBannerChangeListener bannerListener = new VipBannerView.OnBannerChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // The old timer would otherwise keep ticking against options that loadItems is about
            // to replace.
            cancelCountDown();

            selectedIndex = position;
            if (data != null && data.items != null && data.items.size() > position) {
                loadBannerImage(data.items.get(position).bannerUrl);
                reportShow(position);
            }
            // Comes after selectedIndex is set because loadItems reads the saved selectedPosition
            // through selectedIndex.
            loadItems(position);

            selectProduct(position);
        }
    };

    /**
     * 选择产品 切换价格
     */
    private void selectProduct(int index) {
        // Returns quietly when the presenter is gone or the index is past the last level;
        // otherwise passes that level's frequencyId to the presenter.
        if (presenter == null || !presenter.isViewAttached() || data == null || data.items == null || data.items.size() <= index) {
            return;
        }
        presenter.changeFrequency(data.items.get(index).frequencyId);
    }

    /**
     * Whole days until the selected level's VIP expires, or -1 when the level's VIP status is not
     * 1 or it has no expiry timestamp.
     */
    private int getRemainingDays() {
        int day = -1;
        if (data != null && data.items != null && data.items.size() > selectedIndex) {
            String bookId = data.items.get(selectedIndex).levelId;
            if (UserHelper.getVipStatus(bookId) == 1 && !TextUtils.isEmpty(UserHelper.getVipExpireTimestamp(bookId))) {
                // Integer division truncates: an expiry 36 hours ahead gives 129,600,000 ms /
                // 86,400,000 = 1 day.
                day = (int) ((AmountParser.parseTimestamp(UserHelper.getVipExpireTimestamp(bookId), 0L) - System.currentTimeMillis())
                        / 1000 / 60 / 60 / 24);
            }
        }
        // An expiry more than a day past yields a negative count and becomes -1; one less than a
        // day past truncates to 0 and stays 0.
        return day >= 0 ? day : -1;
    }

    /**
     * 启动或重启倒计时
     */
    private void restartCountDown(boolean first) {
        // Rebuilds the countdown for visibleItems: cancels any timer and, with first set, removes
        // time-limited options that have already ended, then starts a new timer when any option
        // ends within three days.
        if (presenter == null || !presenter.isViewAttached()) {
            return;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Without a synced server time the end times cannot be compared, so no timer is started.
        if (visibleItems == null || visibleItems.isEmpty() || serverTimeOffset == 0) {
            return;
        }
        long now = getServerTime();
        if (first) {
            // 检查是否有已过期项（整体删除）
            boolean changed = false;
            // Walking backwards keeps the indexes of unvisited items valid while removeItem
            // shrinks the list.
            for (int i = visibleItems.size() - 1; i >= 0; i--) {
                RechargeFeeInfo item = visibleItems.get(i);
                if (item.isRecharging() && item.endTime < now) {
                    removeItem(item, i);
                    changed = true;
                }
            }
            if (changed) {
                // Refills the freed slots from pendingItems; false keeps loadMoreItems from
                // forcing an extra restart.
                loadMoreItems(false);
            }
        }
        // Three days in milliseconds is 259,200,000, which still fits in an int before it is added
        // to the long.
        long endTime = now + 3 * 24 * 60 * 60 * 1000;
        long maxEndTime = 0;
        for (int i = 0, size = visibleItems.size(); i < size; i++) {
            RechargeFeeInfo item = visibleItems.get(i);
            // autoRenew is reset on every option and set only on time-limited ones ending before
            // the three-day mark; bind and removeExpiredItems show and refresh countdowns only for
            // these.
            item.autoRenew = false;
            if (item.isRecharging() && item.endTime < endTime) {
                item.autoRenew = true;
                if (item.endTime > maxEndTime) {
                    maxEndTime = item.endTime;
                }
            }
        }
        if (maxEndTime > 0) {
            // The timer lasts until the latest flagged end time and ticks every second; onTick and
            // onFinish run the same sweep.
            countDownTimer = new CountDownTimer(maxEndTime - now, 1000) {
                @Override
                public void onTick(long l) {
                    removeExpiredItems();
                }

                @Override
                public void onFinish() {
                    removeExpiredItems();
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Fits the user name beside the avatar and adds one small icon per VIP product, each moving
     * the banner to the matching level when tapped.
     */
    @SuppressLint("")
    private void updateTopIcons() {
        // 顶部的图标显示
        ArrayList<ActionItem> products = UserHelper.getVipProducts(true);
        // Width left for the name after edge margins, the avatar, spacing and one slot per product
        // icon.
        int maxWidth = screenWidth - Dimens.edgeMarginTotal - iconSize - Dimens.itemSpacing;
        maxWidth -= (products != null ? products.size() : 0) * Dimens.topIconSlotWidth;
        // breakText returns how many leading characters of the name fit in maxWidth.
        int count = titleText.getPaint().breakText(UserHelper.getDisplayName(), true, maxWidth, null);
        if (UserHelper.getDisplayName().length() <= count) {
            titleText.setText(UserHelper.getDisplayName());
        } else {
            // When the name is too long one more character is dropped to make room for the
            // ellipsis: if 8 of 12 fit, the first 7 are kept plus "..."; at least one character is
            // always kept.
            titleText.setText(UserHelper.getDisplayName().substring(0, Math.max(1, count - 1)) + "...");
        }

        if (products != null && products.size() > 0 && context != null && topIconLayout != null) {
            // The first two children are the avatar and name added in initViews; anything after
            // them is a product icon from an earlier call, removed so repeated calls do not
            // duplicate icons.
            if (topIconLayout.getChildCount() > 2) {
                for (int i = topIconLayout.getChildCount() - 1; i > 1; i--) {
                    topIconLayout.removeViewAt(i);
                }
            }
            for (int i = 0; i < products.size(); i++) {
                final int position = i;
                BKNImageView icon = new BKNImageView(context);
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Dimens.smallIconSize, Dimens.smallIconSize);
                lp.leftMargin = Dimens.topIconMargin;
                topIconLayout.addView(icon, lp);
                // A failed load leaves the icon blank.
                ImageLoader.load(products.get(i).icon, new ImageLoadCallback() {
                    @Override
                    public void onSuccess(String url, @NonNull Bitmap bitmap) {
                        icon.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFailed(String s, @Nullable Drawable drawable) {

                    }
                }, Dimens.smallIconSize, Dimens.smallIconSize, Bitmap.Config.ARGB_8888);

                // 图标点击
                icon.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                    @Override
                    public void onAvoidQuickClick(View v) {
                        // Taps are ignored with a toast while the network check fails.
                        if (NetUtil.isInvalid()) {
                            ToastUtil.showToast(R.string.common_net_error);
                            return;
                        }
                        // Finds the level whose levelId equals the product's url and moves the
                        // banner there; with no match the banner stays put.
                        if (data.items != null && data.items.size() > 0) {
                            for (int i = 0; i < data.items.size(); i++) {
                                if (TextUtils.equals(data.items.get(i).levelId, products.get(position).url)) {
                                    bannerView.setCurrentPosition(i);
                                    break;
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 倒计时逐个移除已过期项
     */
    private void removeExpiredItems() {
        // Timer callback: drops flagged options whose end time has passed and refreshes the
        // countdown text of the rest.
        if (presenter == null || !presenter.isViewAttached()) {
            return;
        }
        if (visibleItems == null || visibleItems.isEmpty()) {
            return;
        }
        long now = getServerTime();
        boolean changed = false;
        for (int i = visibleItems.size() - 1; i >= 0; i--) {
            RechargeFeeInfo item = visibleItems.get(i);
            // Only options flagged by restartCountDown are tracked; others are never removed here.
            if (!item.autoRenew) {
                continue;
            }
            if (item.endTime <= now) {
                removeItem(item, i);
                changed = true;
            } else {
                // Countdown text is formatted from server time, not device time.
                String coundDown = item.formatCountdown(now);
                updateCountDownText(i, coundDown);
            }
        }
        if (changed) {
            loadMoreItems(false);
        }
    }

    /**
     * Removes one visible option and, if it was the chosen one, falls back to the first remaining
     * option, resets the level's saved position to 0 and updates the pay button and agreement to
     * match; data.items must hold selectedIndex.
     */
    private void removeItem(@NonNull RechargeFeeInfo item, int index) {
        visibleItems.remove(index);
        if (selectedItem == item) {
            // Row repainted for the new selection: row 1 when the removed option was first,
            // otherwise row 0.
            int selectPosition = (index == 0) ? 1 : 0;
            // 选择第一个
            selectedItem = visibleItems.size() > 0 ? visibleItems.get(0) : null;
            data.items.get(selectedIndex).selectedPosition = 0;
            // With no options left selectedItem becomes null and isAutoRenew false.
            isAutoRenew = selectedItem != null && selectedItem.count == 1;
            if (selectedItem != null) {
                ((VIPMultiFragment)presenter.getView()).wxPayButton.setVisibility(selectedItem.count == 1 ? GONE : VISIBLE);
                updateAgreement(selectedItem.count == 1);
            }
            if (itemList.getAdapter() != null) {
                itemList.getAdapter().notifyItemChanged(selectPosition);
            }
        }
        // The adapter built in showItems holds this same list, so it already sees the shorter list
        // when notified.
        notifyItemRemovedAt(index);
    }

    /**
     * 加载一次性的列表，显示到底部
     *
     * @param index
     */
    private void loadItems(int index) {
        // Rebuilds visibleItems and pendingItems for level index from data.getBooks, restores the
        // saved selection and updates the pay buttons and agreement before showing the list.
        if (data == null || data.items == null || data.items.size() <= index) {
            return;
        }
        visibleItems = new ArrayList<>();
        pendingItems = new ArrayList<>();
        ArrayList<RechargeFeeInfo> allItems = data.getBooks(index);
        // Holders of an active VIP for this level are not offered status 2 options.
        boolean vipActive = UserHelper.isVip(data.items.get(index).levelId);
        for (int i = 0; i < allItems.size(); i++) {
            // The split is by source position, so skipped options shorten the visible page: with
            // 12 source options and one status 2 option among the first 10 for a VIP holder, 9 are
            // visible and 2 pending.
            if (i < PAGE_SIZE) {
                if (vipActive && allItems.get(i).status == 2) {
                    continue;
                }
                visibleItems.add(allItems.get(i));
            } else {
                if (vipActive && allItems.get(i).status == 2) {
                    continue;
                }
                pendingItems.add(allItems.get(i));
            }
        }

        // 加载默认选中
        int selectPosition = data.items.get(selectedIndex).selectedPosition;
        // A saved selectedPosition past the end falls back to the first option; at least one
        // visible option is needed here.
        if (visibleItems != null && visibleItems.size() > selectPosition) {
            selectedItem = visibleItems.get(selectPosition);
        } else if (visibleItems != null) {
            selectedItem = visibleItems.get(0);
        }
        // count 1 marks the auto-renew option; it hides the WeChat button and switches to the
        // renew agreement.
        isAutoRenew = selectedItem.count == 1;
        // 包月（count==1）不展示微信包月按钮
        ((VIPMultiFragment)presenter.getView()).wxPayButton.setVisibility(selectedItem.count == 1 ? GONE : VISIBLE);
        ((VIPMultiFragment)presenter.getView()).alipayButton.requestLayout();
        updateAgreement(selectedItem.count == 1);

        // Time-limited options need server time before their countdowns can be drawn, so the list
        // is shown from the sync callback instead.
        if (hasPendingCountdown()) {
            fetchServerTime(selectPosition);
        } else {
            showItems(true, selectPosition);
        }
    }

    /**
     * 初始化view
     */
    private void initViews(Context context) {
        // Creates all child views in display order: header row, banner pager with its page
        // container, banner image, open-now label, option list and agreement text.
        this.context = context;
        int defaultRadius = ResourceUtil.getDimen(R.dimen.dp_21);  // 默认圆角宽度
        iconSize = ResourceUtil.getDimen(R.dimen.dp_42);           // 头像的大小
        bannerHeight = ResourceUtil.getDimen(R.dimen.dp_107);      // 显示包月权益的轮播高度

        screenWidth = ScreenUtil.getScreenWidth();                 // 屏幕宽度
        // A sample countdown string is measured once so countdown labels keep a constant width
        // while the digits change.
        countdownTextWidth = TextLayoutUtil.measureTextWidth("剩88天88小时88分88秒", ResourceUtil.getDimen(R.dimen.TextSize_Normal7), false);
        emptyTextWidth = TextLayoutUtil.measureTextWidth("", ResourceUtil.getDimen(R.dimen.TextSize_Normal7), false);

        setOrientation(LinearLayout.VERTICAL);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // 上卡的头像和名字部分
        topIconLayout = new LinearLayout(context);
        // Holds the avatar then the name; updateTopIcons relies on these being its first two
        // children.
        topIconLayout.setOrientation(HORIZONTAL);
        topIconLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams topParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topParams.topMargin = Dimens.verticalSpacing;
        topParams.bottomMargin = Dimens.cornerRadius;
        addView(topIconLayout, topParams);

        // topIconLayout->img
        iconView = new RoundImageView(context);
        iconView.setRadius(defaultRadius);   // 设置展示头像的圆角
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        imgLayoutParams.leftMargin = Dimens.edgeMargin;
        topIconLayout.addView(iconView, imgLayoutParams);
        // Tapping the avatar opens the current account's home page.
        iconView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openUserHome(UserHelper.getAccountId());
            }
        });

        //     topIconLayout->Title
        titleText = new BKNTextView(context);
        titleText.setTextColor(ResourceUtil.getColor(R.color.Text_VIPText_No));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.titleTextSize);
        titleText.setText(UserHelper.getDisplayName());
        titleText.setSingleLine();
        // setMaxEms and end ellipsis limit the name on top of the manual truncation in
        // updateTopIcons.
        titleText.setMaxEms(8);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayoutParams.leftMargin = Dimens.itemSpacing;
        topIconLayout.addView(titleText, textLayoutParams);

        bannerView = new VipBannerView(context);
        bannerView.setOnBannerChangeListener(bannerListener);
        LayoutParams bannerParams = new LayoutParams(LayoutParams.MATCH_PARENT, bannerHeight);
        addView(bannerView, bannerParams);


        // 创建横向的 LinearLayout
        bannerContainer = new LinearLayout(context);
        bannerContainer.setOrientation(LinearLayout.HORIZONTAL);
        bannerContainer.setGravity(Gravity.CENTER_VERTICAL);
        // bannerContainer 填满整个 bannerView
        LayoutParams bannerContainerParams = new LayoutParams(LayoutParams.MATCH_PARENT, bannerHeight);
        // Banner pages are added to bannerContainer by bindData, so a page's index there equals
        // its level index in data.items.
        bannerView.addView(bannerContainer, bannerContainerParams);

        // 横条图片
        bannerImage = new RoundImageView(context);
        bannerImage.setCornerRadius(Dimens.bannerRadius, false);
        bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams1.topMargin = Dimens.verticalSpacing;
        // Hidden again by loadBannerImage if the image fails to load.
        addView(bannerImage, layoutParams1);

        // 立即开通
        openNowText = new BKNTextView(context);
        openNowText.setTextColor(Dimens.highlightColor);
        openNowText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.titleTextSize);
        openNowText.setText(ResourceUtil.getString(R.string.vip_open_now));
        openNowText.getPaint().setFakeBoldText(true);
        LayoutParams openParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        openParams.leftMargin = Dimens.edgeMargin;
        openParams.topMargin = Dimens.sectionTopMargin;
        addView(openNowText, openParams);

        // 单次选择的信息
        itemList = new BKNRecycleView(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false); // 设置为水平方向
        itemList.setLayoutManager(layoutManager);
        itemList.applyDefaultStyle();
        // With nested scrolling off, the horizontal list does not take part in a parent's nested
        // scroll handling.
        itemList.setNestedScrollingEnabled(false);

        LayoutParams listParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        listParams.topMargin = Dimens.verticalSpacing;
        addView(itemList, listParams);

        agreementText = new BKNTextView(context);
        // A link movement method is needed for the clickable agreement spans to receive taps.
        agreementText.setMovementMethod(new LinkMovementHelper());
        agreementText.setLineSpacing(ResourceUtil.getDimen(R.dimen.LineSpace_Normal4), 1f);
        agreementText.setTextColor(Dimens.secondaryTextColor);
        agreementText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.smallTextSize);
        // No data is bound yet, so this shows the built-in non-renew agreement.
        updateAgreement(false);
        LayoutParams agreementParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        agreementParams.topMargin = Dimens.edgeMargin;
        agreementParams.bottomMargin = Dimens.verticalSpacing;
        agreementParams.rightMargin = agreementParams.leftMargin = Dimens.edgeMargin;
        addView(agreementText, agreementParams);
    }

    /**
     * True when any option is time-limited; pendingItems are checked only when visibleItems is
     * null or empty.
     */
    private boolean hasPendingCountdown() {
        if (visibleItems != null && visibleItems.size() > 0) {
            for (RechargeFeeInfo item : visibleItems) {
                if (item.isRecharging()) {
                    return true;
                }
            }
        } else if (pendingItems != null && pendingItems.size() > 0) {
            for (RechargeFeeInfo item : pendingItems) {
                if (item.isRecharging()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reports the VIP_show event for a level at most once per view instance, with its status,
     * title and remaining days; shownIndexes is checked by substring.
     */
    private void reportShow(int index) {
        if (shownIndexes.contains(String.valueOf(index))) {
            return;
        }
        shownIndexes += index;
        if (data != null && data.items != null && data.items.size() > index) {
            StatUtil.report("VIP_show", "VIPStatus", formatVipStatus(UserHelper.getVipStatus(data.items.get(index).levelId), true),
                    "VIPProduct", data.items.get(index).title, "VIPRemain", getRemainingDays());
        }
    }

    // 自动续费和正常充值的协议显示不同
    private void updateAgreement(boolean isAuto) {
        // Builds the agreement line for the selected level, using built-in strings and fixed
        // document addresses when no level is available, and turns the titles inside the body into
        // links.
        String text;
        if (data != null && data.items != null && data.items.size() > selectedIndex) {
            VipItemData itemData = data.items.get(selectedIndex);
            if (isAuto) {
                text = itemData.renewAgreement;
            } else {
                text = itemData.agreement;
            }
            // Format: body, then agreement title and URL, then renew title and URL, joined by
            // "&&".
            String[] splits = text.split("&&");
            if (splits.length >= 1) {
                text = splits[0];
            }
            // Titles and URLs are replaced only when their parts exist; with fewer parts the
            // values from the previous call stay.
            if (splits.length >= 3) {
                agreementTitle = splits[1];
                agreementUrl = splits[2];
            }
            if (splits.length >= 5) {
                renewTitle = splits[3];
                renewUrl = splits[4];
            }
        } else {
            if (isAuto) {
                text = ResourceUtil.getString(R.string.readme_vip_renew_agreement);
            } else {
                text = ResourceUtil.getString(R.string.readme_vip_agreement);
            }
            agreementTitle = ResourceUtil.getString(R.string.about_vip_agreement);
            agreementUrl = "https://docs.example/file/vip_agreement.html";
            renewTitle = ResourceUtil.getString(R.string.about_renew_agreement);
            renewUrl = "https://docs.example/file/vip_autoPurchase_agreement.html";
        }

        // 将协议标题设置为可点击状态
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        // The first occurrence of the agreement title inside the body becomes an underlined link
        // opening agreementUrl; if the title is absent no link is added.
        int start = text.indexOf(agreementTitle);
        int end = start + agreementTitle.length();
        if (start >= 0 && end >= 0) {
            ClickableColorSpan span1 = new ClickableColorSpan(ResourceUtil.getColor(R.color.BranColor_Main_Main)) {
                @Override
                public void onLinkClick(View widget) {
                    RouteLauncher.openUrl(agreementUrl);
                }
            };
            span1.setUnderlined(true);
            spannableString.setSpan(span1,
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The renew link is added only for the auto-renew text.
        if (isAuto) {
            start = text.indexOf(renewTitle);
            end = start + renewTitle.length();
            if (start >= 0 && end >= 0) {
                ClickableColorSpan span1 = new ClickableColorSpan(ResourceUtil.getColor(R.color.BranColor_Main_Main)) {
                    @Override
                    public void onLinkClick(View widget) {
                        RouteLauncher.openUrl(renewUrl);
                    }
                };
                span1.setUnderlined(true);
                spannableString.setSpan(span1,
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        agreementText.setText(spannableString);
    }

    /**
     * Tops visibleItems up to PAGE_SIZE from the front of pendingItems, then restarts the
     * countdown if new time-limited options arrived or refreshTimer asks for it.
     */
    private void loadMoreItems(boolean refreshTimer) {
        if (presenter == null || !presenter.isViewAttached()) {
            return;
        }
        boolean hasCountdown = false;
        if (visibleItems != null && visibleItems.size() < PAGE_SIZE) {
            if (pendingItems != null && !pendingItems.isEmpty()) {
                long now = getServerTime();
                // The old size is where the inserted range begins.
                int selectPosition = visibleItems.size();
                int addCount = 0;
                do {
                    RechargeFeeInfo item = pendingItems.remove(0);
                    // Time-limited options that have already ended are discarded; each kept one
                    // counts toward addCount.
                    if (!item.isRecharging() || item.endTime >= now) {
                        // Only options sharing selectedItem's bookName join the visible list.
                        if (TextUtils.equals(selectedItem.bookName, item.bookName)) {
                            visibleItems.add(item);
                        }
                        if (item.isRecharging()) {
                            hasCountdown = true;
                        }
                        addCount++;
                    }
                    // Null marks the pending list as used up, which also ends the loop.
                    if (pendingItems.size() == 0) {
                        pendingItems = null;
                    }
                } while (pendingItems != null && visibleItems.size() < PAGE_SIZE);
                // New rows are announced as one inserted block after the old end.
                if (addCount > 0 && itemList.getAdapter() != null) {
                    itemList.getAdapter().notifyItemRangeInserted(selectPosition, addCount);
                }
                if (hasCountdown) {
                    restartCountDown(false);
                }
            }
        }
        // Avoids a second restart when the block above already restarted the timer.
        if (refreshTimer && !hasCountdown) {
            restartCountDown(false);
        }
    }

    /**
     * Reads the vipActive flag from the selected banner page; false when that page does not exist.
     */
    private boolean isCurrentBannerVip() {
        if (bannerContainer == null || bannerContainer.getChildCount() <= selectedIndex) {
            return false;
        }
        View child = bannerContainer.getChildAt(selectedIndex);
        if (child instanceof MultiVipBannerView) {
            return ((MultiVipBannerView) child).vipActive;
        }
        return false;
    }

    /**
     * Synced server time plus time elapsed since the sync on the monotonic clock, so device clock
     * changes do not move it: synced at 1,000,000 with elapsedRealtime 5,000, a reading of 8,000
     * gives 1,003,000.
     */
    public long getServerTime() {
        return serverTimeOffset + SystemClock.elapsedRealtime() - syncElapsedMillis;
    }

    /**
     * Handles a payment result: for auto-renew purchases reloads renew info on the current banner
     * page, reports the outcome with the chosen option's details, then filters the options.
     */
    public void onPayResult(Intent intent) {
        // 自动续费时手动刷新当前banner的状态
        if(isAutoRenew && bannerContainer != null &&bannerContainer.getChildCount() > selectedIndex && data != null && data.items!= null && data.items.size() > selectedIndex) {
            View childView= bannerContainer.getChildAt(selectedIndex);
            if(childView instanceof MultiVipBannerView) {
                ((MultiVipBannerView) childView).loadRenewInfo(presenter,
                        data.items.get(selectedIndex).levelId, data.items.get(selectedIndex).title);
            }
        }

        if (selectedItem != null && data != null && data.items != null && data.items.size() > selectedIndex) {
            // A missing BUNDLE_PAY_RESULT extra counts as success.
            boolean paySuccess = intent.getBooleanExtra("BUNDLE_PAY_RESULT", true);
            String gearType = selectedItem.category;
            String vipStatus = paySuccess ? ""
                    : formatVipStatus(UserHelper.getVipStatus(data.items.get(selectedIndex).levelId), true);
            int remaining = getRemainingDays();
            // On success the option's resourceType is added to the remaining days, so -1 with a
            // resourceType of 30 reports 29.
            if (paySuccess) {
                remaining += selectedItem.resourceType;
            }
            boolean isBannerVip = isCurrentBannerVip();
            String vipDisplayStyle = selectedItem.label;
            int timeType = selectedItem.resourceType;
            double vipPrice = selectedItem.originalPrice;
            String xfAutoDeductionState = presenter.isMonthly ? "" : "";
            String xfVipPackage = selectedItem.status == 2 ? "" : selectedItem.status == 3 ? "" : "";
            VipRechargeTracker.reportVipResult(gearType, vipStatus, remaining, isBannerVip, vipDisplayStyle,
                    timeType, vipPrice, xfAutoDeductionState, xfVipPackage, selectedItem.count == 1, paySuccess, intent.getStringExtra("BUNDLE_MSG"));
        }
        // Runs even when no report is made; it needs selectedItem to be set.
        filterItems();
    }

    /**
     * Leaves countDownTimer null so restartCountDown starts from scratch.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Drops options that cannot be combined with the current choice from both lists: without
     * auto-renew, status 2 options; with auto-renew, count 1 options.
     */
    public void filterItems() {
        boolean changed = false;
        isAutoRenew = (selectedItem.count == 1);
        if (pendingItems != null) {
            for (int i = pendingItems.size() - 1; i >= 0; i--) {
                RechargeFeeInfo item = pendingItems.get(i);
                if ((!isAutoRenew && item.status == 2) || (isAutoRenew && item.count == 1)) {
                    // Pending options are not on screen, so they are removed without adapter
                    // calls.
                    pendingItems.remove(i);
                }
            }
            if (pendingItems.size() == 0) {
                pendingItems = null;
            }
        }
        if (visibleItems != null) {
            for (int i = visibleItems.size() - 1; i >= 0; i--) {
                RechargeFeeInfo item = visibleItems.get(i);
                if ((!isAutoRenew && item.status == 2) || (isAutoRenew && item.count == 1)) {
                    // Visible removals go through removeItem so the adapter notification and
                    // selection stay in step.
                    removeItem(item, i);
                    changed = true;
                }
            }
            if (changed) {
                // true forces a countdown restart even when refilling brings no new time-limited
                // options.
                loadMoreItems(true);
            }
        }
    }

    /**
     * Options may have ended while the page was away, so the first-pass sweep runs.
     */
    public void onResume() {
        restartCountDown(true);
    }

    /**
     * Sizes the banner image to the screen width with a 328:137 ratio before loading; a width of
     * 1080 gives 1080 * 137 / 328 = 451 pixels.
     */
    public void loadBannerImage(String imageUrl) {
        int width = screenWidth;
        int height = width * 137 / 328;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerImage.getLayoutParams();
        layoutParams.height = height;
        bannerImage.setLayoutParams(layoutParams);
        // The image is shown only after a load succeeds and hidden on failure.
        ImageLoader.load(imageUrl, new ImageLoadCallback() {
            @Override
            public void onSuccess(String s, @NonNull Bitmap bitmap) {
                bannerImage.setVisibility(VISIBLE);
                bannerImage.setImageBitmap(bitmap);
            }

            @Override
            public void onFailed(String s, @Nullable Drawable drawable) {
                bannerImage.setVisibility(GONE);
            }
        }, width, height, Bitmap.Config.RGB_565);
    }


    /**
     * Entry point: stores presenter and data, loads the avatar and header icons, hides all content
     * when there are no levels, otherwise loads the current level, creates or reuses one banner
     * page per level and handles the level requested by presenter.vipLevel; null data is ignored
     * and earlier state kept.
     */
    public void bindData(VipPagePresenter presenter, MultiVipData data) {
        if (data == null) {
            return;
        }
        this.presenter = presenter;
        this.data = data;
        // 设置头像
        String bindInfo = UserHelper.getBindInfo();
        // The bind info string is loaded as the avatar image.
        if (!TextUtils.isEmpty(bindInfo)) {
            ImageLoader.load(bindInfo, new ImageLoadCallback() {
                @Override
                public void onSuccess(String s, @NonNull Bitmap bitmap) {
                    iconView.setImageBitmap(bitmap);
                }

                @Override
                public void onFailed(String s, @Nullable Drawable drawable) {
                }
            }, 256, 256, Bitmap.Config.ARGB_8888);
        }
        updateTopIcons();
        if (data.items == null || data.items.size() == 0) {
            bannerView.setVisibility(GONE);
            bannerContainer.setVisibility(GONE);
            bannerImage.setVisibility(GONE);
            openNowText.setVisibility(GONE);
            itemList.setVisibility(GONE);
            agreementText.setVisibility(GONE);
            return;
        }

        // selectedIndex is kept across binds; when it is past the new level list no banner image
        // is loaded.
        if (data.items.size() > selectedIndex) {
            loadBannerImage(data.items.get(selectedIndex).bannerUrl);
        }

        loadItems(selectedIndex);
        // 设置权益具体信息
        int screenWidth = ScreenUtil.getScreenWidth();
        int dp70 = ResourceUtil.getDimen(R.dimen.dp_70);
        // Pages are dp_70 narrower than the screen; a single page instead takes the screen width
        // less the edge margins.
        int bannerWidth = (screenWidth - dp70);
        int count = data.items.size();
        // Loops over the larger of level count and existing pages so pages left from an earlier
        // bind get hidden.
        int maxCount = Math.max(count, bannerContainer.getChildCount());
        for (int index = 0; index < maxCount; index++) {
            View child = bannerContainer.getChildAt(index);
            if (index >= count) {  // 如果索引超过数据项数量
                if (child == null) {  // 如果没有更多的子视图，提前退出循环
                    break;
                }
                child.setVisibility(GONE);  // 隐藏多余的视图
            } else {
                if (child != null) {
                    child.setVisibility(VISIBLE);  // 显示已有的视图
                } else {
                    // 创建一个新的包月权益视图
                    child = new MultiVipBannerView(getContext());
                    // 设置布局参数
                    LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(count == 1 ? screenWidth - Dimens.edgeMarginTotal : bannerWidth, bannerHeight);
                    // Margins are set only when a page is created: the first gets edgeMargin on
                    // the left, the last on the right, others bannerGap; reused pages keep their
                    // creation-time margins.
                    itemParams.leftMargin = (index == 0) ? Dimens.edgeMargin : Dimens.bannerGap;
                    itemParams.rightMargin = (index == count - 1) ? Dimens.edgeMargin : Dimens.bannerGap;
                    bannerContainer.addView(child, itemParams);
                }
                // 如果 childView 是 MultiVipBannerView 类型，则绑定数据
                if (child instanceof MultiVipBannerView) {
                    ((MultiVipBannerView) child).bindData(presenter, data.items.get(index));
                }
            }
        }

        // vipLevel above 0 asks to open that level, -1 asks for the default page, and -2 marks the
        // request handled so later binds neither jump nor report again.
        if (presenter.vipLevel > 0 && data.items != null && data.items.size() > 0) {
            boolean found = false;
            for(int i = 0; i < data.items.size(); i++) {
                if(TextUtils.equals(data.items.get(i).levelId, String.valueOf(presenter.vipLevel))) {
                    found = true;
                    presenter.vipLevel = -2;
                    int finali = i;
                    // When the banner already shows the target page, product selection and the
                    // show report are done here directly; otherwise the jump is posted to the
                    // banner's message queue.
                    if(bannerView.getCurrentPosition() == finali) {
                        // bannerView持有的页面已经是目标页面
                        presenter.vipLevel = -2;
                        selectProduct(0);
                        reportShow(0);
                    } else {
                        // 跳转指定页面
                        bannerView.post(new Runnable() {
                            @Override
                            public void run() {
                                bannerView.setCurrentPosition(finali);
                            }
                        });
                    }
                    break;
                }
            }
            // An unknown level falls back to the default handling of page 0.
            if(!found) {
                presenter.vipLevel = -2;
                selectProduct(0);
                reportShow(0);
            }
        } else if(presenter.vipLevel == -1){
            presenter.vipLevel = -2;
            selectProduct(0);
            reportShow(0);
        }
    }

    /**
     * Starts a purchase of the chosen option: levels with showMode "0" buy at once, others first
     * show a confirm dialog built from purchaseMessage.
     */
    public void showPurchaseDialog(boolean isRenew) {
        if (presenter == null || !presenter.isViewAttached()) {
            return;
        }
        if (data == null || data.items == null || data.items.size() <= selectedIndex) {
            return;
        }
        if (TextUtils.equals(data.items.get(selectedIndex).showMode, "0")) {
            presenter.selectBookGear(selectedItem, isRenew, formatVipStatus(UserHelper.getVipStatus(data.items.get(selectedIndex).levelId), true),
                    getRemainingDays(), isCurrentBannerVip());
            return;
        }

        // purchaseMessage is split on "&&": the first part is the body and the second, when
        // present, is colored and bolded at its first occurrence.
        String content = data.items.get(selectedIndex).purchaseMessage;
        String[] splits = content.split("&&");
        if (splits.length >= 1) {
            content = splits[0].replaceAll("", "\n");
        }
        String highlight = "";
        if (splits.length >= 2) {
            highlight = splits[1];
        }

        // 尝试高亮
        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        int start = content.indexOf(highlight);
        if (start >= 0) {
            int end = start + highlight.length();
            spannableString.setSpan(new ForegroundColorSpan(Dimens.highlightColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new android.text.style.StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        View confirmView = MessageBuilder.createView(null, spannableString);
        DialogBuilder dialogBuilder = ToastUtil.createDialogBuilder();
        dialogBuilder.setConfirmCallback(new ConfirmCallback() {
            @Override
            public void onResult(int action, Object data) {
                // Only action 11 proceeds to purchase; the level list is reached through
                // MultiVipContentView.this because the callback's data parameter shadows the
                // field.
                if (action == 11) {
                    presenter.selectBookGear(selectedItem, isRenew, formatVipStatus(UserHelper.getVipStatus(MultiVipContentView.this.data.items.get(selectedIndex).levelId), true),
                            getRemainingDays(), isCurrentBannerVip());
                }
            }
        });
        dialogBuilder.show(presenter.getView().getActivity(), confirmView, ResourceUtil.getString(R.string.prompt),
                ResourceUtil.getString(R.string.btn_cancel),
                ResourceUtil.getString(R.string.btn_buy_continue), true, true);
    }

    /**
     * Updates one row's countdown directly when its view is attached, avoiding a full rebind each
     * second; an unattached row is only marked changed so it picks up the text when bound.
     */
    public void updateCountDownText(int pos, String text) {
        // 遍历所有子视图，寻找匹配的位置
        for (int i = itemList.getChildCount() - 1; i >= 0; i--) {
            View child = itemList.getChildAt(i);
            if (itemList.getChildAdapterPosition(child) == pos) {
                // 获取子视图的 ViewHolder，并传入倒计时文本更新
                RecyclerView.ViewHolder holder = itemList.getChildViewHolder(child);
                ((VipChooseAdapter.ItemViewHolder) holder).setCountDown(text);
                return;
            }
        }
        // 如果没有找到，则通知 Adapter 更新该位置的项
        itemAdapter.notifyItemChanged(pos);
    }

    // 移除指定位置的项
    public void notifyItemRemovedAt(int position) {
        // Requires showItems to have created itemAdapter.
        itemAdapter.notifyItemRemoved(position);
    }

    /**
     * Re-reads VIP status for the current banner page and redraws the header icons.
     */
    public void refreshBanner() {
        if(bannerContainer == null || bannerContainer.getChildCount() <= selectedIndex || data == null || data.items == null || data.items.size() <= selectedIndex) {
            return;
        }
        View childView = bannerContainer.getChildAt(selectedIndex);
        if(childView instanceof MultiVipBannerView) {
            ((MultiVipBannerView) childView).updateStatus(presenter, data.items.get(selectedIndex).levelId);
        }
        updateTopIcons();
    }

    /**
     * On success builds a fresh adapter over visibleItems itself, so later removals from
     * visibleItems are seen by the adapter; when success is false the list is left as it was.
     */
    public void showItems(boolean success, int selectPosition) {
        if (success) {
            if (visibleItems != null && visibleItems.size() != 0) {
                itemAdapter = new VipChooseAdapter(visibleItems);
                itemList.setAdapter(itemAdapter);
                itemList.scrollToPosition(selectPosition);
                // Shifts the list back by itemSpacing so the selected card is not flush with the
                // left edge.
                itemList.scrollBy(-Dimens.itemSpacing, 0);
            }
        }
    }

    /**
     * 返回VIP状态的描述文本
     */
    private String formatVipStatus(int vipStatus, boolean shortForm) {
        // shortForm is consulted only for status 1.
        switch (vipStatus) {
            case 0:
                return "";
            case 1:
                return shortForm ? "" : "";
            case 2:
                return "";
            default:
                return "";
        }
    }

    /**
     * Asks the fee service for server time; the callback returns early if the view has detached
     * meanwhile.
     */
    private void fetchServerTime(int selectPosition) {
        FeeServiceHelper.requestServerTime(new FeeServiceHelper.TimeSyncCallback() {
            @Override
            public void onResult(boolean success, long serverTime) {
                if (presenter == null || !presenter.isViewAttached()) {
                    return;
                }
                if (success) {
                    // Stores the server time with the local monotonic tick at the same moment;
                    // getServerTime extrapolates from this pair.
                    serverTimeOffset = serverTime;
                    syncElapsedMillis = SystemClock.elapsedRealtime();
                    restartCountDown(false);
                }
                // A failed sync leaves the list unshown, since showItems draws nothing when
                // success is false.
                showItems(success, selectPosition);
            }
        });
    }


    /** 包月的适配器
     */
    public class VipChooseAdapter extends RecyclerView.Adapter<VipChooseAdapter.ItemViewHolder> {
        /**
         * Adapter over the same list object as visibleItems; selection state lives in the outer
         * selectedItem, and both card backgrounds are built once per adapter.
         */
        public Drawable selectedBackground;
        public Drawable normalBackground;
        public List<RechargeFeeInfo> items;

        public VipChooseAdapter(List<RechargeFeeInfo> items) {
            this.items = items;
            // A null list is replaced by an empty one so getItemCount and bind stay valid.
            if (items == null) {
                this.items = new ArrayList<>();
            }
            buildBackgrounds();
        }

        private void buildBackgrounds() {
            normalBackground = ImageUtil.getShapeRoundBg(0, 0, Dimens.cornerRadius, ResourceUtil.getColor(R.color.Bg_ContentCard));
            if (items.size() > 0) {
                // The selected gradient takes its start, end and border colors from the first
                // option's payText via ReadState.parseColor with slots 1, 2 and 3, each with a
                // resource color fallback; with no options a drawable resource is used.
                int[] gradientColors = new int[]{
                        ReadState.parseColor(items.get(0).payText, 1, ResourceUtil.getColor(R.color.VIP_Choose_start)),
                        ReadState.parseColor(items.get(0).payText, 2, ResourceUtil.getColor(R.color.VIP_Choose_end))
                };
                GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
                float[] cornerRadii = new float[]{
                        Dimens.cornerRadius, Dimens.cornerRadius,
                        Dimens.cornerRadius, Dimens.cornerRadius,
                        Dimens.cornerRadius, Dimens.cornerRadius,
                        Dimens.cornerRadius, Dimens.cornerRadius
                };
                background.setCornerRadii(cornerRadii);

                background.setStroke(Dimens.strokeWidth, ReadState.parseColor(items.get(0).payText,
                        3, ResourceUtil.getColor(R.color.VIPBorder)));
                selectedBackground = background;
            } else {
                selectedBackground = ResourceUtil.getDrawable(R.drawable.shape_bg_vip_choose);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // isFirst and isLast set the outer margins of the end cards.
            holder.bind(items.get(position), position == 0, position == items.size() - 1, position);
        }

        @Override
        public @NonNull ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = View.inflate(parent.getContext(), R.layout.vip_list_item, null);
            return new ItemViewHolder(item);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Caches one card's views and fixes widths on creation: the card gets emptyTextWidth plus
         * countdownTextWidth plus dp_33, the countdown label countdownTextWidth plus dp_8.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public final View itemLayout;
            public final ViewGroup typeLayout;
            public final TextView timeText;
            public final TextView oldPriceText;
            public final TextView newPriceText;
            public final TextView percentPriceText;
            public final TextView typeText;
            public final TextView countDownText;
            // 背景
            public GradientDrawable firstBadge;
            /**
             * Badge drawables are created lazily, reused by this holder and recolored on each
             * bind.
             */
            public GradientDrawable discountBadge;
            public final FrameLayout rootLayout;  // 设置margin


            public ItemViewHolder(@NonNull View item) {
                super(item);
                itemLayout = item.findViewById(R.id.recharge_amount_item_layout);
                rootLayout = item.findViewById(R.id.fl_root);
                FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams) itemLayout.getLayoutParams();
                fParams.width = emptyTextWidth + countdownTextWidth + ResourceUtil.getDimen(R.dimen.dp_33);
                itemLayout.setLayoutParams(fParams);
                timeText = itemLayout.findViewById(R.id.vip_time);
                newPriceText = itemLayout.findViewById(R.id.vip_new_price);
                oldPriceText = itemLayout.findViewById(R.id.vip_old_price);
                oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 绘制删除线
                percentPriceText = itemLayout.findViewById(R.id.vip_percent_price);

                typeLayout = item.findViewById(R.id.recharge_type_layout);
                typeText = typeLayout.findViewById(R.id.recharge_type);
                countDownText = typeLayout.findViewById(R.id.recharge_count_down);
                LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) countDownText.getLayoutParams();
                lParams.width = countdownTextWidth + ResourceUtil.getDimen(R.dimen.dp_8);
                countDownText.setLayoutParams(lParams);
            }

            /**
             * Selects this option on tap and saves its position as the level's selection so
             * loadItems can restore it after a page switch.
             */
            private void bindClick(RechargeFeeInfo item, int position) {
                itemLayout.setTag(item);
                itemLayout.setOnClickListener(v -> {
                    if (selectedItem != item) {
                        selectedItem = item;
                        data.items.get(selectedIndex).selectedPosition = position;
                        isAutoRenew = item.count == 1;
                        ((VIPMultiFragment)presenter.getView()).wxPayButton.setVisibility(item.count == 1 ? GONE : VISIBLE);
                        updateAgreement(item.count == 1);
                        // Rebinding every row moves the highlight from the old selection to this
                        // one.
                        notifyDataSetChanged();
                    }
                });
            }

            /**
             * Called each second by updateCountDownText for attached rows.
             */
            public void setCountDown(String x) {
                countDownText.setText(x);
            }

            /**
             * Fills one card: margins, price texts and their widths, click handling, highlight,
             * and for time-limited options a badge with an optional countdown.
             */
            @SuppressLint("")
            public void bind(RechargeFeeInfo item, boolean isFirst, boolean isLast, int position) {
                if (item == null)
                    return;
                // 设置外轮廓的边距
                FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
                lParams.leftMargin = isFirst ? ResourceUtil.getDimen(R.dimen.dp_11) : 0;
                lParams.rightMargin = isLast ? ResourceUtil.getDimen(R.dimen.dp_11) : 0;
                rootLayout.setLayoutParams(lParams);

                int originWidth = TextLayoutUtil.measureTextWidth(String.format(ResourceUtil.getString(R.string.fee_without_unit_money_format),
                                item.originalPrice),
                        ResourceUtil.getDimen(R.dimen.TextSize_Header2), true);
                // Without a discounted price, smallIconSize is used as its width in the sum.
                int discountWidth = (item.discountedPrice == 0) ? Dimens.smallIconSize : TextLayoutUtil.measureTextWidth(String.format(ResourceUtil.getString(R.string.fee_without_unit_money_format),
                                item.discountedPrice),
                        ResourceUtil.getDimen(R.dimen.TextSize_Normal4), false);
                // Caps the time and percent texts at the combined width of both price strings plus
                // dp_8.
                timeText.setMaxWidth(originWidth + discountWidth + ResourceUtil.getDimen(R.dimen.dp_8));
                percentPriceText.setMaxWidth(originWidth + discountWidth + ResourceUtil.getDimen(R.dimen.dp_8));
                bindClick(item, position);
                timeText.setText(item.author);
                newPriceText.setText(String.format(ResourceUtil.getString(R.string.fee_without_unit_money_format),
                        item.originalPrice));
                // A discountedPrice of 0 hides the struck-through price.
                if (item.discountedPrice == 0) {
                    oldPriceText.setVisibility(GONE);
                } else {
                    oldPriceText.setText(String.format(ResourceUtil.getString(R.string.fee_without_unit_money_format),
                            item.discountedPrice));
                    oldPriceText.setVisibility(VISIBLE);
                }
                // subtitle "6" switches the percent text to the brand color.
                if (TextUtils.equals(item.subtitle, "6")) {
                    percentPriceText.setTextColor(ResourceUtil.getColor(R.color.BranColor_Main_D));
                } else {
                    percentPriceText.setTextColor(ResourceUtil.getColor(R.color.Reading_Text_40));
                }
                percentPriceText.setText(item.coverUrl);
                // Reference comparison with selectedItem picks the highlighted background.
                if (item == selectedItem) {
                    itemLayout.setBackground(selectedBackground);
                } else {
                    itemLayout.setBackground(normalBackground);
                }
                if (item.isRecharging()) {
                    typeLayout.setVisibility(VISIBLE);
                    int bgColor = ResourceUtil.getColor(
                            item.status == 2 ? R.color.Text_VIPText_L : R.color.BranColor_Other_Rang3Yellow
                    );
                    // The countdown shows only for options flagged by restartCountDown; its color
                    // follows the badge color.
                    if (item.autoRenew) {
                        countDownText.setVisibility(VISIBLE);
                        countDownText.setTextColor(bgColor);
                        countDownText.setText(item.formatCountdown(getServerTime()));
                    } else {
                        countDownText.setVisibility(GONE);
                    }
                    // The rounded badge is used when the countdown is hidden, the solid one when
                    // it shows.
                    boolean isDiscount = !(countDownText.getVisibility() == VISIBLE);
                    if (isDiscount) {
                        if (firstBadge == null) {
                            firstBadge = DrawableUtil.createRoundedBadge(0, Dimens.badgeRadius, true, true);
                        }
                    } else {
                        if (discountBadge == null) {
                            discountBadge = DrawableUtil.createSolidBadge(0, Dimens.badgeRadius, true);
                        }
                    }
                    GradientDrawable drawable = isDiscount ? firstBadge : discountBadge;
                    drawable.setColor(bgColor);
                    typeText.setBackground(drawable);
                    // Status 2 selects the fee_recharge_type_first string, other time-limited
                    // options fee_recharge_type_discount.
                    typeText.setText((item.status == 2) ? R.string.fee_recharge_type_first : R.string.fee_recharge_type_discount);
                } else {
                    typeLayout.setVisibility(GONE);
                }
            }
        }
    }
}
