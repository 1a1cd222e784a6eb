/*
 * Shows the purchase popup for a single chapter order held by the presenter and, when the
 * presenter's inspiritFree flag is set, adds a second tab that unlocks the chapter in ad mode
 * instead of by paid subscription. onCreateView inflates the layout and calls initViews, which
 * wires the shared submit, auto-buy and jump controls and then calls initAdPanel; that picks a
 * starting tab and calls updateOrderUi. updateOrderUi recomputes the amount still owed on the
 * presenter's order and restyles every tab-dependent view. The visibility of adIndicatorAdView
 * decides which tab counts as shown, read through isAdModeShown by the submit handler, the
 * auto-buy toggle and refreshOrderInfo, while the adMode field only feeds report labels. onResume
 * and a handled message call refreshOrderInfo to resync the ad tab.
 */
package com.dralaro.reader.fee.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import reader.ad.SplashAdManager;

import app.analytics.FeeOrderHelper;

import com.dralaro.reader.R;
import com.dralaro.reader.theme.ThemeLinearLayout;
import com.dralaro.reader.widget.widget.CheckView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import app.fee.ChapterOrderPresenter;

import org.json.JSONObject;

import promotion.PromotionHelper;

import res.Dimens;

import app.router.RouteLauncher;
import app.router.ToastUtil;

import reader.overlay.ReadSettings;

import app.user.UserHelper;

import app.drawable.AmountParser;
import app.drawable.DrawableUtil;
import util.ReadState;
import app.drawable.TextStyleUtil;

/**
 * Order popup bound to a ChapterOrderPresenter through the inherited mPresenter; its view fields
 * stay null until initViews runs with an order present.
 */
public class ChapterOrderFragment extends AbsOrderFragment<ChapterOrderPresenter> {
    public TextView autoBuyDescView;
    public CheckView autoBuyCheckView;
    public LinearLayout adTitleLayout; // 全局 header

    public ViewGroup adTitleBuyLayout; // 购买模式 Tab
    public ViewGroup adTitleAdLayout; // 广告模式 Tab
    public ViewGroup adDescAdLayout;
    public ViewGroup jumpAdLayout; //  广告模式 引导看广告页面
    public TextView adTitleBuyView;
    public TextView adTitleAdView;
    public TextView adDescBuyView;
    public TextView adJumpRewardDescView;
    public View adIndicatorBuyView;
    public View adIndicatorAdView;

    // 自动购买勾选状态：订阅模式 / 广告模式
    public boolean autoBuyNormal;
    /**
     * The single autoBuyCheckView shows one of these two values, and updateOrderUi restores the
     * one for the tab being shown, so each tab remembers its own choice across switches.
     */
    public boolean autoBuyAd;

    public ViewGroup submitLayout;
    public ViewGroup submitPriceLayout;
    public ViewGroup jumpLayout;
    public ViewGroup needRechargeLayout;
    public TextView titleView;

    /**
     * Written first in updateOrderUi, even when that method returns early to sync, so it can
     * briefly differ from what isAdModeShown reports.
     */
    public boolean adMode = false; // 是否处于广告模式

