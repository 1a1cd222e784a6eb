/*
 * Shows a bottom panel for buying several chapters at once: the user picks one of up to three
 * preset chapter counts or types a custom count, and the panel shows the price, how it splits
 * between main balance and vouchers, and whether a top-up is needed. Each choice goes through
 * selectGear, which highlights the chosen box and calls resetPriceForCount to blank the figures,
 * disable submit and ask the presenter to load that count; the presenter then answers through
 * refreshOrderInfo or showLoadFailure. The presenter's lastCount holds the chosen gear index while
 * selectedGear holds the chapter count last requested, and both are checked to skip repeated
 * loads. On a second page over a shared view, the panel slides in and out with its own animator,
 * and finish and back both run the closing slide before the fragment is removed.
 */
package com.dralaro.reader.fee.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.app.ui.activity.NotFullscreenActivity;
import com.dralaro.reader.theme.ThemeFrameLayout;
import com.dralaro.reader.theme.ThemeLinearLayout;
import com.dralaro.reader.widget.view.BasePageView;
import com.dralaro.reader.widget.view.ViewSoftKeyboard;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.KeyboardUtil;
import com.dralaro.utils.ResourceUtil;

import res.Dimens;

import app.net.NetManager;

import app.fee.BatchOrderPresenter;

import org.json.JSONObject;

import app.router.RouteLauncher;
import app.router.ToastUtil;

import app.drawable.AmountParser;
import app.drawable.DrawableUtil;
import app.drawable.TextStyleUtil;

import text.SimpleTextWatcher;

public class BatchOrderFragment extends AbsOrderFragment<BatchOrderPresenter> {
    /**
     * 是否是第二(都不满)屏
     */
    public static final String KEY_IS_SECOND_NOTFULL_PAGE = "BUNDLE_IS_SECOND_NOTFULL_PAGE";

    public ViewGroup rootView;
    public BasePageView pageView;
    public ViewGroup chapterCountOneLayout; // 第1个档位的布局
    public TextView chapterCountOneTv; // 第1个档位的文案
    public ViewGroup chapterCountTwoLayout; // 第2个档位的布局
    public TextView chapterCountTwoTv; // 第2个档位的文案
    public ViewGroup chapterCountThreeLayout; // 第3个档位的布局
    public TextView chapterCountThreeTv; // 第3个档位的文案
    public ViewGroup chapterCountFourLayout; // 第4个档位的布局，自定义档位使用的输入框布局
    public TextView chapterCountFourTips; // 第4个档位的输入提示文案
    public EditText chapterCountFourEdit; // 第4个档位输入自定义购买章数
    public ViewGroup chapterCountLineOne;
    public TextView priceTv;
    public TextView priceUnitTv;
    public TextView moneyMainTv; // 主余额
    public TextView moneyVoucherTv; // 代金券
    public TextView payMainTv; // 主余额支付金额
    public TextView payVoucherTv; // 代金券支付金额
    public ViewGroup needMoneyLayout; // 需充值布局
    public TextView needMoneyTv; // 需充值值
    public TextView rechargeTv;
    public TextView submitTv;
    public ViewSoftKeyboard softKeyboard;
    /**
     * Height of the content root taken on the first keyboard show; 0 means not yet taken, and
     * onKeyboardHide sets the root back to this value.
     */
    public int baseHeight;
    /**
     * Holds a chapter count, not a gear index, and -1 when no valid count is chosen;
     * resetPriceForCount compares against it to skip loading the same count twice.
     */
    public int selectedGear; // 上次请求的章数
    public int textNormalColor; // 章数选择正常文本颜色
    public int textSelectedColor; // 章数选择选中文本颜色
    public Drawable normalBackground; // 章数选择器正常背景
    public Drawable selectedBackground; // 章数选择器选中背景
    /**
     * The slide now running or last run; a new slide cancels a running one so two animators never
     * move rootView at once.
     */
    public ObjectAnimator slideAnimator;

