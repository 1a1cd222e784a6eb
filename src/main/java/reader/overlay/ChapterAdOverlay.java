/*
 * Manages an ad page inside the reader: drawAd lazily builds a vertical layout with an ad area and
 * a row holding a buy button and a wait button, measures and lays it out by hand, and draws it to
 * the page canvas. onChapterShow and onChapterScrollShow either fill the ad area from the
 * preloaded ad or clear it, depending on bit 8 of typeMask. Filling only works after drawAd has
 * created the container. Ads arrive through adListener into pendingAd. The needsLayout flag is set
 * by most state changes and cleared by buildAdLayout, which forces the next draw to re-measure. A
 * wait countdown sets the read context's waiting flag on and off, and onPageExposed keeps separate
 * interstitial counters for paid and free chapters.
 */
package reader.overlay;

import android.annotation.SuppressLint;
import android.app.Application;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.widget.BKNTextView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.LogUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import app.analytics.FeeOrderHelper;
import app.analytics.OrderGate;
import app.card.model.CardItemState;
import app.drawable.AmountParser;
import presenter.ReadingPresenter;
import app.router.ToastUtil;
import app.text.TextLayoutUtil;
import engine.ReadContext;
import network.NetworkGuard;
import res.Dimens;
import reader.ad.SplashAdManager;
import android.os.CountDownTimer;

public class ChapterAdOverlay {
    public ChapterAdOverlay(ReadContext adManager, ReadingPresenter readerController) {
        this.adManager = adManager;
        this.readerController = readerController;
    }

    private static final String TAG = "三方广告";
    /**
     * Both counters start at -1, so the first exposure in each mode raises the counter to 0 and
     * returns without showing; the second passes 1.
     */
    public int adCountType1 = -1;
    public int adCountType2 = -1;

    /**
     * 广告管理器
     */
    public final ReadContext adManager;

    public final ReadingPresenter readerController;

    public int chapterId;

    public int pageIndex;

    public LinearLayout rootLayout;

    /**
     * 广告容器
     */
    public FrameLayout adContainer;
    /**
     * 广告内容容器，放在{@link #adContainer}中
     */
    public FrameLayout adContentLayout;

    /**
     * 购买按钮
     */
    public TextView buyButton;

    /**
     * 等待按钮
     */
    public BKNTextView waitButton;

    /**
     * 上次展示广告时的页面索引
     */
    public int lastPageIndex = -1;

    /**
     * 是否需要重新布局
     */
    public boolean needsLayout = false;

    /**
     * 连续展示次数
     */
    public int continuousShowCount = 0;

    public CountDownTimer countDownTimer;

    public CardItemState shownAd; // 当前正在展示的广告

    public CardItemState pendingAd; // 预加载好可用的广告

    public CardItemState currentAd; // 当前章节对应的广告

    public boolean isFreeChapter = false; // 是否是免费章节

    public boolean lastNightMode = false;

    /**
     * 监听广告回调
     */
    public final AdListener adListener = new AdListener() {
        // Wraps the ready ad in a new state with a fresh image view and marks it not expanded, so
        // a 3-second countdown applies to it.
        @Override
        public void onAdReady(int adResId, String adId) {
            pendingAd = new CardItemState(adId, adResId);
            pendingAd.itemView = SplashAdManager.createAdImageView(ToastUtil.getApp());
            pendingAd.isExpanded = false;
            needsLayout = true;
        }

        // A null ad is replaced by the default ad, so pendingAd is never null after this callback.
        @Override
        public void onAdChanged(CardItemState adInfo) {
            CardItemState tempAd = adInfo;
            if (adInfo == null) {
                tempAd = createDefaultAd();
            }
            pendingAd = tempAd;
            needsLayout = true;
        }

        @Override
        public void onClose() {
            resetAdState();
        }
    };

    /**
     * 清除广告视图，没有待用广告时重新加载
     */
    private void clearAdViews() {
        // Returns when nothing is shown, so repeated calls on non-ad pages do not trigger reloads.
        if (adContainer == null || adContainer.getChildCount() <= 0) {
            return;
        }
        adContainer.removeAllViews();
        if (adContentLayout != null) {
            adContentLayout.removeAllViews();
        }
        needsLayout = true;
        // Remembers the ad that was shown so that returning to the same page index reuses it in
        // showAdPage.
        currentAd = shownAd;
        // Requests a new ad only if none is already waiting.
        if (pendingAd == null) {
            SplashAdManager.loadReadAds(isFreeChapter, adListener);
        }
    }