    /**
     * Dispatches by view id for the close button, the submit button, the batch-order link and the
     * VIP link; each purchase click is reported with the current mode label.
     */
    public final ClickUtil.OnAvoidQuickClickListener clickListener = new ClickUtil.OnAvoidQuickClickListener() {
        @Override
        public void onAvoidQuickClick(View v) {
            int id = v.getId();
            if (id == R.id.order_close) {
                mPresenter.reportPurchaseClick("关闭", 1, adMode ? "广告模式" : "订阅模式");
                finish();
            } else if (id == R.id.order_submit_layout) {
                // The shown tab is read once so the recharge route and the submit call both use
                // the same mode.
                boolean isAdModeShown = isAdModeShown();
                // With a shortfall the button opens the ad welfare page in the ad tab or the
                // recharge page otherwise; without one it submits the chapter order in the shown
                // mode.
                if (mPresenter.needsMoney()) {
                    mPresenter.reportPurchaseClick("充值", 1, adMode ? "广告模式" : "订阅模式");
                    if (isAdModeShown) {
                        RouteLauncher.openAdWelfare();
                    } else {
                        RouteLauncher.openRecharge(true);
                    }
                } else {
                    mPresenter.reportPurchaseClick("立即购买", 1, adMode ? "广告模式" : "订阅模式");
                    mPresenter.submitChapterOrder(isAdModeShown);
                }
            } else if (id == R.id.order_jump_batch_order) {
                sharedView = marginView;
                RouteLauncher.openBatchOrder(mPresenter.order.mBookId, mPresenter.order.mChapterId, mPresenter.fromReadingPage,
                        mPresenter.skinInfo);
            } else if (id == R.id.order_jump_vip_page) {
                RouteLauncher.openVip(AmountParser.toVipType(mPresenter.order.vipLevel));
            }
        }
    };

    /**
     * No-op without an order or outside the ad tab. mReadCouponAmount is refreshed from the user's
     * level points because the ad-mode amount owed subtracts it; an order without an id is synced
     * in ad mode, otherwise updateOrderUi(true) recomputes the owed amount with the new points.
     */
    private void refreshOrderInfo() {
        if (!mPresenter.hasOrder()) {
            return;
        }
        mPresenter.order.mReadCouponAmount = UserHelper.getLevelPoints();
        if (isAdModeShown()) {
            if (TextUtils.isEmpty(mPresenter.order.mOrderId)) {
                mPresenter.syncOrderInfo(true);
            } else {
                updateOrderUi(true);
            }
        }
    }