    /**
     * Handles every click on the panel; back and close both log a close action with the last
     * requested chapter count before leaving.
     */
    public final ClickUtil.OnAvoidQuickClickListener clickListener = new ClickUtil.OnAvoidQuickClickListener() {

        @Override
        public void onAvoidQuickClick(View v) {
            int id = v.getId();
            if (id == R.id.batch_order_back) {
                mPresenter.clickPurchase("关闭", selectedGear);
                finish();
            } else if (id == R.id.batch_order_close) {
                mPresenter.clickPurchase("关闭", selectedGear);
                if (getActivity() instanceof NotFullscreenActivity) {
                    // Clearing sharedView makes isPanelAttached false from here on, and the host
                    // activity is finished directly instead of sliding the panel out.
                    sharedView = null;
                    getActivity().finish();
                } else {
                    finish();
                }
            } else if (id == R.id.batch_order_chapter_count_one_layout) {
                selectGear(0);
            } else if (id == R.id.batch_order_chapter_count_two_layout) {
                selectGear(1);
            } else if (id == R.id.batch_order_chapter_count_three_layout) {
                // The third box holds gear 2 when the first row is shown; with the first row
                // hidden it is the only preset box and holds gear 0.
                selectGear(chapterCountLineOne.getVisibility() == View.VISIBLE ? 2 : 0);
            } else if (id == R.id.batch_order_chapter_count_four_layout) {
                // -1 stands for the custom count typed into the edit box.
                selectGear(-1);
            } else if (id == R.id.batch_order_recharge) {
                mPresenter.clickPurchase("充值", selectedGear);
                RouteLauncher.openRecharge(true);
            } else if (id == R.id.batch_order_submit) {
                // With a shortfall the submit button works as a top-up button, so no order is
                // submitted until the balance covers the price.
                if (mPresenter.order.mNeedMoney > 0) {
                    mPresenter.clickPurchase("充值", selectedGear);
                    RouteLauncher.openRecharge(true);
                } else {
                    mPresenter.clickPurchase("立即购买", selectedGear);
                    mPresenter.submitOrder();
                }
            }
        }
    };

    /**
     * This also decides whether onCreateAnimation suppresses the standard enter and exit
     * animation.
     */
    private boolean isPanelAttached() {
        // 第二屏且存在共享视图时使用面板滑动动画
        return mPresenter.isSecondNotFullPage && sharedView != null;
    }

