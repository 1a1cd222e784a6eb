/*
 * Base presenter for recharge screens. Selecting a gear through selectGear or selectBookGear
 * reports the click, then either pays at once with the order data already held or posts a new
 * order request. orderCallback stores the returned pay data and order id and hands them to one of
 * two pay channels, chosen by isMonthly, with payCallback as the listener. Success clears payData
 * and opens the recharge result screen; an error is reported with whichever gear is known. The
 * last request's isMonthly, amount, productId and gearId are kept so that selecting the same gear
 * again reuses the order.
 */
package app.fee;

import android.os.Bundle;
import android.text.TextUtils;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.fee.model.bean.RechargeGearInfo;
import com.dralaro.reader.fee.ui.fragment.AbsFeeFragment;
import com.dralaro.reader.fee.ui.fragment.RechargeResultFragment;
import com.dralaro.utils.LogUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.StringUtil;

import app.analytics.VipRechargeTracker;


import app.router.RouteLauncher;
import app.router.ToastUtil;

import app.user.UserHelper;

import fee.RechargeFeeInfo;

import app.payment.first.PayChannelOne;

import app.payment.second.PayChannelTwo;

import app.net.JsonCallback;
import app.net.NetManager;

import org.json.JSONObject;

import app.api.ApiUrls;

import http.RequestParams;

public abstract class FeePresenter<V extends AbsFeeFragment> extends FragmentPresenter<V> {
    public static final String TAG = "FeeHelper";

    /**
     * Request code passed when opening the recharge result fragment.
     */
    public final int requestCode = 0x16;
    /**
     * source, pageType and isDirect are set by selectBookGear and sent only in the VIP click and
     * result reports.
     */
    public String source = "";
    public int pageType = 0;
    public boolean isDirect = false;

    /**
     * Pay data and order id come from the last order reply, and both must be non-empty to pay.
     * payData is cleared after a successful payment, so the next selection requests a new order.
     */
    public String payData;
    public String orderId;

    // 套餐信息
    public boolean isMonthly;
    public String productId; // 充值商品id
    public double amount; // 充值商品价格
    /**
     * Holds the gear id after selectGear and the gear label after selectBookGear.
     */
    public String gearId;
    /**
     * selectedGear is set by selectBookGear and gearInfo by selectGear. reportPaymentStat uses
     * gearInfo when it is set, else selectedGear.
     */
    public RechargeFeeInfo selectedGear;
    public RechargeGearInfo gearInfo;
    /**
     * Last selection flag. It is stored before the reuse check and becomes isMonthly when a new
     * order is requested.
     */
    public boolean isSelected = true;

    /**
     * 充值回调
     */
    public final FeePayUtil.PayCallback payCallback = new FeePayUtil.PayCallback() {
        @Override
        public void onSuccess() {
            // A success that arrives after the view is gone is ignored, and payData is kept.
            if (!isViewAttached()) {
                return;
            }
            payData = null;
            openRechargeResult();
        }

        // On error payData stays, so selecting the same gear again pays with the same order.
        @Override
        public void onError(String errorMsg) {
            // 上报支付失败
            reportPaymentStat(errorMsg);
        }
    };

    /**
     * 获取充值数据回调
     */
    public final JsonCallback<JSONObject> orderCallback = new JsonCallback<JSONObject>() {
        @Override
        public void onSuccess(JSONObject data, boolean isCache) {
            if (!isViewAttached()) {
                return;
            }
            // optString gives an empty string for a missing key, which fails hasPayDataAndOrder
            // and leads to the data error toast.
            payData = data.optString("data");
            orderId = data.optString("orderId");
            if (hasPayDataAndOrder()) {
                LogUtil.i(TAG, "唤起支付宝/微信, " + payData);
                if (isMonthly) {
                    PayChannelOne.pay(payData, payCallback);
                } else {
                    PayChannelTwo.pay(payData, payCallback);
                }
            } else {
                toastLoadFailure(ResourceUtil.getString(R.string.data_error));
            }
        }

        @Override
        public void onFailure(NetException e) {
            if (!isViewAttached()) {
                return;
            }
            // A 401 ends without a toast. Other failures show the error message, or the generic
            // load failure text when the message is empty.
            if (e.code == 401) {
                return;
            }
            toastLoadFailure(e.msg);
        }
    };

    private void toastLoadFailure(String msg) {
        ToastUtil.showToast(
                StringUtil.isEmpty(msg) ? ResourceUtil.getString(R.string.load_fail) : msg);
    }

    private boolean hasPayDataAndOrder() {
        return !StringUtil.isEmptyOrNull(payData) && !StringUtil.isEmptyOrNull(orderId);
    }

    private void openRechargeResult() {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_ORDER_ID", orderId);
        RouteLauncher.startFragmentWithAnim(RechargeResultFragment.class, requestCode, bundle, true, false);
    }