    /**
     * 请求购买章节
     */
    private void loadAd() {
        // The buy button's handler: it requests a chapter order for the current book and chapter,
        // and refreshes the page when the order reports a download is ready.
        FeeOrderHelper.orderChapterForAd(adManager.getBookId(), chapterId, new FeeOrderHelper.OrderCallback() {
            @Override
            public boolean isOrdering() {
                // Whether ordering may proceed is decided by OrderGate for this callback.
                return OrderGate.allowOrder(this);
            }

            @Override
            public void onResult(int first) {

            }

            @Override
            public void onDownloadReady(int newMode, String showDownload, String bookName) {
                readerController.refreshPage();
            }
        });
    }

    /**
     * 开始等待倒计时
     */
    private void startCountDown(long second) {
        // Cancels any running timer first so that two countdowns never update the wait button at
        // once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // A new timer is created on each call so the requested length is used.
        countDownTimer = new CountDownTimer(second * 1000, 1000) {
                // When the countdown ends, the wait button returns to its idle text, full color
                // and arrow, and waiting is cleared.
                @Override
                public void onFinish() {
                    log("倒计时结束");
                    waitButton.setTextColor(getTextColor(true));
                    waitButton.setText(ResourceUtil.getString(R.string.wait_few_second, ""));
                    waitButton.setCompoundDrawables(null, null, createArrowDrawable(true), null);
                    needsLayout = true;
                    adManager.setAdWaiting(false);
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onTick(long millisUntilFinished) {
                    log("倒计时：" + millisUntilFinished);
                    // The shown seconds round up: 2500 ms left gives 2500 / 1000 + 1 = 3, shown as
                    // "(3s)后".
                    waitButton.setText(ResourceUtil.getString(R.string.wait_few_second, "(" + (millisUntilFinished / 1000 + 1) + "s)后"));
                    needsLayout = true;
                }
        };
        // While counting, the button uses the dimmer text color and arrow; onFinish restores them.
        waitButton.setTextColor(getTextColor(false));
        waitButton.setCompoundDrawables(null, null, createArrowDrawable(false), null);
        countDownTimer.start();
        // The waiting flag stays on until onFinish or resetAdState turns it off.
        adManager.setAdWaiting(true);
    }

    /**
     * 插页广告页
     *
     * @param needFade   true 无卡片背景；false 带卡片背景
     * @param needReport 是否进行连续展示计数和倒计时
     */
    private void showAdPage(boolean needFade, boolean needReport) {
        // Only one ad is placed at a time; the ad area must be emptied by clearAdViews before
        // another can be shown.
        if (adContainer == null || adContainer.getChildCount() != 0) {
            return;
        }
        // 同一页面重复展示时沿用已展示的广告
        CardItemState showAd = null;
        // On the same page index the already chosen ad is reused; otherwise the pending ad is used
        // and cleared so that it is shown only once.
        if (pageIndex == lastPageIndex && currentAd != null) {
            showAd = currentAd;
        } else {
            showAd = pendingAd;
            pendingAd = null;
        }

        // 没有广告的情况下加载默认广告
        if (showAd == null || showAd.itemView == null) {
            // Covers both the case with no ad and an ad without a view.
            showAd = createDefaultAd();
        }
        shownAd = showAd;

        // A new content frame is created on each show; clearAdViews removes the previous one.
        adContentLayout = new FrameLayout(ToastUtil.getApp());
        // 展示图片广告样式
        if (!needFade) {
            // 需要卡片包裹
            adContentLayout.setBackground(ResourceUtil.getDrawable(R.drawable.shape_reading_bg_floatcontentcard_radius_12));
            adContentLayout.setPadding(Dimens.paddingMedium, Dimens.paddingMedium, Dimens.paddingMedium, Dimens.iconSize);
        } else {
            // 不需要包裹
            adContentLayout.setPadding(Dimens.paddingMedium, 0, Dimens.paddingMedium, 0);
        }
        FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        containerLp.gravity = Gravity.CENTER;
        adContainer.addView(adContentLayout, containerLp);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        // Ads with position 1 or 2 keep a content-sized height; every other ad gets a fixed size.
        if (showAd.position == 1 || showAd.position == 2) {
            SplashAdManager.logReadPageAdShow(showAd.position == 1 ? "穿山甲" : "广点通", "插页", showAd.name, true);
        } else {
            // 宽度为屏幕宽度减去边距，高度按比例计算
            final int width = ScreenUtil.getScreenWidth()
                    - 2 * LineSpaceSettings.getPaddingHorizontal()
                    - Dimens.pageMargin;
            lp.width = width;
            // A 1080:810 frame: a width of 1000 gives 1000 * 810 / 1080 = 750 pixels of height.
            lp.height = width * 810 / 1080;
            SplashAdManager.logReadPageAdShow("", "插页", showAd.name, false);
        }

        adContentLayout.addView(showAd.itemView, lp);
        needsLayout = true;
        // Records the page for the reuse check above.
        lastPageIndex = pageIndex;
        // Only the paged path with reporting counts runs and may start a countdown. After two
        // countdowns in a row, the next eligible show resets the count to 0 with no countdown.
        if (needFade && needReport) {
            // 展示广告页，开始连续展示计数
            if (continuousShowCount == 2) {
                // 已经连续展示两次，需要跳过
                continuousShowCount = 0;
            } else {
                // 计数并且加入命中概率
                double odds = Math.random() * 101;
                // odds is in [0, 101), so the int is 0 to 100; with showOdds 30, the values 0 to
                // 30 hit, which is 31 of 101.
                if (((int) odds) <= SplashAdManager.showOdds) {
                    // Expanded ads wait 5 seconds and others wait 3.
                    startCountDown(showAd.isExpanded ? 5 : 3);
                    continuousShowCount++;
                } else {
                    continuousShowCount = 0;
                }
            }
        }
    }

    /**
     * 重置广告状态
     */
    private void resetAdState() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        adManager.setAdWaiting(false);
        // Called from onClose: it clears waiting, resets the chapter ad for this page, forgets
        // both ads and starts a new load.
        adManager.resetChapterAd(pageIndex);
        currentAd = null;
        shownAd = null;
        SplashAdManager.loadReadAds(isFreeChapter, adListener);
    }

