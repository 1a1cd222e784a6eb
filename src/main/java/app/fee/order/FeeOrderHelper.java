/*
 * Builds order beans from fee responses, reports purchase outcomes as statistics events, and keeps
 * one boolean pay-way preference. buildOrderBean copies the response fields into a fresh OrderBean
 * and passes its amounts to UserHelper. reportPurchaseResult later takes such a bean and splits
 * its price into voucher and recharged parts for the purchase_result event. The pay-way getter and
 * setter share the FEE_PAY_WAY_WX key in systemNormalPrefs.
 */
package app.fee.order;

import android.text.TextUtils;

import app.prefs.PrefKeys;
import app.user.UserHelper;
import stat.StatUtil;

import com.dralaro.reader.fee.model.bean.FeeInfo;
import com.dralaro.reader.fee.model.bean.OrderBean;

public class FeeOrderHelper {
    public static final int TYPE_BATCH = 2;
    public static final int TYPE_CHAPTER = 1;

    /**
     * A null orderBean still sends the event, with empty IDs and all amounts zero. The voucher
     * amount is capped at the price, and the remainder counts as recharged. For example, price 30
     * with voucher 12 gives recharged 18 and non-recharger 12, while price 30 with voucher 40
     * gives non-recharger 30 and recharged 0. isSuccess is true exactly when failReason is null.
     */
    public static void reportPurchaseResult(OrderBean orderBean, String purchaseType, int chapterAmount, String failReason, String freeType) {
        String bookId = "";
        String chapterId = "";
        boolean isThreshold = false;
        int purchaseAmount = 0;
        int readcouponAmount = 0;
        int rechargedAmount = 0;
        int nonRechargerAmount = 0;
        if (orderBean != null) {
            bookId = String.valueOf(orderBean.mBookId);
            chapterId = String.valueOf(orderBean.mChapterId);
            // This calls a different class with the same simple name, so it is fully qualified.
            isThreshold = app.analytics.FeeOrderHelper.isCurrentMode(orderBean.mChapterId);
            purchaseAmount = orderBean.mPrice;
            nonRechargerAmount = orderBean.mAmountVoucher;
            if (nonRechargerAmount < purchaseAmount) {
                rechargedAmount = purchaseAmount - nonRechargerAmount;
            } else {
                nonRechargerAmount = purchaseAmount;
            }
        }
        // For this fixed freeType value, the whole price is reported as read-coupon and the
        // recharged amount is zeroed. The non-recharger amount computed above is kept.
        if (TextUtils.equals("\u5e7f\u544a\u6a21\u5f0f", freeType)) {
            readcouponAmount = purchaseAmount;
            rechargedAmount = 0;
        }
        StatUtil.onEvent("purchase_result", "bookId", bookId, "chapterId", chapterId, "purchaseType", purchaseType, "freeType", freeType,
                "isThreshold", isThreshold, "chapterAmount", chapterAmount, "purchaseAmount", purchaseAmount, "readcouponAmount",
                readcouponAmount, "rechargedAmount", rechargedAmount, "nonRechargerAmount", nonRechargerAmount,
                "isSuccess", failReason == null, "failReason", failReason);
    }

    public static OrderBean buildOrderBean(FeeInfo feeBase) {
        // Returns null unless the info, its action and its download info are all present. A null
        // gear list is allowed.
        if (feeBase == null || feeBase.action == null || feeBase.downloadInfo == null) {
            return null;
        } else {
            OrderBean orderBean = new OrderBean();
            // Treated as a batch order only when the gear list has at least one entry.
            orderBean.mIsBatchOrder = feeBase.gear != null && feeBase.gear.size() > 0;
            orderBean.mBookId = feeBase.downloadInfo.bookId;
            orderBean.mChapterId = feeBase.downloadInfo.chapterId;
            orderBean.mOrderId = feeBase.action.orderId;
            orderBean.mPrice = feeBase.action.price;
            orderBean.mAmount = feeBase.action.amount;
            orderBean.mAmountVoucher = feeBase.action.voucherAmount;
            orderBean.mNeedMoney = feeBase.action.needMoney;
            orderBean.mChapterCountGear = feeBase.gear;
            orderBean.mBookName = feeBase.action.bookName;
            orderBean.mBookCoverUrl = feeBase.action.bookCoverUrl;
            orderBean.mChapterName = feeBase.action.chapterName;
            orderBean.mChapterWordCount = feeBase.action.chapterWordCount;
            orderBean.mMaxChapterCount = feeBase.action.maxCount;
            orderBean.vipLevelBook = feeBase.action.vipLevelBook;
            orderBean.vipLevel = feeBase.action.vipLevel;
            orderBean.cornerMarkUrl = feeBase.action.cornerMarkUrl;
            orderBean.mChapterCount = feeBase.action.chapterCount;
            // The full-unit flag is set only when the download info's feeUnit equals 2.
            orderBean.mIsFeeUnitFull = feeBase.downloadInfo.feeUnit == 2;
            orderBean.mDuration = feeBase.action.duration;
            orderBean.mResourceType = feeBase.action.resourceType;
            orderBean.mInspiritFree = feeBase.action.inspiritFree;
            orderBean.inspiritShow = feeBase.action.inspiritShow;
            orderBean.mReadCouponAmount = feeBase.action.readCouponAmount;
            orderBean.mInspiritChapterAsset = feeBase.action.inspiritChapterAsset;
            // Building a bean has a side effect beyond the returned object, because it passes the
            // order's amount and voucher figures to UserHelper.updateCounter.
            UserHelper.updateCounter(orderBean.mAmount, orderBean.mAmountVoucher);
            return orderBean;
        }
    }

    public static boolean isWxPayWay() {
        // Reads true when the key has never been written.
        return PrefKeys.systemNormalPrefs.getBoolean("FEE_PAY_WAY_WX", true);
    }

    public static void setWxPayWay(boolean wxPayWay) {
        PrefKeys.systemNormalPrefs.putBoolean("FEE_PAY_WAY_WX", wxPayWay);
    }
}