    /**
     * Returns before touching any view when the presenter has no order, so every view field keeps
     * its null value.
     */
    private void initViews(ViewGroup rootView) {
        if (!mPresenter.hasOrder()) {
            return;
        }
        ThemeLinearLayout root = rootView.findViewById(R.id.order_content_layout);
        root.setBackground(mPresenter.getFloatCardBackground());

        TextView title = root.findViewById(R.id.order_title);
        title.setText(ResourceUtil.getString(R.string.order_chapter_title, mPresenter.order.mChapterName));
        titleView = title;

        ImageView close = root.findViewById(R.id.order_close);
        close.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_close, ResourceUtil.getColor(R.color.Reading_Text_80),
                Dimens.closeIconSize));
        close.setOnClickListener(clickListener);

        TextView wordCount = root.findViewById(R.id.order_word_count);
        autoBuyDescView = root.findViewById(R.id.order_auto_buy_desc);
        // Special resources use audio strings and show a formatted duration with the word-count
        // unit hidden, instead of the chapter word count.
        if (mPresenter.isSpecialResource()) {
            wordCount.setText(AmountParser.formatDuration(mPresenter.order.mDuration));
            root.findViewById(R.id.order_word_count_unit).setVisibility(View.GONE);
            ((TextView) root.findViewById(R.id.order_submit_price_pre)).setText(R.string.audio_order_buy_chapter_pre);
            autoBuyDescView.setText(R.string.audio_order_auto_buy);
        } else {
            TextStyleUtil.applyFont(wordCount, true);
            wordCount.setText(String.valueOf(mPresenter.order.mChapterWordCount));
        }

        submitLayout = root.findViewById(R.id.order_submit_layout);
        submitLayout.setOnClickListener(this.clickListener);
        TextView submitPrice = submitLayout.findViewById(R.id.order_submit_price);
        TextStyleUtil.applyFont(submitPrice, true);
        submitPrice.setText(String.valueOf(mPresenter.order.mPrice));

        submitPriceLayout = submitLayout.findViewById(R.id.order_submit_price_layout);
        needRechargeLayout = submitLayout.findViewById(R.id.order_submit_need_recharge_layout);
        // Must run after submitPriceLayout and needRechargeLayout are assigned, since it reads
        // both.
        updateRechargeVisibility();

        autoBuyCheckView = root.findViewById(R.id.order_auto_buy_checkview);
        // The initial state is the negation of FeeOrderHelper.isBookOrderable; when the ad panel
        // exists, updateOrderUi later overwrites it from autoBuyNormal or autoBuyAd.
        autoBuyCheckView.setChecked(!FeeOrderHelper.isBookOrderable(mPresenter.order.mBookId)); // 自动购买状态
        autoBuyCheckView.setOnClickListener(this.clickListener);
        // This listener replaces the one set just above. It computes the toggled value itself,
        // stores it in the field for the shown tab and then applies it to the view.
        autoBuyCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = !autoBuyCheckView.isChecked();
                if (isAdModeShown()) {
                    autoBuyAd = isChecked;
                } else {
                    autoBuyNormal = isChecked;
                }
                autoBuyCheckView.setChecked(isChecked);
            }
        });

        jumpLayout = root.findViewById(R.id.order_jump_layout);
        TextView batchOrder = jumpLayout.findViewById(R.id.order_jump_batch_order);
        batchOrder.setOnClickListener(this.clickListener);

        // Only VIP-level books show the VIP button; its text joins a fixed start string with an
        // audio or book ending chosen by isSpecialResource.
        if (mPresenter.order.vipLevelBook) {
            final TextView vipPage = root.findViewById(R.id.order_jump_vip_page);
            vipPage.setVisibility(View.VISIBLE);
            String desc = ResourceUtil.getString(R.string.vip_btn_open_vip_book_start) + ResourceUtil.getString(mPresenter.isSpecialResource() ? R.string.vip_btn_open_audio_free : R.string.vip_btn_open_vip_book_end);
            TextStyleUtil.setText(vipPage, desc, ResourceUtil.getDimen(R.dimen.TextSize_BKN15));

            // The green reading background uses a fixed drawable; otherwise colors are requested
            // from ReadState for the order's VIP level, with resource colors as fallbacks for each
            // parsed entry and a fixed drawable and text color on failure.
            if (ReadSettings.isGreenBg()) {
                vipPage.setBackgroundResource(R.drawable.shape_bg_vip_choose_green_radius);
            } else {
                ReadState.requestColors(mPresenter.order.vipLevel, new ReadState.StateCallback() {
                    @Override
                    public void onSuccess(String vipLevel) {
                        int textColorStart = ReadState.parseColor(vipLevel, 5, ResourceUtil.getColor(R.color.VIP_Choose_start));
                        int textColorEnd = ReadState.parseColor(vipLevel, 6, ResourceUtil.getColor(R.color.VIP_Choose_end));
                        int textColorNormal = ReadState.parseColor(vipLevel, 4, ResourceUtil.getColor(R.color.Text_VIPText));
                        int[] gradient = {textColorStart, textColorEnd};
                        GradientDrawable backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                                gradient);
                        // GradientDrawable takes eight values, an x and y radius for each of the
                        // four corners, so all corners get Dimens.cornerRadius.
                        backgroundDrawable.setCornerRadii(new float[]{Dimens.cornerRadius, Dimens.cornerRadius, Dimens.cornerRadius, Dimens.cornerRadius, Dimens.cornerRadius, Dimens.cornerRadius,
                                Dimens.cornerRadius, Dimens.cornerRadius});
                        vipPage.setBackground(backgroundDrawable);
                        vipPage.setTextColor(textColorNormal);
                    }

                    @Override
                    public void onFailed() {
                        vipPage.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_vip_choose_radius));
                        vipPage.setTextColor(ResourceUtil.getColor(R.color.Text_VIPText));
                    }
                });
            }


            vipPage.setOnClickListener(this.clickListener);
        }

        // The bottom bar is bound with a different dimension resource when the ad tab is enabled.
        onBottomBarBind(rootView, ResourceUtil.getDimen(mPresenter.inspiritFree ? R.dimen.dp_364 : R.dimen.dp_266));

        // canShowSkin is treated as night mode here and in the ad panel; custom skin drawables and
        // colors are only applied when it is false and the skin info says a skin is applied.
        if (mPresenter.canShowSkin()) {
            root.setNightMode(true);
        } else {
            if (mPresenter.skinInfo.isApplySkin) {
                autoBuyCheckView.setDrawables(mPresenter.skinInfo.drawableUnCheck, mPresenter.skinInfo.drawableChecked);
                submitLayout.setBackground(DrawableUtil.createRoundRect(mPresenter.skinInfo.colorBranColorOtherOrangeD, Dimens.cornerRadius));
                batchOrder.setBackground(DrawableUtil.createRoundRect(mPresenter.skinInfo.colorReadingBgFloatContentCardLight, Dimens.cornerRadius));
            }
        }

        // Runs last because updateOrderUi, reached from initAdPanel, writes to titleView,
        // autoBuyDescView, autoBuyCheckView, submitLayout and jumpLayout assigned above.
        initAdPanel(rootView);
    }

    /**
     * 初始化广告模式面板，并预设默认模式
     */
    private void initAdPanel(ViewGroup rootView) {
        // Without inspiritFree the ad fields stay null, isAdModeShown stays false and switchMode
        // never reaches updateOrderUi.
        if (!mPresenter.inspiritFree) {
            return;
        }
        boolean isNight = mPresenter.canShowSkin();

        int color80 = ResourceUtil.getColor(isNight ? R.color.Reading_Text_80_night : R.color.Reading_Text_80);
        int color40 = ResourceUtil.getColor(isNight ? R.color.Reading_Text_40_night : R.color.Reading_Text_40);
        int colorOrangeB = ResourceUtil.getColor(isNight ? R.color.BranColor_Other_OrangeB_night : R.color.BranColor_Other_OrangeB);
        int colorBlueD = ResourceUtil.getColor(isNight ? R.color.BranColor_Other_BlueD_night : R.color.BranColor_Other_BlueD);

        // Colors follow a fixed priority: night resources when canShowSkin, then custom skin
        // colors, then the default resources.
        int orangeD;
        int bgColor;
        if (mPresenter.canShowSkin()) {
            orangeD = ResourceUtil.getColor(R.color.BranColor_Other_OrangeD_night);
            bgColor = ResourceUtil.getColor(R.color.Reading_Bg_FloatContentCard_Light_night);
        } else if (mPresenter.skinInfo.isApplySkin) {
            orangeD = mPresenter.skinInfo.colorBranColorOtherOrangeD;
            bgColor = mPresenter.skinInfo.colorReadingBgFloatContentCardLight;
        } else {
            orangeD = ResourceUtil.getColor(R.color.BranColor_Other_OrangeD);
            bgColor = ResourceUtil.getColor(R.color.Reading_Bg_FloatContentCard_Light);
        }

        // The ad layout brings its own close button, so the regular one is hidden to avoid two.
        ImageView closePage = rootView.findViewById(R.id.order_close);
        closePage.setVisibility(View.GONE);

        ViewGroup adLayout = rootView.findViewById(R.id.order_ad_layout);
        adLayout.setVisibility(View.VISIBLE);

        ImageView closeAd = adLayout.findViewById(R.id.order_ad_close);
        closeAd.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_close, color80));
        closeAd.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                mPresenter.reportPurchaseClick("关闭", 1, adMode ? "广告模式" : "订阅模式");
                finish();
            }
        });

        adTitleLayout = adLayout.findViewById(R.id.ll_title);
        adTitleBuyLayout = adLayout.findViewById(R.id.order_ad_title_buy_layout);
        // Tapping the already selected buy tab does nothing; otherwise the buy tab is rendered.
        adTitleBuyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adIndicatorBuyView.getVisibility() == View.VISIBLE) {
                    return;
                }
                updateOrderUi(false);
            }
        });
        adTitleBuyView = adTitleBuyLayout.findViewById(R.id.order_ad_title_buy);
        adIndicatorBuyView = adTitleBuyLayout.findViewById(R.id.order_ad_indicator_buy);
        adIndicatorBuyView.setBackground(DrawableUtil.createRoundRect(orangeD, Dimens.indicatorRadius));
        adTitleAdLayout = adLayout.findViewById(R.id.order_ad_title_ad_layout);
        adTitleAdView = adTitleAdLayout.findViewById(R.id.order_ad_title_ad);
        adIndicatorAdView = adTitleAdLayout.findViewById(R.id.order_ad_indicator_ad); // 广告模式选中
        adIndicatorAdView.setBackground(DrawableUtil.createRoundRect(colorBlueD, Dimens.indicatorRadius));

        adTitleAdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the order is bought at ad mode, the ad tab cannot be selected and a toast
                // is shown instead.
                if (mPresenter.buyAtAdMode) {
                    ToastUtil.show(ResourceUtil.getString(R.string.order_ad_click_ad_prompt), mPresenter.canShowSkin());
                    return;
                }
                if (adIndicatorAdView.getVisibility() == View.VISIBLE) {
                    return;
                }
                updateOrderUi(true);
            }
        });


        // One drawable instance is set on both description views, so they always share the same
        // background.
        GradientDrawable descBg = DrawableUtil.createRoundRect(colorOrangeB, Dimens.descRadius);
        adDescBuyView = adLayout.findViewById(R.id.order_ad_desc_buy);
        adDescBuyView.setBackground(descBg);
        adDescBuyView.setTextColor(color80);

        adDescAdLayout = adLayout.findViewById(R.id.order_ad_desc_ad_layout);
        adDescAdLayout.setBackground(descBg);
        TextView adDescAdView = adLayout.findViewById(R.id.order_ad_desc_ad);
        adDescAdView.setTextColor(color80);
        adDescAdView.setCompoundDrawables(null, null, ImageUtil.getVectorDrawable(R.drawable.ic_doubt, color80, Dimens.doubtIconSize), null);
        // Tapping the ad description shows the tip dialog keyed ad_mode_desc, in night style when
        // canShowSkin.
        adDescAdLayout.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                PromotionHelper.showTipDialog("ad_mode_desc", mPresenter.canShowSkin());
            }
        });

        jumpAdLayout = rootView.findViewById(R.id.order_jump_ad_layout);
        ViewGroup jumpRewardLayout = jumpAdLayout.findViewById(R.id.order_jump_ad_reward_layout);
        jumpRewardLayout.setBackground(DrawableUtil.createRoundRect(bgColor, Dimens.cornerRadius));
        TextView adTitleRewardView = jumpRewardLayout.findViewById(R.id.order_jump_ad_reward_title);
        adTitleRewardView.setTextColor(color80);
        adJumpRewardDescView = jumpRewardLayout.findViewById(R.id.order_jump_ad_reward_desc);
        adJumpRewardDescView.setTextColor(color40);
        // The reward entry requests a reward ad; updateOrderUi disables and fades this layout when
        // no daily ad balance is left.
        jumpRewardLayout.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                SplashAdManager.requestRewardAd(3);
            }
        });
        TextView adTitleWelfareView = jumpAdLayout.findViewById(R.id.order_jump_ad_welfare);
        adTitleWelfareView.setBackground(DrawableUtil.createRoundRect(bgColor, Dimens.cornerRadius));
        adTitleWelfareView.setTextColor(color80);
        adTitleWelfareView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openAdWelfare();
            }
        });

        // 预设默认模式
        boolean startInAdMode = false;
        // Example: with buyAtAdMode, autoBuyNormal becomes true, autoBuyAd keeps its default
        // false, and the start tab follows defaultBuyMode. Otherwise the book's stored mode picks
        // the tab; the stored mode's checkbox gets the negated orderable flag and the other one is
        // true, so a non-orderable book stored in ad mode starts in the ad tab with both values
        // true.
        if (mPresenter.buyAtAdMode) {
            autoBuyNormal = true;
        } else {
            startInAdMode = FeeOrderHelper.isAdMode(mPresenter.order.mBookId);
            if (startInAdMode) {
                autoBuyNormal = true;
                autoBuyAd = !FeeOrderHelper.isBookOrderable(mPresenter.order.mBookId);
            } else {
                autoBuyNormal = !FeeOrderHelper.isBookOrderable(mPresenter.order.mBookId);
                autoBuyAd = true;
            }
        }

        // 刷新ui
        if (startInAdMode) {
            updateOrderUi(true);
        } else {
            // Outside a stored ad mode, the ad tab opens unless the presenter's defaultBuyMode is
            // set.
            updateOrderUi(!mPresenter.defaultBuyMode);
        }
    }

    /**
     * Renders the chosen tab and recomputes mNeedMoney on the shared order, which the submit
     * handler later relies on through the presenter.
     */
    private void updateOrderUi(boolean isAdMode) {
        this.adMode = isAdMode;
        // Ad mode owes 0 for an asset chapter, else price minus read coupon amount; buy mode owes
        // price minus balance minus voucher. Example: price 50, balance 30, voucher 10 gives 10,
        // while balance 60 gives -20, which the next line raises to 0.
        mPresenter.order.mNeedMoney = isAdMode ? (
                mPresenter.order.mInspiritChapterAsset ? 0 : (mPresenter.order.mPrice - mPresenter.order.mReadCouponAmount)) :
                (mPresenter.order.mPrice - mPresenter.order.mAmount - mPresenter.order.mAmountVoucher);
        mPresenter.order.mNeedMoney = Math.max(0, mPresenter.order.mNeedMoney);
        // With nothing owed, no order id and no usable download URL for this mode, the presenter
        // is asked to sync order info and no views are changed in this call.
        if (mPresenter.order.mNeedMoney == 0 && TextUtils.isEmpty(mPresenter.order.mOrderId) &&
                !mPresenter.canUseDownloadUrl(isAdMode)) {
            mPresenter.syncOrderInfo(isAdMode);
            return;
        }

        boolean isOrderMode = !isAdMode;
        boolean isNight = mPresenter.canShowSkin();

        int color80 = ResourceUtil.getColor(isNight ? R.color.Reading_Text_80_night : R.color.Reading_Text_80);
        int color40 = ResourceUtil.getColor(isNight ? R.color.Reading_Text_40_night : R.color.Reading_Text_40);
        int colorBlueD = ResourceUtil.getColor(isNight ? R.color.BranColor_Other_BlueD_night : R.color.BranColor_Other_BlueD);
        int orangeD;
        if (mPresenter.canShowSkin()) {
            orangeD = ResourceUtil.getColor(R.color.BranColor_Other_OrangeD_night);
        } else {
            orangeD = mPresenter.skinInfo.isApplySkin ? mPresenter.skinInfo.colorBranColorOtherOrangeD : ResourceUtil.getColor(R.color.BranColor_Other_OrangeD);
        }

        // The selected title gets the larger size, the stronger color and fake bold; the other
        // gets the normal size, faded color and no bold.
        TextView selectedView = isAdMode ? adTitleAdView : adTitleBuyView;
        TextView unSelectedView = isAdMode ? adTitleBuyView : adTitleAdView;
        selectedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.titleTextSizeSelected);
        selectedView.setTextColor(color80);
        selectedView.getPaint().setFakeBoldText(true);//加粗
        unSelectedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.titleTextSizeNormal);
        unSelectedView.setTextColor(color40);
        unSelectedView.getPaint().setFakeBoldText(false);
        // These indicator visibilities are what isAdModeShown and the tab click guards read.
        adIndicatorBuyView.setVisibility(isAdMode ? View.INVISIBLE : View.VISIBLE);
        adIndicatorAdView.setVisibility(isAdMode ? View.VISIBLE : View.INVISIBLE);
        adDescBuyView.setVisibility(isAdMode ? View.INVISIBLE : View.VISIBLE);
        adDescAdLayout.setVisibility(isAdMode ? View.VISIBLE : View.INVISIBLE);

        autoBuyCheckView.setChecked(isAdMode ? autoBuyAd : autoBuyNormal);

        titleView.setText(ResourceUtil.getString(isAdMode ? R.string.order_ad_chapter_title : R.string.order_chapter_title, mPresenter.order.mChapterName));
        autoBuyDescView.setText(isAdMode ? R.string.order_ad_auto_buy : R.string.order_auto_buy);
        // Called after mNeedMoney is recomputed so the recharge row and price gravity use the new
        // amount.
        updateRechargeVisibility();
        int submitColor = isOrderMode ? orangeD : colorBlueD;
        submitLayout.setBackground(DrawableUtil.createRoundRect(submitColor, Dimens.cornerRadius));
        TextView submitPricePre = submitLayout.findViewById(R.id.order_submit_price_pre);
        TextView submitPrice = submitLayout.findViewById(R.id.order_submit_price);
        TextView submitPriceUnit = submitLayout.findViewById(R.id.order_submit_price_unit);
        // The recharge text is only replaced when money is needed; otherwise the previous text
        // remains but its row is hidden.
        if (mPresenter.needsMoney()) {
            String recharge = ResourceUtil.getString(isAdMode ? R.string.order_ad_need_recharge : R.string.order_need_recharge);
            TextView submitLayout = (TextView) this.submitLayout.findViewById(R.id.order_submit_need_recharge_desc);
            submitLayout.setText(recharge);
        }
        // An asset chapter in ad mode shows only the asset prefix, with price and unit hidden;
        // other cases show the price with the ad ticket unit or the money unit.
        if (isAdMode && mPresenter.order.mInspiritChapterAsset) {
            submitPrice.setVisibility(View.GONE);
            submitPriceUnit.setVisibility(View.GONE);
            submitPricePre.setText(ResourceUtil.getString(R.string.order_ad_asset_chapter_pre));
        } else {
            submitPrice.setVisibility(View.VISIBLE);
            submitPriceUnit.setVisibility(View.VISIBLE);
            submitPricePre.setText(ResourceUtil.getString(isAdMode ? R.string.order_ad_chapter_pre : R.string.order_buy_chapter_pre));
            submitPriceUnit.setText(ResourceUtil.getString(isAdMode ? R.string.ad_ticket_title : R.string.fee_unit_money_main));
        }

        jumpLayout.setVisibility(isAdMode ? View.GONE : View.VISIBLE);
        jumpAdLayout.setVisibility(isAdMode ? View.VISIBLE : View.GONE);

        // The reward text shows SplashAdManager.dailyAdBalance; at zero or below the reward layout
        // is disabled and drawn at 0.3 alpha, so it no longer receives clicks.
        if (isAdMode) {
            adJumpRewardDescView.setText(ResourceUtil.getString(R.string.order_ad_reward_desc, SplashAdManager.dailyAdBalance));
            ViewGroup parent = (ViewGroup) adJumpRewardDescView.getParent();
            if (SplashAdManager.dailyAdBalance > 0) {
                parent.setEnabled(true);
                parent.setAlpha(1.0f);
            } else {
                parent.setEnabled(false);
                parent.setAlpha(0.3f);
            }
        }

        // The header and the unselected tab get a tinted top-cornered background, orange-L in ad
        // mode and blue-L in buy mode, while the selected tab gets the float card background.
        if (isAdMode) {
            adTitleLayout.setBackground(DrawableUtil.createCornerRect(isNight ? ResourceUtil.getColor(R.color.BranColor_Other_OrangeL_night) : ResourceUtil.getColor(R.color.BranColor_Other_OrangeL), Dimens.titleCornerRadius, true, false));

            adTitleBuyLayout.setBackground(DrawableUtil.createCornerRect(isNight ? ResourceUtil.getColor(R.color.BranColor_Other_OrangeL_night) : ResourceUtil.getColor(R.color.BranColor_Other_OrangeL), Dimens.titleCornerRadius, true, false));
            adTitleAdLayout.setBackground(mPresenter.getFloatCardBackground());
        } else {
            adTitleLayout.setBackground(DrawableUtil.createCornerRect(isNight ? ResourceUtil.getColor(R.color.BranColor_Other_BlueL_night) : ResourceUtil.getColor(R.color.BranColor_Other_BlueL), Dimens.titleCornerRadius, true, false));

            adTitleBuyLayout.setBackground(mPresenter.getFloatCardBackground());
            adTitleAdLayout.setBackground(DrawableUtil.createCornerRect(isNight ? ResourceUtil.getColor(R.color.BranColor_Other_BlueL_night) : ResourceUtil.getColor(R.color.BranColor_Other_BlueL), Dimens.titleCornerRadius, true, false));
        }
    }

    @Override
    public void onPageResult(int requestCode, int resultCode, Intent data) {
        super.onPageResult(requestCode, resultCode, data);
    }

    @Override
    public void onOrderSuccess() {
        mPresenter.syncOrderInfo(false);
    }

    @Override
    public JSONObject getPageKeys() {
        String bookId = "";
        String chapterId = "";
        boolean isThreshold = false;
        boolean hasBalance = false;
        if (mPresenter.order != null) {
            bookId = String.valueOf(mPresenter.order.mBookId);
            chapterId = String.valueOf(mPresenter.order.mChapterId);
            isThreshold = FeeOrderHelper.isCurrentMode(mPresenter.order.mChapterId);
            hasBalance = mPresenter.order.mAmount > 0 || mPresenter.order.mAmountVoucher > 0;
        }
        return createPageKeys("bookId", bookId, "chapterId", chapterId, "isThreshold", isThreshold, "hasBalance", hasBalance);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch (msg.what) {
            // 刷新订单信息
            case 1013: {
                refreshOrderInfo();
                handled = true;
                break;
            }
        }
        return handled || super.handleMessage(msg);
    }

    /**
     * The null check covers fragments without the ad panel and calls made before initViews
     * assigned the indicator.
     */
    public boolean isAdModeShown() {
        return adIndicatorAdView != null && adIndicatorAdView.getVisibility() == View.VISIBLE;
    }

    /**
     * Without the ad panel there are no tabs to render, so only the recharge row is refreshed.
     */
    public void switchMode(boolean isAdMode) {
        if (mPresenter.inspiritFree) {
            updateOrderUi(isAdMode);
        } else {
            updateRechargeVisibility();
        }
    }

    /**
     * When money is needed the recharge row is shown and the price is centered only vertically;
     * otherwise the row is gone and the price is fully centered.
     */
    public void updateRechargeVisibility() {
        boolean needsMoney = mPresenter.needsMoney();
        needRechargeLayout.setVisibility(needsMoney ? View.VISIBLE : View.GONE);
        ((FrameLayout.LayoutParams) submitPriceLayout.getLayoutParams()).gravity = needsMoney ? Gravity.CENTER_VERTICAL : Gravity.CENTER;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle bundle) {
        // The layout is inflated without a parent and initViews runs before the view is returned,
        // so all fields are set once onCreateView completes.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_order, null);
        this.initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        // Refreshing on resume picks up level points changed while another page, such as recharge
        // or ad welfare, was open.
        super.onResume();
        refreshOrderInfo();
    }

    @Override
    public String getPageName() {
        return "付费弹窗";
    }

    @Override
    public String getPageEventName() {
        return "show-popup-purchaseBook";
    }

    @Override
    public String getStatEventName() {
        return "purchase_show";
    }
}