    private void hideAdView() {
        SplashAdManager.releaseAds();
    }

    // 上报页面广告
    private void reportPageAd() {
        if (currentAd != null) {
            SplashAdManager.reportPageAdPosition(currentAd.position);
        }
    }

    /**
     * true gives the _80 reading color and false gives the _40 one, each picked for the current
     * day or night mode.
     */
    private int getTextColor(boolean needAlpha) {
        boolean isNightMode = ReadSettings.isNightMode();
        int textColor = ResourceUtil.getColor(isNightMode ? R.color.Reading_Text_80_night : R.color.Reading_Text_80);
        return needAlpha ? textColor : ResourceUtil.getColor(isNightMode ? R.color.Reading_Text_40_night : R.color.Reading_Text_40);
    }

    /**
     * 创建默认广告，用于没有可用广告时
     */
    private CardItemState createDefaultAd() {
        // Built with resource id 0 and a fresh image view, so it is used whenever no real ad is
        // available.
        CardItemState defaultAd = new CardItemState("默认广告adId", 0);
        defaultAd.itemView = SplashAdManager.createAdImageView(ToastUtil.getApp());
        defaultAd.isExpanded = false;
        return defaultAd;
    }

    private Drawable createArrowDrawable(boolean needAlpha) {
        Drawable arrow = ImageUtil.getVectorDrawable(R.drawable.ic_arrow_right, getTextColor(needAlpha));
        arrow.setBounds(0, 0, Dimens.iconSize, Dimens.iconSize);
        return arrow;
    }

