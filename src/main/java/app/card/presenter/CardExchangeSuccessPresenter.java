/*
 * Submits a gift exchange that carries a delivery address. onCreate copies the gift, card and
 * address fields from the fragment arguments into public fields. submitExchange posts all of them
 * while a loading indicator shows. On success it shows a toast, raises CardNavigator.isSmelting,
 * tracks the result and closes the fragment. On failure it tracks the reason and leaves the screen
 * open.
 */
package app.card.presenter;

import android.os.Bundle;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.card.ui.fragment.CardExchangeSuccessFragment;
import com.dralaro.utils.ResourceUtil;

import app.card.ui.CardNavigator;
import app.router.ToastUtil;

import network.ApiCallback;
import app.net.NetManager;

import http.RequestParams;

import app.api.ApiUrls;

public class CardExchangeSuccessPresenter extends FragmentPresenter<CardExchangeSuccessFragment> {

    public String seriesId;
    public String giftId;
    /**
     * Defaults to 1 when the bundle exists but has no TYPE key; cardIndex likewise defaults to 0.
     */
    public int type;
    public int cardIndex;

    public String infoId;
    public String consigneeName;
    public String consigneePhone;
    public String province;
    public String city;
    public String district;
    public String address;
    /**
     * Starts as true, but when arguments exist, getBoolean without a default gives false for a
     * missing DEFAULT_ADDRESS key.
     */
    public boolean defaultAddress = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 内部调用super.onCreate()
        super.onCreate(savedInstanceState);
        Bundle arguments = getView().getArguments();
        if (arguments != null) {
            seriesId = arguments.getString("SERIES_ID");
            giftId = arguments.getString("GIFT_ID");
            type = arguments.getInt("TYPE", 1);
            cardIndex = arguments.getInt("CARD_INDEX", 0);
            infoId = arguments.getString("INFO_ID");
            consigneeName = arguments.getString("NAME");
            consigneePhone = arguments.getString("PHONE");
            province = arguments.getString("PRO");
            city = arguments.getString("CITY");
            district = arguments.getString("DIS");
            address = arguments.getString("DETAIL_ADDRESS");
            defaultAddress = arguments.getBoolean("DEFAULT_ADDRESS");
        }
    }

    public void submitExchange() {
        // 兑换
        ToastUtil.showLoading();
        // The request also carries the address as separate fields, with isDefault sent as "1" or
        // "0".
        NetManager.getInstance().post(ApiUrls.GIFT_EXCHANGE, new ApiCallback<Object>(ResourceUtil.getString(R.string.redeem_failed)) {
            @Override
            public void onSuccess(Object data, boolean isCache) {
                super.onSuccess(data, isCache);
                ToastUtil.hideLoading();
                if (!isViewAttached()) {
                    return;
                }
                ToastUtil.showToast(ResourceUtil.getString(R.string.redeem_success));
                CardNavigator.isSmelting = true;
                // Type 1 selects the collect-all reward label; any other type selects the second
                // label.
                String str = getType(CardExchangeSuccessPresenter.this) == 1 ? "集齐奖励" : "UR奖励";
                // The card index is reported one-based: 0 becomes "1".
                CardNavigator.trackGiftExchangeResult(seriesId, true, "", str, giftId, getCardIndex(CardExchangeSuccessPresenter.this) + 1 + "", 0);
                // The screen closes only after a successful exchange.
                getView().finish();
            }

            @Override
            public void onFailure(NetException exception) {
                super.onFailure(exception);
                ToastUtil.hideLoading();
                String str = getType(CardExchangeSuccessPresenter.this) == 1 ? "集齐奖励" : "UR奖励";
                // The failure reason is "code-msg", and the screen stays open so the user can
                // retry.
                CardNavigator.trackGiftExchangeResult(seriesId, false, exception.code + "-" + exception.msg, str, giftId, getCardIndex(CardExchangeSuccessPresenter.this) + 1 + "", 0);
            }
        }, RequestParams.of("seriesId", seriesId), RequestParams.of("giftId", giftId), RequestParams.of("type", String.valueOf(type)), RequestParams.of("cardIndex", String.valueOf(cardIndex)), RequestParams.of("infoId", infoId), RequestParams.of("consigneeName", consigneeName), RequestParams.of("consigneePhone", consigneePhone), RequestParams.of("province", province), RequestParams.of("city", city), RequestParams.of("district", district), RequestParams.of("address", address), RequestParams.of("isDefault", defaultAddress ? "1" : "0"));
    }

    /**
     * Static accessor for the type field, used inside the callbacks.
     */
    public static int getType(CardExchangeSuccessPresenter presenter) {
        return presenter.type;
    }

    public static int getCardIndex(CardExchangeSuccessPresenter presenter) {
        return presenter.cardIndex;
    }
}