    /**
     * 上报支付结果
     *
     * @param msg 支付失败错误信息
     */
    private void reportPaymentStat(String msg) {
        // gearInfo takes priority over selectedGear, and with neither set nothing is reported.
        if (gearInfo != null) {
            VipRechargeTracker.reportRechargeResult(
                    UserHelper.getCoins(),
                    UserHelper.getCoupons(),
                    gearInfo.amount,
                    gearInfo.gearId,
                    isSelected ? "" : "",
                    gearInfo.getTypeName(),
                    false,
                    msg
            );
        } else if (selectedGear != null) {
            VipRechargeTracker.reportVipResult(
                    selectedGear.category,
                    source,
                    pageType,
                    isDirect,
                    selectedGear.label,
                    selectedGear.resourceType,
                    selectedGear.originalPrice,
                    isSelected ? "" : "",
                    selectedGear.status == 2 ? "" : selectedGear.status == 3 ? "" : "",
                    selectedGear.count == 1,
                    false,
                    msg
            );
        }
    }

    /**
     * A null gear does nothing. The gear and flag are stored before the amount check, so a gear
     * with an amount of 0 or less is still kept for reportPaymentStat, though only a toast is
     * shown.
     */
    public void selectGear(RechargeGearInfo gearInfo, boolean isSelected) {
        if (gearInfo == null) {
            return;
        }
        this.gearInfo = gearInfo;
        this.isSelected = isSelected;
        if (gearInfo.amount <= 0) {
            ToastUtil.showToast(R.string.fee_recharge_amount_invalid_tips);
            return;
        }
        // 套餐点击埋点
        VipRechargeTracker.reportRechargeClick(UserHelper.getCoins(),
                UserHelper.getCoupons(),
                gearInfo.amount,
                gearInfo.gearId,
                isSelected ? "" : "",
                gearInfo.getTypeName());

        // Reuse needs held pay data and order id, plus the same monthly flag, amount and product
        // id as the last request. The amount is a double and is compared exactly.
        if (hasPayDataAndOrder() && isSelected == this.isMonthly
                && gearInfo.amount == this.amount
                && TextUtils.equals(gearInfo.productId, this.productId)) {
            LogUtil.i(TAG, "已经获取，直接唤起支付宝/微信, " + payData);
            if (isMonthly) {
                PayChannelOne.pay(payData, payCallback);
            } else {
                PayChannelTwo.pay(payData, payCallback);
            }
            return;
        }

        // These are stored before the request and become the keys checked on the next selection.
        this.isMonthly = isSelected;
        this.amount = gearInfo.amount;
        this.productId = gearInfo.productId;
        this.gearId = gearInfo.gearId;

        NetManager.getInstance().setLoading(true, "");
        // rechargeType is 2 for monthly and 1 otherwise. amount is sent as String.valueOf of the
        // double, so 6 becomes "6.0".
        NetManager.getInstance().post(ApiUrls.RECHARGE_URL, orderCallback,
                RequestParams.of("rechargeType", isMonthly ? "2" : "1"),
                RequestParams.of("productId", String.valueOf(this.productId)),
                RequestParams.of("amount", String.valueOf(amount)),
                RequestParams.of("giftType", gearInfo.giftType),
                RequestParams.of("giftValue", gearInfo.giftValue),
                RequestParams.of("gearId", this.gearId)
        );
    }

    /**
     * Unlike selectGear, a null gear or one with an originalPrice of 0 or less returns before
     * anything is stored or reported.
     */
    public void selectBookGear(RechargeFeeInfo gearInfo, boolean isSelected, String source, int pageType, boolean isDirect) {
        if (gearInfo == null || gearInfo.originalPrice <= 0) {
            return;
        }
        this.selectedGear = gearInfo;
        this.source = source;
        this.pageType = pageType;
        this.isDirect = isDirect;
        this.isSelected = isSelected;
        // 套餐点击埋点
        VipRechargeTracker.reportVipClick(gearInfo.category,
                source,
                pageType,
                isDirect,
                gearInfo.label,
                gearInfo.resourceType,
                gearInfo.originalPrice,
                isSelected ? "" : "",
                gearInfo.status == 2 ? "" : gearInfo.status == 3 ? "" : "",
                gearInfo.count == 1
        );

        // Same reuse check as selectGear, with originalPrice as the amount, id as the product id,
        // and label also matched against gearId.
        if (hasPayDataAndOrder() && isSelected == this.isMonthly
                && gearInfo.originalPrice == this.amount
                && TextUtils.equals(gearInfo.id, this.productId)
                && TextUtils.equals(gearInfo.label, this.gearId)) {
            LogUtil.i(TAG, "已经获取，直接唤起支付宝/微信, " + payData);
            if (isMonthly) {
                PayChannelOne.pay(payData, payCallback);
            } else {
                PayChannelTwo.pay(payData, payCallback);
            }
            return;
        }

        this.isMonthly = isSelected;
        this.amount = gearInfo.originalPrice;
        this.productId = gearInfo.id;
        this.gearId = gearInfo.label;

        NetManager.getInstance().setLoading(true, "");
        // Some RechargeFeeInfo fields are sent under other names: subtitle as giftType,
        // chapterName as giftValue, resourceType as days and author as showName.
        NetManager.getInstance().post(ApiUrls.RECHARGE_PRODUCT_URL, orderCallback,
                RequestParams.of("rechargeType", isMonthly ? "2" : "1"),
                RequestParams.of("amount", String.valueOf(amount)),
                RequestParams.of("productId", this.productId),
                RequestParams.of("giftType", gearInfo.subtitle),
                RequestParams.of("giftValue", gearInfo.chapterName),
                RequestParams.of("days", String.valueOf(gearInfo.resourceType)),
                RequestParams.of("showName", gearInfo.author),
                RequestParams.of("gearId", this.gearId)
        );
    }
}