    @SuppressLint("SetTextI18n")
    private void buildAdLayout(boolean isFreeChapter, ViewGroup contentView, int pl, int pr, int height) {
        // The view tree is built once; later calls only update visibility, colors and layout.
        if (rootLayout == null) {
            // 添加广告页面
            Application context = ToastUtil.getApp();
            rootLayout = new LinearLayout(context);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            contentView.addView(rootLayout);
            // 广告视图容器
            adContainer = new FrameLayout(context);
            // Height 0 with weight 1 lets the ad area take all height left after the button row.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0,
                    1
            );
            rootLayout.addView(adContainer, lp);
            LinearLayout buttonLayout = new LinearLayout(context);
            buttonLayout.setGravity(Gravity.CENTER);
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams buttonLayoutLP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ResourceUtil.getDimen(R.dimen.dp_56)
            );
            buttonLayoutLP.topMargin = Dimens.spacingLarge;
            rootLayout.addView(buttonLayout, buttonLayoutLP);
            // 购买按钮
            buyButton = new BKNTextView(context);
            buyButton.setGravity(Gravity.CENTER);
            buyButton.setCompoundDrawablePadding(Dimens.drawablePadding);
            buyButton.setSingleLine();
            buyButton.setCompoundDrawables(null, null, createArrowDrawable(true), null);
            buyButton.setText(ResourceUtil.getString(R.string.buy_chapter_without_ad));
            buyButton.setTextColor(getTextColor(true));
            buyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.buttonTextSize);
            buttonLayoutLP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            buttonLayoutLP.rightMargin = Dimens.spacingLarge;
            buttonLayout.addView(buyButton, buttonLayoutLP);
            buyButton.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View v) {
                    loadAd();
                }
            });
            // 等待按钮
            waitButton = new BKNTextView(context);
            waitButton.setGravity(Gravity.CENTER);
            waitButton.setCompoundDrawablePadding(Dimens.drawablePadding);
            waitButton.setSingleLine();
            waitButton.setCompoundDrawables(null, null, createArrowDrawable(true), null);
            waitButton.setText(ResourceUtil.getString(R.string.wait_few_second, ""));
            waitButton.setTextColor(getTextColor(true));
            waitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.buttonTextSize);
            // This later gravity replaces the earlier CENTER, so the text is aligned to the end.
            waitButton.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            // The width is fixed for the "(5s)后" text so that the button does not resize as the
            // countdown text changes.
            int maxWidth = Dimens.textExtraWidth + TextLayoutUtil.measureTextWidth(
                    ResourceUtil.getString(R.string.wait_few_second, "(5s)后"), Dimens.buttonTextSize, false);
            buttonLayoutLP = new LinearLayout.LayoutParams(
                    maxWidth,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            buttonLayout.addView(waitButton, buttonLayoutLP);
            waitButton.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View v) {
                    // The countdown state is read from the label: the idle text asks for the next
                    // ad, while countdown text is shown as a toast without its parentheses.
                    String waitText = waitButton.getText().toString();
                    String defaultWaitText = ResourceUtil.getString(R.string.wait_few_second, "");
                    if (TextUtils.equals(waitText, defaultWaitText)) {
                        adManager.requestNextAd();
                    } else {
                        ToastUtil.showToast(waitText.replace("(", "").replace(")", ""));
                    }
                }
            });
            lastNightMode = ReadSettings.isNightMode();
        }

        if (buyButton != null) {
            // INVISIBLE rather than GONE keeps the wait button in the same place on free chapters.
            buyButton.setVisibility(isFreeChapter ? View.INVISIBLE : View.VISIBLE);
        }
        // True only when night mode differs from the mode last applied, so colors and arrows are
        // rebuilt once per switch.
        if (buyButton != null && waitButton != null &&
                ((ReadSettings.isNightMode() && !lastNightMode) || (!ReadSettings.isNightMode() && lastNightMode))) {
            lastNightMode = ReadSettings.isNightMode();
            buyButton.setCompoundDrawables(null, null, createArrowDrawable(true), null);
            buyButton.setTextColor(getTextColor(true));
            waitButton.setCompoundDrawables(null, null, createArrowDrawable(true), null);
            waitButton.setTextColor(getTextColor(true));
        }
        // pr is the canvas width passed by drawAd; a new width, a new height or a pending change
        // triggers a full re-measure and re-layout.
        if (rootLayout.getWidth() != pr || rootLayout.getHeight() != height || needsLayout) {
            needsLayout = false;
            // pl pads both sides, and the top also clears Dimens.topInset.
            rootLayout.setPadding(pl, Dimens.topInset + Dimens.edgeInset, pl, Dimens.edgeInset);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(pr, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            rootLayout.measure(widthSpec, heightSpec);
            rootLayout.layout(0, 0, rootLayout.getMeasuredWidth(), rootLayout.getMeasuredHeight());
        }
    }

    private boolean isFreeChapterType(int chapterId) {
        Pair<Integer, Integer> data = adManager.getAdPair(chapterId);
        // Type 2 is treated as free here and in onPageExposed and preloadAd.
        return data != null && data.first == 2;
    }

    private void log(String log) {
        LogUtil.i(TAG, log);
    }


    public void onChapterShow(int chapterId, int pageIndex, int typeMask, Object key, boolean needReport) {
        // Example: a typeMask of 12 has bit 8 set, so the page shows an ad without a card
        // background; a typeMask of 4 clears the ad area.
        if ((typeMask & 8) != 0) {
            log("显示广告页, chapterId=" + chapterId + ", pageIndex=" + pageIndex + ", key=" + key);
            showAdPage(true, needReport);
        } else {
            clearAdViews();
        }
    }

    public void onChapterScrollShow(int chapterId, float startPercent, float endPercent, int typeMask, Object key) {
        if ((typeMask & 8) != 0) {
            log("显示广告页, chapterId=" + chapterId + ", startPercent=" + startPercent + ", key=" + key);
            // The scrolling path takes the page index from key, because no page index is passed to
            // this method.
            pageIndex = AmountParser.parseInt(key.toString(), pageIndex);
            showAdPage(false, false);
        } else {
            clearAdViews();
        }
    }

    public boolean dispatchAdTouch(int y, int x, MotionEvent event) {
        // Returns false until drawAd has built the layout.
        return rootLayout != null && rootLayout.dispatchTouchEvent(event);
    }


    /**
     * 绘制广告页
     *
     * @param contentView 页面的内容布局
     * @param chapterId   章节id
     * @param pageIndex   章节内的页面索引
     * @param pl          左右边距
     * @param height      渲染的高度
     */
    public void drawAd(Canvas canvas, ViewGroup contentView, int chapterId, int pageIndex, int pl, int height) {
        // A page or chapter change forces re-layout so that the new page's ad state is drawn.
        if (this.chapterId != chapterId || this.pageIndex != pageIndex) {
            this.chapterId = chapterId;
            this.pageIndex = pageIndex;
            log("重要：：：：：回调draw方法，信息改变，chapterId=" + this.chapterId + ", index=" + this.pageIndex);
            needsLayout = true;
        }
        // The free status is looked up again on each draw, separately from the isFreeChapter field
        // set by preloadAd.
        boolean isFreeChapter = isFreeChapterType(chapterId);
        buildAdLayout(isFreeChapter, contentView, pl, canvas.getWidth(), height);
        rootLayout.draw(canvas);
    }

    public interface AdListener {
        void onAdReady(int adResId, String adId);

        void onAdChanged(CardItemState ad);

        void onClose();
    }

    /**
     * 调用该方法区分付费与免费模式进行单独计数和展示
     *
     * @param needShow      当前页面能否展示广告
     * @param contentLayout 插页广告的父布局
     */
    public void onPageExposed(boolean needShow, FrameLayout contentLayout, int chapterId) {
        // Nothing is counted while the network is unavailable.
        if (adManager == null ||
                !NetworkGuard.isAvailable()) return;
        Pair<Integer, Integer> adPair = adManager.getAdPair(chapterId);
        if (adPair != null) {
            if (adPair.first == 1) {
                // 付费模式
                if (FeeOrderHelper.isChapterMode(adPair.second)) { // 按章节购买
                    if (SplashAdManager.isInterstitialIdle()) {
                        SplashAdManager.loadReadFreeAds(false);
                    }
                    // In paid chapter mode the counter grows on every exposure; needShow is not
                    // checked.
                    adCountType1++;
                    if (adCountType1 == 0) {
                        return;
                    }
                    SplashAdManager.showInterstitialIfNeeded(false, adCountType1, contentLayout);
                }
            } else if (adPair.first == 2) {// 免费模式
                // In free mode every exposure is counted, but the interstitial is loaded and shown
                // only when needShow is true.
                adCountType2++;
                if (adCountType2 == 0) {
                    return;
                }
                if (needShow) {
                    if (SplashAdManager.isInterstitialIdle()) {
                        SplashAdManager.loadReadFreeAds(true);
                    }
                    SplashAdManager.showInterstitialIfNeeded(true, adCountType2, contentLayout);
                }
            }
        }
    }

    /**
     * 预加载广告，用于翻页前加载广告
     *
     * @param supportPageAd 免费章节是否支持广告
     * @param chapterId     当前渲染的章节id
     */
    public void preloadAd(boolean supportPageAd, int chapterId) {
        // 上报页面广告
        reportPageAd();
        // Clears currentAd so that the next showAdPage takes the pending ad, even on the same page
        // index.
        needsLayout = true;
        currentAd = null;
        // Paid chapters load paid ads only in chapter mode, and free chapters load ads only when
        // supportPageAd is true; in other cases isFreeChapter keeps its earlier value.
        Pair<Integer, Integer> adPair = adManager.getAdPair(chapterId);
        if (adPair != null) {
            if (adPair.first == 1) {
                if (FeeOrderHelper.isChapterMode(adPair.second)) {
                    log("预加载广告, chapterId=" + chapterId);
                    isFreeChapter = false;
                    SplashAdManager.loadReadAds(false, adListener);
                    return;
                }
            } else if (adPair.first == 2 && supportPageAd) {
                log("免费章节  且支持广告模式, chapterId=" + chapterId);
                isFreeChapter = true;
                SplashAdManager.loadReadAds(true, adListener);
                return;
            }
        }
        log("该章不需要广告, chapterId=" + chapterId);
    }

    public void pauseAd() {
        // Stops the countdown, then releases ads through SplashAdManager.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        hideAdView();
    }
}
