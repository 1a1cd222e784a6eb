/*
 * Presenter for an order fragment. When attached, it reads the order, the reading page flag and
 * the skin from the fragment arguments. It picks the float card background from the reading
 * settings and sends purchase panel events to analytics. The order may be absent, in which case
 * the fragment shows a params error; needsMoney is the one method that requires an order.
 */
package app.fee;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.R;
import com.dralaro.reader.fee.model.bean.FeeSkinInfo;
import com.dralaro.reader.fee.model.bean.OrderBean;
import com.dralaro.reader.fee.ui.fragment.AbsOrderFragment;
import com.dralaro.utils.ResourceUtil;

import app.analytics.FeeOrderHelper;

import app.drawable.DrawableUtil;

import reader.overlay.ReadSettings;

import res.Dimens;

import stat.StatUtil;

public class FeeOrderPresenter<F extends AbsOrderFragment> extends FragmentPresenter<F> {
    /**
     * Never null after onAttach, since a default FeeSkinInfo(false) is made when the arguments
     * give none.
     */
    public FeeSkinInfo skinInfo;
    /**
     * Null when the arguments are missing or hold no order; hasOrder checks this.
     */
    public OrderBean order;
    public boolean fromReadingPage;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = ((AbsOrderFragment) getView()).getArguments();
        if (args != null) {
            this.order = (OrderBean) args.getParcelable("BUNDLE_ORDER_BEAN");
            this.fromReadingPage = args.getBoolean("BUNDLE_FROM_READING_PAGE", false);
            this.skinInfo = args.getParcelable("SKIN_INFO");
        }

        if (this.skinInfo == null) {
            this.skinInfo = new FeeSkinInfo(false);
        }
        // Resources load for the order's book id, or -1 without an order. The skin is allowed only
        // on the reading page in night mode.
        this.skinInfo.loadResources(this.order == null ? -1 : this.order.mBookId, this.canShowSkin());
        // Without an order the fragment shows the params error, but the presenter stays attached.
        if (!this.hasOrder()) {
            ((AbsOrderFragment)this.getView()).showError(ResourceUtil.getString(R.string.params_error));
        }
    }

    public boolean hasOrder() {
        return this.order != null;
    }

    public boolean isSpecialResource() {
        return this.order != null && this.order.mResourceType == 2;
    }

    public boolean needsMoney() {
        // Requires order to be set; a null order throws a NullPointerException here.
        return this.order.mNeedMoney > 0;
    }

    public boolean canShowSkin() {
        return this.fromReadingPage && ReadSettings.isNightMode();
    }

    public Drawable getFloatCardBackground() {
        int bgColor;
        // Outside the reading page the default card color is used. On the reading page, night mode
        // comes first, then an applied skin's color, then the default and green backgrounds, and
        // otherwise brown.
        if (this.fromReadingPage) {
            if (ReadSettings.isNightMode()) {
                bgColor = ResourceUtil.getColor(R.color.Reading_Bg_NightFloatCard);
            } else if (this.skinInfo.isApplySkin) {
                bgColor = this.skinInfo.colorReadingBgFloatCard;
            } else if (ReadSettings.isDefaultBg()) {
                bgColor = ResourceUtil.getColor(R.color.Reading_Bg_DefaultFloatCard);
            } else if (ReadSettings.isGreenBg()) {
                bgColor = ResourceUtil.getColor(R.color.Reading_Bg_GreenFloatCard);
            } else {
                bgColor = ResourceUtil.getColor(R.color.Reading_Bg_BrownFloatCard);
            }
        } else {
            bgColor = ResourceUtil.getColor(R.color.Reading_Bg_DefaultFloatCard);
        }

        return DrawableUtil.createRoundedDrawable(bgColor, Dimens.CORNER_RADIUS, true, false);
    }

    /**
     * 上报资源购买面板操作
     * @param objectType 操作名称
     * @param buttonName 数值
     * @param numericalValue 对象类型
     * @param extra 附加信息
     */
    private void reportOrderAction(String objectType, int buttonName, String numericalValue, String extra) {
        // The name is fully qualified because the imported FeeOrderHelper refers to app.analytics,
        // which reportPurchaseClick uses.
        app.fee.order.FeeOrderHelper.reportPurchaseResult(this.order, objectType, buttonName, numericalValue, extra);
    }

    public void clickPurchase(String buttonName, int numericalValue) {
        reportPurchaseClick(buttonName, numericalValue, "");
    }

    /**
     * 购买按钮点击事件统计
     * @param buttonName 按钮名称
     * @param numericalValue 章节金额
     * @param extra 免费类型
     */
    public void reportPurchaseClick(String buttonName, int numericalValue, String extra) {
        // Without an order the event still goes out, with empty ids, false flags and 0 as the
        // amount.
        String bookId = "";
        String chapterId = "";
        boolean isLadderPrimary = false;
        int chapterAmount = 0;
        boolean hasBalance = false;
        if (this.order != null) {
            bookId = String.valueOf(this.order.mBookId);
            chapterId = String.valueOf(this.order.mChapterId);
            isLadderPrimary = FeeOrderHelper.isCurrentMode(this.order.mChapterId);
            // Balance counts as present when either the plain amount or the voucher amount is
            // positive.
            hasBalance = this.order.mAmount > 0 || this.order.mAmountVoucher > 0;
            chapterAmount = this.order.mPrice;
        }

        // numericalValue is sent as chapterAmount, and the order's mPrice as purchaseAmount.
        StatUtil.trackEvent("purchase_click",
                "bookId", bookId,
                "chapterId", chapterId,
                "freeType", extra,
                "isThreshold", isLadderPrimary,
                "hasBalance", hasBalance,
                "chapterAmount", numericalValue,
                "purchaseAmount", chapterAmount,
                "buttonName", buttonName);
    }

    public void reportChapterAction(String operation, int level, int resourceType, String content, String extra) {
        // Joins resourceType and content with a dash, so 3 and abc give 3-abc. This string is
        // passed as the third argument, with level as the second.
        String objectType = resourceType + "-" + content;
        this.reportOrderAction(operation, level, objectType, extra);
    }

    public void reportButtonAction(String operation, int resourceType, String extra) {
        // Sends the same report with resourceType as the second argument and null as the third.
        String objectType = null;
        this.reportOrderAction(operation, resourceType, objectType, extra);
    }
}
