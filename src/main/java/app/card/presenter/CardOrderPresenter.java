/*
 * Handles buying stones with the balance that UserHelper.getCoins reports. onCreate has two modes.
 * With a cardTemplate JSON argument, it derives stoneCount from the template's prices and syncs
 * balances. Without one, it reads cardMoney and sizes the order from the coin balance.
 * updateJewelAmount stores a changed cardMoney and returns it through the fragment's result
 * Intent. submitStoneExchange posts the exchange when coins suffice and opens recharge otherwise.
 */
package app.card.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.card.ui.fragment.CardOrderFragment;
import com.dralaro.utils.ResourceUtil;

import app.router.RouteLauncher;
import app.router.ToastUtil;
import app.user.UserHelper;

import network.ApiCallback;
import app.net.NetManager;

import http.RequestParams;

import app.api.ApiUrls;

import stat.StatUtil;

import org.json.JSONObject;

public class CardOrderPresenter extends FragmentPresenter<CardOrderFragment> {

    /**
     * True when the screen was opened with a non-empty cardTemplate argument.
     */
    public boolean fromTemplate;
    public int orderPrice;
    public int cardMoney;
    /**
     * Number of stones to buy, sent as "num"; submitStoneExchange does nothing while it is zero or
     * less.
     */
    public int stoneCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 内部调用super.onCreate()
        super.onCreate(savedInstanceState);
        Bundle arguments = getView().getArguments();
        if (arguments != null) {
            String template = arguments.getString("cardTemplate", null);
            if (!TextUtils.isEmpty(template)) {
                fromTemplate = true;
                try {
                    JSONObject templateJson = new JSONObject(template);
                    int jewelAmount = templateJson.optInt("jewelAmount");
                    orderPrice = templateJson.optInt("orderPrice");
                    // The shortfall becomes the stone count: orderPrice 100 with jewelAmount 30
                    // gives 70. A result of zero or less reports error suffix 1 and stops before
                    // any balance is synced.
                    stoneCount = orderPrice - jewelAmount;
                    if (stoneCount <= 0) {
                        getView().onParamsError(ResourceUtil.getString(R.string.params_error) + "-" + 1);
                        return;
                    }
                    // cardMoney is still 0 in template mode here, so any positive jewelAmount is
                    // written into the result Intent.
                    updateJewelAmount(jewelAmount);
                    // A missing nlAmount reads as -1 and leaves the counter unchanged.
                    int couponWithExpiryAmount = templateJson.optInt("nlAmount", -1);
                    if (couponWithExpiryAmount >= 0) {
                        UserHelper.updateCounter(couponWithExpiryAmount, UserHelper.getCoupons());
                    }
                } catch (Exception e) {
                    // Any exception, including malformed template JSON, reports error suffix 2;
                    // fields assigned before the throw keep their values.
                    getView().onParamsError(ResourceUtil.getString(R.string.params_error) + "-" + 2);
                }
            } else {
                fromTemplate = false;
                cardMoney = arguments.getInt("cardMoney", 0);
                // Integer division: 250 coins give 12 stones, and fewer than 20 coins give 0,
                // which falls back to 100.
                int count = UserHelper.getCoins() / 20;
                stoneCount = count <= 0 ? 100 : count;
            }
        }
    }

    public void updateJewelAmount(int jewelAmount) {
        // 更新紫钻余额
        if (!isViewAttached()) {
            return;
        }
        // Negative values mean the amount was absent (responses default it to -1). An unchanged
        // value skips rewriting the result.
        if (jewelAmount < 0 || cardMoney == jewelAmount) {
            return;
        }
        cardMoney = jewelAmount;
        Intent intent = new Intent();
        intent.putExtra("cardMoney", cardMoney);
        // The caller receives the latest cardMoney through the fragment's result Intent.
        getView().setResult(Activity.RESULT_OK, intent);
    }

    public void submitStoneExchange() {
        // 紫钻兑换灵石
        if (!isViewAttached()) {
            return;
        }
        if (stoneCount <= 0) {
            return;
        }
        // Each stone needs 20 coins here, so 12 stones need 240.
        int needCoins = 20 * stoneCount;
        // When coins fall short, no request is sent and the recharge screen opens instead.
        if (UserHelper.getCoins() >= needCoins) {  // need coins enough

            NetManager.getInstance().showLoading(true, ResourceUtil.getString(R.string.redeem_submit_ing));
            NetManager.getInstance().post(ApiUrls.STONE_EXCHANGE, new ApiCallback<JSONObject>(ResourceUtil.getString(R.string.redeem_failed)) {
                @Override
                public void onFailure(NetException exception) {
                    super.onFailure(exception);
                    // The failure is tracked with a "code-msg" reason.
                    StatUtil.trackEvent("drawCard_stoneExchangeResult", "isSuccess", false, "failReason", exception.code + "-" + exception.msg);
                }

                @Override
                public void onSuccess(JSONObject data, boolean isCache) {
                    if (!isViewAttached()) {
                        return;
                    }
                    ToastUtil.showToastRes(R.string.redeem_success);
                    // A missing jewelAmount gives -1, which updateJewelAmount ignores.
                    int jewelAmount = data.optInt("jewelAmount", -1);
                    updateJewelAmount(jewelAmount);
                    // The counter is updated only when totalAmount is present, and it is paired
                    // with the current coupon count.
                    int totalJewelWithExpiryAmount = data.optInt("totalAmount", -1);
                    if (totalJewelWithExpiryAmount >= 0) {
                        UserHelper.updateCounter(totalJewelWithExpiryAmount, UserHelper.getCoupons());
                    }
                    // The recharge amount is tracked with the same 20-per-stone rate used for the
                    // balance check.
                    StatUtil.trackEvent("drawCard_stoneExchangeResult", "isSuccess", true, "stoneAmount", stoneCount, "rechargeAmount", stoneCount * 20);
                    // The view is notified only after the balances have been updated.
                    getView().onExchangeSuccess();
                }
            }, RequestParams.of("num", String.valueOf(stoneCount)));
        } else {
            RouteLauncher.openRecharge(false);
        }
    }
}