    /**
     * Slides rootView up from below its parent when appearing and down by its own height when
     * closing; only the closing slide calls super.finish, at its end. Without an attached panel a
     * close finishes at once and an open does nothing here.
     */
    private void animatePanel(boolean isAppear) {
        if (!isPanelAttached() || marginView == null || sharedView.getParent() == null) {
            if (!isAppear) {
                super.finish();
            }
            return;
        }
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.cancel();
        }
        // Appearing starts at the height of the shared view's parent as translationY offset;
        // closing ends at rootView's own height.
        int parentHeight = isAppear ? ((ViewGroup) sharedView.getParent()).getHeight() : rootView.getHeight();
        slideAnimator = ObjectAnimator.ofFloat(rootView, "translationY", isAppear ? parentHeight : 0, isAppear ? 0 : parentHeight);
        slideAnimator.setDuration(400);
        // Both bottom margins are read once before the slide and compared on each frame to decide
        // when marginView and sharedView trade places.
        int sharedViewMargin = ((ViewGroup.MarginLayoutParams) sharedView.getLayoutParams()).bottomMargin;
        int marginViewMargin = ((ViewGroup.MarginLayoutParams) marginView.getLayoutParams()).bottomMargin;

        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float height = (float) animation.getAnimatedValue();
                // Swap point example: with a marginView margin of 800 and a sharedView margin of
                // 300, they swap when the offset falls to 500 or less while opening and when it
                // rises to 500 or more while closing; the closing swap also drops sharedView.
                if (isAppear && marginView.getVisibility() != View.VISIBLE && marginViewMargin - height >= sharedViewMargin) {
                    marginView.setVisibility(View.VISIBLE);
                    sharedView.setVisibility(View.INVISIBLE);
                } else if (!isAppear && marginView.getVisibility() == View.VISIBLE && marginViewMargin - height <= sharedViewMargin) {
                    marginView.setVisibility(View.INVISIBLE);
                    sharedView.setVisibility(View.VISIBLE);
                    sharedView = null;
                }
            }
        });
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAppear) {
                    BatchOrderFragment.super.finish();
                }
            }
        });
        // marginView starts hidden so an appearing frame can switch it on once the offset passes
        // the swap point.
        if (isAppear) {
            marginView.setVisibility(View.INVISIBLE);
        }
        slideAnimator.start();
    }

    /**
     * Builds the normal and selected box backgrounds from the presenter's card and orange colors
     * and picks day or night text colors; selectGear paints the boxes with these four values.
     */
    private void loadThemeColors() {
        boolean isNightMode = mPresenter.canShowSkin();
        normalBackground = DrawableUtil.getRoundBg(mPresenter.floatCardBgColor, Dimens.CORNER_RADIUS);
        selectedBackground = DrawableUtil.getRoundBg(mPresenter.orangeColor, Dimens.CORNER_RADIUS);
        textNormalColor = ResourceUtil.getColor(isNightMode ? R.color.Reading_Text_80_night : R.color.Reading_Text_80);
        textSelectedColor = ResourceUtil.getColor(isNightMode ? R.color.Reading_Text_FloatWhite_night : R.color.Reading_Text_FloatWhite);
    }

    /**
     * Wraps the inflated content layout in a BasePageView, which shows loading and retry states
     * and passes refresh to the presenter. All boxes and buttons share clickListener, and the
     * custom edit box is bound to the in-page keyboard, whose show and hide callbacks resize the
     * content root.
     */
    private void initViews(LayoutInflater inflater, ViewGroup container) {
        loadThemeColors();
        ThemeFrameLayout contentRootLayout = container.findViewById(R.id.batch_order_content_root_layout);
        contentRootLayout.setBackground(mPresenter.getFloatCardBackground());

        ThemeLinearLayout contentLayout = (ThemeLinearLayout) inflater.inflate(R.layout.fragment_batch_order_content, null);
        pageView = new BasePageView(container.getContext(), false, false, contentLayout, false, false);
        pageView.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams pageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The top margin places the page view below the title bar holding the back and close
        // buttons.
        pageParams.topMargin = ResourceUtil.getDimen(R.dimen.titlebar_height);
        contentRootLayout.addView(pageView, pageParams);
        pageView.setRefreshListener(mPresenter.refreshListener);

        ImageView backBtn = contentRootLayout.findViewById(R.id.batch_order_back);
        // INVISIBLE keeps the back button's space in the title row on the first page.
        if (!mPresenter.isSecondNotFullPage) {
            backBtn.setVisibility(View.INVISIBLE);
        }
        backBtn.setOnClickListener(clickListener);
        contentRootLayout.findViewById(R.id.batch_order_close).setOnClickListener(clickListener);
        chapterCountLineOne = contentLayout.findViewById(R.id.batch_order_chapter_count_line_one);
        int drawablePadding = Dimens.DRAWABLE_PADDING;
        chapterCountOneLayout = chapterCountLineOne.findViewById(R.id.batch_order_chapter_count_one_layout);
        chapterCountOneTv = chapterCountLineOne.findViewById(R.id.batch_order_chapter_count_one_tv);
        chapterCountOneTv.setCompoundDrawablePadding(drawablePadding);
        chapterCountOneLayout.setOnClickListener(clickListener);
        chapterCountTwoLayout = chapterCountLineOne.findViewById(R.id.batch_order_chapter_count_two_layout);
        chapterCountTwoTv = chapterCountLineOne.findViewById(R.id.batch_order_chapter_count_two_tv);
        chapterCountTwoTv.setCompoundDrawablePadding(drawablePadding);
        chapterCountTwoLayout.setOnClickListener(clickListener);
        chapterCountThreeLayout = contentLayout.findViewById(R.id.batch_order_chapter_count_three_layout);
        chapterCountThreeTv = contentLayout.findViewById(R.id.batch_order_chapter_count_three_tv);
        chapterCountThreeTv.setCompoundDrawablePadding(drawablePadding);
        chapterCountThreeLayout.setOnClickListener(clickListener);
        chapterCountFourLayout = contentLayout.findViewById(R.id.batch_order_chapter_count_four_layout);
        chapterCountFourTips = contentLayout.findViewById(R.id.batch_order_chapter_count_four_tips);
        chapterCountFourEdit = contentLayout.findViewById(R.id.batch_order_chapter_count_four_ev);
        chapterCountFourLayout.setOnClickListener(clickListener);
        priceTv = contentLayout.findViewById(R.id.batch_order_price_tv);
        priceUnitTv = contentLayout.findViewById(R.id.batch_order_price_unit);
        TextStyleUtil.setBold(priceTv, true);
        moneyMainTv = contentLayout.findViewById(R.id.batch_order_money_main_tv);
        TextStyleUtil.setBold(moneyMainTv, true);
        moneyVoucherTv = contentLayout.findViewById(R.id.batch_order_money_voucher_tv);
        TextStyleUtil.setBold(moneyVoucherTv, true);
        payMainTv = contentLayout.findViewById(R.id.batch_order_pay_main_tv);
        TextStyleUtil.setBold(payMainTv, true);
        payVoucherTv = contentLayout.findViewById(R.id.batch_order_pay_voucher_tv);
        TextStyleUtil.setBold(payVoucherTv, true);
        needMoneyLayout = contentLayout.findViewById(R.id.batch_order_need_money_layout);
        needMoneyTv = needMoneyLayout.findViewById(R.id.batch_order_need_money_tv);
        TextStyleUtil.setBold(needMoneyTv, true);
        rechargeTv = contentLayout.findViewById(R.id.batch_order_recharge);
        rechargeTv.setOnClickListener(clickListener);
        submitTv = contentLayout.findViewById(R.id.batch_order_submit);
        submitTv.setOnClickListener(clickListener);

        softKeyboard = contentLayout.findViewById(R.id.batch_order_soft_keyboard);
        onBottomBarBind(container, ResourceUtil.getDimen(R.dimen.dp_400));

        // Night mode takes priority over a skin; the skin branch only recolors the recharge link,
        // the shortfall value and the submit background.
        if (mPresenter.canShowSkin()) {
            contentRootLayout.setNightMode(true);
            contentLayout.setNightMode(true);
            pageView.getLoadingView().setNightMode(true);
        } else if (mPresenter.skinInfo.isApplySkin) {
            rechargeTv.setTextColor(mPresenter.orangeColor);
            rechargeTv.setBackground(ImageUtil.getShapeRoundBg(ResourceUtil.getDimen(R.dimen.divider_line),
                ResourceUtil.getColor(R.color.DividedLine), Dimens.CORNER_RADIUS, mPresenter.floatCardBgColor));
            needMoneyTv.setTextColor(mPresenter.orangeColor);
            submitTv.setBackground(DrawableUtil.getRoundBg(mPresenter.orangeColor, Dimens.CORNER_RADIUS));
        }

        // Keeps the custom count between 1 and the maximum: each correction calls setText, which
        // runs this watcher again with the corrected text, so only a valid count reaches
        // resetPriceForCount.
        chapterCountFourEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                // Empty input resets the figures with -1, which shows the calculating state
                // without loading anything.
                if (TextUtils.isEmpty(input)) {
                    // 清空自定义章节数时重置订单金额
                    resetPriceForCount(-1);
                    return;
                }
                int count = AmountParser.parse(input);
                // Example with a maximum of 120: "0" clears the box and the empty pass then resets
                // with -1; "150" becomes "120"; "05" becomes "5"; "37" requests 37 chapters.
                if (count < 1) {
                    // 章节数输入0时，要求删除输入值
                    chapterCountFourEdit.setText("");
                } else if (count > mPresenter.order.mMaxChapterCount) {
                    // 超过最大章节数按最大章节数设置
                    String countText = String.valueOf(mPresenter.order.mMaxChapterCount);
                    chapterCountFourEdit.setText(countText);
                    // Moves the cursor to the end so further typing appends.
                    chapterCountFourEdit.setSelection(countText.length());
                } else if (input.startsWith("0")) {
                    // 输入"0X"时转换为"X"
                    String countText = String.valueOf(count);
                    chapterCountFourEdit.setText(countText);
                    chapterCountFourEdit.setSelection(countText.length());
                } else {
                    // 输入正常数值
                    resetPriceForCount(count);
                }
            }
        });
        softKeyboard.bindInputViews(chapterCountFourEdit, chapterCountFourLayout);
        softKeyboard.setKeyboardListener(new ViewSoftKeyboard.KeyboardListener() {

            @Override
            public void onKeyboardShow(int top) {
                // Taken only once so repeated shows grow from the original height instead of
                // stacking.
                if (baseHeight == 0) {
                    baseHeight = contentRootLayout.getHeight();
                }
                View parent = (View) softKeyboard.getParent();
                // diff is how far the keyboard top reaches past the parent's height; with base
                // 1000, top 1300 and parent 1200 the root becomes 1100 and the bottom margin 1100.
                // Zero or a negative diff leaves the size as it is.
                int diff = top - parent.getHeight();
                if (diff > 0) {
                    contentRootLayout.getLayoutParams().height = baseHeight + diff;
                    setViewBottomMargin(baseHeight + diff);
                }
            }

            @Override
            public void onKeyboardHide() {
                // Goes back to the height taken before the first show.
                contentRootLayout.getLayoutParams().height = baseHeight;
                setViewBottomMargin(baseHeight);
            }
        });
    }

    /**
     * Takes a gear index: 0 to 2 for the preset boxes, -1 for the custom box.
     */
    private void selectGear(int count) {
        // Skips when the gear is already chosen and either a request is pending or the last result
        // left submit enabled; after a failed or cleared load the same gear runs again and
        // reloads.
        if (mPresenter.lastCount == count && (mPresenter.request != null || submitTv.isEnabled())) {
            // 已处于当前档位时（但仍在请求订单信息或请求出错时需要重新选中刷新下）不需要重复选中
            return;
        }
        mPresenter.lastCount = count;
        // For the custom gear this is the typed value, or -1 when the box gives none.
        resetPriceForCount(getChapterCountForGear(count));

        // Focus is cleared for every gear; only the custom branch requests it again at the end.
        chapterCountFourEdit.clearFocus();
        // Only preset gears hide the keyboard; the custom gear keeps it open for typing.
        if (count >= 0) {
            // 点击固定档位时把键盘收起
            KeyboardUtil.hideSoftKeyboard(chapterCountFourEdit);
        }
        // Gear 0 sits in box one when the first row is shown and in box three when it is hidden.
        if (count == 0) {
            ViewGroup layout;
            TextView tv;
            // Boxes two and three only need resetting in the two-row layout; with the first row
            // hidden box three is the selected one.
            if (chapterCountLineOne.getVisibility() == View.VISIBLE) {
                layout = chapterCountOneLayout;
                tv = chapterCountOneTv;

                chapterCountTwoLayout.setBackground(normalBackground);
                chapterCountTwoTv.setTextColor(textNormalColor);
                chapterCountThreeLayout.setBackground(normalBackground);
                chapterCountThreeTv.setTextColor(textNormalColor);
            } else {
                layout = chapterCountThreeLayout;
                tv = chapterCountThreeTv;
            }
            layout.setBackground(selectedBackground);
            tv.setTextColor(textSelectedColor);

            chapterCountFourLayout.setBackground(normalBackground);
            chapterCountFourTips.setVisibility(View.VISIBLE);
            chapterCountFourEdit.setVisibility(View.INVISIBLE);
        } else if (count == 1) {
            chapterCountOneLayout.setBackground(normalBackground);
            chapterCountOneTv.setTextColor(textNormalColor);
            chapterCountTwoLayout.setBackground(selectedBackground);
            chapterCountTwoTv.setTextColor(textSelectedColor);
            chapterCountThreeLayout.setBackground(normalBackground);
            chapterCountThreeTv.setTextColor(textNormalColor);

            chapterCountFourLayout.setBackground(normalBackground);
            chapterCountFourTips.setVisibility(View.VISIBLE);
            chapterCountFourEdit.setVisibility(View.INVISIBLE);
        } else if (count == 2) {
            chapterCountOneLayout.setBackground(normalBackground);
            chapterCountOneTv.setTextColor(textNormalColor);
            chapterCountTwoLayout.setBackground(normalBackground);
            chapterCountTwoTv.setTextColor(textNormalColor);
            chapterCountThreeLayout.setBackground(selectedBackground);
            chapterCountThreeTv.setTextColor(textSelectedColor);

            chapterCountFourLayout.setBackground(normalBackground);
            chapterCountFourTips.setVisibility(View.VISIBLE);
            chapterCountFourEdit.setVisibility(View.INVISIBLE);
        } else {
            // other 栏位时隐藏tips显示输入框
            if (chapterCountLineOne.getVisibility() == View.VISIBLE) {
                chapterCountOneLayout.setBackground(normalBackground);
                chapterCountOneTv.setTextColor(textNormalColor);
                chapterCountTwoLayout.setBackground(normalBackground);
                chapterCountTwoTv.setTextColor(textNormalColor);
            }
            // Boxes one and two are reset only when their row is shown, box three always.
            chapterCountThreeLayout.setBackground(normalBackground);
            chapterCountThreeTv.setTextColor(textNormalColor);
            chapterCountFourLayout.setBackground(selectedBackground);
            // GONE removes the tips from layout so the edit box takes their place.
            chapterCountFourTips.setVisibility(View.GONE);
            chapterCountFourEdit.setVisibility(View.VISIBLE);
            chapterCountFourEdit.requestFocus();
        }
    }

    /**
     * 根据订单章数档位获取订单的章数
     *
     * @param gear 档位，小于0表示自定义章数档位
     */
    private int getChapterCountForGear(int gear) {
        // Maps a gear index to a chapter count: the custom gear reads the edit box with -1 as the
        // parseOrDefault fallback; presets index mChapterCountGear, and a null list or an index
        // past its end gives -1.
        if (gear < 0) {
            // 自定义档位返回输入的值
            return AmountParser.parseOrDefault(chapterCountFourEdit.getText().toString(), -1);
        }
        return gear < (mPresenter.order.mChapterCountGear == null ? 0 : mPresenter.order.mChapterCountGear.size()) ? mPresenter.order.mChapterCountGear.get(gear) : -1;
    }

    private String getChapterCountText(int count) {
        // The resource formats the count into the box label, with its own text when
        // isSpecialResource holds.
        return ResourceUtil.getString(mPresenter.isSpecialResource() ? R.string.audio_batch_order_chapter_count : R.string.batch_order_chapter_count, count);
    }

    /**
     * 重置订单金额为默认值
     */
    private void resetPriceForCount(int count) {
        // Resets every figure to the calculating state, disables submit at 60% opacity and, for a
        // positive count only, requests that order. Skips when the count equals the last requested
        // one and a request is pending or submit is still enabled.
        if (selectedGear == count && (mPresenter.request != null || submitTv.isEnabled())) {
            // 已处于当前档位且信息未清空时（但仍在请求订单信息时需要重新刷新下）不需要重复选中
            return;
        }
        selectedGear = count;
        priceTv.setVisibility(View.GONE);
        priceUnitTv.setText(ResourceUtil.getString(R.string.batch_order_in_calculation));
        rechargeTv.setVisibility(View.GONE);
        payMainTv.setTextColor(mPresenter.orangeColor);
        payVoucherTv.setTextColor(mPresenter.orangeColor);
        payMainTv.setText("--");
        payVoucherTv.setText("--");
        needMoneyLayout.setVisibility(View.GONE);
        submitTv.setEnabled(false);
        submitTv.setAlpha(0.6f);
        if (count > 0) {
            mPresenter.loadBatchOrder(count);
        }
    }

    /**
     * Called with loaded order data. The first call, while the loading view is still shown, lays
     * out the gears and selects the starting one; every call fills the price, balances, payment
     * split and submit state.
     */
    public void refreshOrderInfo() {
        // 初始档位设置
        if (pageView.getLoadingView().getVisibility() == View.VISIBLE) {
            pageView.setLoading(false);

            if (mPresenter.isSpecialResource()) {
                // 音频按钮文案和提示文案做特殊处理
                ((TextView) pageView.findViewById(R.id.batch_order_tips)).setText(ResourceUtil.getString(R.string.audio_batch_order_desc));
            }

            // By list size: 0 hides row one and box three, moves the custom box and preselects it
            // filled with the maximum; 1 hides row one and shows the single gear in box three; 2
            // shows both in row one and hides box three; 3 or more shows all boxes with box three
            // holding index 2.
            int gearSize = mPresenter.order.mChapterCountGear == null ? 0 : mPresenter.order.mChapterCountGear.size();
            int gear = 0;
            // -2 matches no gear index, so the selectGear call below never takes its early return.
            mPresenter.lastCount = -2;
            if (gearSize <= 2) {
                if (gearSize < 2) {
                    // 不足两个档位时不显示第一行
                    chapterCountLineOne.setVisibility(View.GONE);
                }
                if (gearSize != 1) {
                    // 没有档位或两个档位时隐藏第三个按钮
                    chapterCountThreeLayout.setVisibility(View.GONE);
                    // 自定义档位按钮改为右对齐显示
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chapterCountFourLayout.getLayoutParams();
                    // With box three hidden, the custom box is anchored left of the second stub
                    // instead of right of box three.
                    params.removeRule(RelativeLayout.RIGHT_OF);
                    params.addRule(RelativeLayout.LEFT_OF, R.id.batch_order_chapter_count_stub_two);
                    if (gearSize == 0) {
                        // 没有档位时默认选中other按钮并填入最大章节数
                        gear = -1;
                        String maxCountText = String.valueOf(mPresenter.order.mMaxChapterCount);
                        chapterCountFourEdit.setText(maxCountText);
                        chapterCountFourEdit.setSelection(maxCountText.length());
                    }
                }
            }
            // idx follows the visible boxes, so box three reads index 0 when row one is hidden and
            // index 2 otherwise.
            int idx = 0;
            if (chapterCountLineOne.getVisibility() == View.VISIBLE) {
                chapterCountOneTv.setText(getChapterCountText(mPresenter.order.mChapterCountGear.get(idx++)));
                chapterCountTwoTv.setText(getChapterCountText(mPresenter.order.mChapterCountGear.get(idx++)));
            }
            if (chapterCountThreeLayout.getVisibility() == View.VISIBLE) {
                chapterCountThreeTv.setText(getChapterCountText(mPresenter.order.mChapterCountGear.get(idx)));
            }
            // Setting the count first lets resetPriceForCount skip a new request when one is
            // pending or submit is enabled; otherwise it resets and requests.
            selectedGear = getChapterCountForGear(gear);
            selectGear(gear);
        }

        // Everything below runs on every call.
        boolean isNightMode = mPresenter.canShowSkin();
        priceTv.setVisibility(View.VISIBLE);
        priceTv.setText(String.valueOf(mPresenter.order.mPrice));
        priceUnitTv.setText(ResourceUtil.getString(R.string.fee_unit_money_main));

        // Main balance is shown when positive or when there is no voucher, so with both at 0 a
        // main "0" still appears; the plus sign shows only when both appear.
        boolean hasMainAmount = mPresenter.order.mAmount > 0 || mPresenter.order.mAmountVoucher == 0;
        if (hasMainAmount) {
            moneyMainTv.setVisibility(View.VISIBLE);
            moneyMainTv.setText(String.valueOf(mPresenter.order.mAmount));
            findViewById(R.id.batch_order_money_main_unit).setVisibility(View.VISIBLE);
        } else {
            moneyMainTv.setVisibility(View.GONE);
            findViewById(R.id.batch_order_money_main_unit).setVisibility(View.GONE);
        }

        boolean hasVoucherAmount = mPresenter.order.mAmountVoucher > 0;
        if (hasVoucherAmount) {
            moneyVoucherTv.setVisibility(View.VISIBLE);
            moneyVoucherTv.setText(String.valueOf(mPresenter.order.mAmountVoucher));
            findViewById(R.id.batch_order_money_voucher_unit).setVisibility(View.VISIBLE);
        } else {
            moneyVoucherTv.setVisibility(View.GONE);
            findViewById(R.id.batch_order_money_voucher_unit).setVisibility(View.GONE);
        }
        if (hasMainAmount && hasVoucherAmount) {
            findViewById(R.id.batch_order_money_plus).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.batch_order_money_plus).setVisibility(View.GONE);
        }

        // Vouchers pay first up to the price: price 50 and voucher 30 give 30 by voucher and 20 by
        // main; voucher 80 gives 50 by voucher and hides the main 0; price 0 and voucher 0 show a
        // main 0.
        int voucherPayAmount = Math.min(mPresenter.order.mAmountVoucher, mPresenter.order.mPrice);
        int mainPayAmount = mPresenter.order.mPrice - voucherPayAmount;
        boolean payMainAmount = mainPayAmount > 0 || voucherPayAmount == 0;
        boolean payVoucherAmount = voucherPayAmount > 0;
        if (payMainAmount) {
            payMainTv.setVisibility(View.VISIBLE);
            payMainTv.setText(String.valueOf(mainPayAmount));
            findViewById(R.id.batch_order_pay_main_unit).setVisibility(View.VISIBLE);
        } else {
            payMainTv.setVisibility(View.GONE);
            findViewById(R.id.batch_order_pay_main_unit).setVisibility(View.GONE);
        }
        if (payVoucherAmount) {
            payVoucherTv.setVisibility(View.VISIBLE);
            payVoucherTv.setText(String.valueOf(voucherPayAmount));
            findViewById(R.id.batch_order_pay_voucher_unit).setVisibility(View.VISIBLE);
        } else {
            payVoucherTv.setVisibility(View.GONE);
            findViewById(R.id.batch_order_pay_voucher_unit).setVisibility(View.GONE);
        }
        if (payMainAmount && payVoucherAmount) {
            findViewById(R.id.batch_order_pay_plus).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.batch_order_pay_plus).setVisibility(View.GONE);
        }
        // An enabled submit is also what lets selectGear and resetPriceForCount skip a repeated
        // choice.
        submitTv.setEnabled(true);
        submitTv.setAlpha(1f);
        // The recharge link is hidden because submit itself becomes the top-up button, and the pay
        // figures lose their orange color.
        if (mPresenter.order.mNeedMoney > 0) {
            // 需要充值才购买
            rechargeTv.setVisibility(View.GONE);
            payMainTv.setTextColor(ResourceUtil.getColor(isNightMode ? R.color.Reading_Text_80_night : R.color.Reading_Text_80));
            payVoucherTv.setTextColor(ResourceUtil.getColor(isNightMode ? R.color.Reading_Text_80_night : R.color.Reading_Text_80));
            needMoneyLayout.setVisibility(View.VISIBLE);
            needMoneyTv.setText(String.valueOf(mPresenter.order.mNeedMoney));
            submitTv.setText(ResourceUtil.getString(R.string.fee_recharge_page_submit));
        } else {
            rechargeTv.setVisibility(View.VISIBLE);
            payMainTv.setTextColor(mPresenter.orangeColor);
            payVoucherTv.setTextColor(mPresenter.orangeColor);
            needMoneyLayout.setVisibility(View.GONE);
            submitTv.setText(ResourceUtil.getString(R.string.order_submit));
        }
    }

    /**
     * A failure on the first load shows the retry view; once figures are shown, only a toast
     * appears, with a default message when msg is empty.
     */
    public void showLoadFailure(String msg) {
        if (pageView.getLoadingView().getVisibility() == View.VISIBLE) {
            pageView.showRetryView();
        } else {
            // 页面已加载时仅提示失败信息
            ToastUtil.show(TextUtils.isEmpty(msg) ? ResourceUtil.getString(R.string.load_fail) : msg, mPresenter.canShowSkin());
        }
    }

    /**
     * Shows the syncing indicator and reloads the order for the chapter count of the current gear
     * index.
     */
    @Override
    public void onOrderSuccess() {
        NetManager.getInstance().showLoading(true, ResourceUtil.getString(R.string.common_syncing), mPresenter.canShowSkin());
        mPresenter.loadBatchOrder(getChapterCountForGear(mPresenter.lastCount));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; initViews then the appearing slide, which only moves anything
        // when the panel is attached.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_batch_order, null);
        initViews(inflater, rootView);
        animatePanel(true);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty order id means no data yet, so a first load is requested with 0; otherwise the
        // held data fills the panel directly.
        if (mPresenter.hasOrder()) {
            if (TextUtils.isEmpty(mPresenter.order.mOrderId)) {
                // 订单未加载时先请求订单信息
                mPresenter.loadBatchOrder(0);
            } else {
                // 订单加载完成时直接刷新订单信息
                refreshOrderInfo();
            }
        }
    }

    @Override
    public int onCreateAnimation(boolean isEnter) {
        // An attached panel slides itself, so the standard fragment animation is replaced by none.
        if (isPanelAttached()) {
            return R.anim.anim_none;
        } else {
            return isEnter ? R.anim.push_bottom_in : R.anim.push_bottom_out;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keyboard resume and pause follow the fragment's resume and pause.
        softKeyboard.resumeKeyboard();
    }

    @Override
    public void onPause() {
        super.onPause();
        softKeyboard.pauseKeyboard();
    }

    @Override
    public boolean onBackPress() {
        // Back is always consumed; animatePanel either slides out or finishes at once.
        animatePanel(false);
        return true;
    }

    @Override
    public void finish() {
        // Every finish runs through the closing slide; the actual removal is super.finish, called
        // from animatePanel.
        animatePanel(false);
    }

    @Override
    public JSONObject getPageKeys() {
        // Uses an empty book id when no order is held.
        return createPageKeys("bookId", mPresenter.order != null ? String.valueOf(mPresenter.order.mBookId) : "");
    }

    @Override
    public String getPageName() {
        return "批量购弹窗";
    }

    @Override
    public String getPageEventName() {
        return "show-popup-purchaseBookMultiple";
    }

    @Override
    public String getStatEventName() {
        return "purchase_show";
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void onDestroy() {
        // Drops the shared view reference before the base destroy.
        sharedView = null;
        super.onDestroy();
    }
}
