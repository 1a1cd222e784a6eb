/*
 * Submits the final card-box gift redemption. onCreate copies the gift, series, address and
 * payload strings from the fragment's arguments into public fields, and redeem() sends them all in
 * one request. It shows a loading indicator that both outcomes hide and reports each outcome
 * through CardNavigator.trackGiftExchangeResult; on success it also sets CardNavigator.isSmelting
 * and closes the fragment.
 */
package app.card.presenter;

import android.os.Bundle;

import app.api.ApiUrls;
import app.card.ui.CardNavigator;
import app.drawable.StringUtil2;
import http.RequestParams;
import network.ApiCallback;
import app.net.NetManager;
import app.router.ToastUtil;
import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.card.ui.fragment.CardBoxExchangeSuccessFragment;
import com.dralaro.utils.ResourceUtil;

public class CardBoxExchangeSuccessPresenter extends FragmentPresenter<CardBoxExchangeSuccessFragment> {

    public String seriesId;
    public String giftId;
    public String showInfo;
    public String httpInfo;
    public String infoId;
    public String giftName;
    public String consigneeName;
    public String consigneePhone;
    public String province;
    public String city;
    public String district;
    public String detailAddress;
    /**
     * The true default only holds without arguments; with arguments, a missing DEFAULT_ADDRESS key
     * reads as false.
     */
    public boolean defaultAddress = true;
    public int needMoney;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            seriesId = bundle.getString("SERIES_ID");
            giftId = bundle.getString("GIFT_ID");
            showInfo = bundle.getString("SHOW_INFO");
            httpInfo = bundle.getString("HTTP_INFO");
            // Falls back to 1200 when NEED_MONEY is absent, the same default the exchange screen
            // uses.
            needMoney = bundle.getInt("NEED_MONEY", 1200);
            giftName = bundle.getString("GIFT_NAME");
            infoId = bundle.getString("INFO_ID");
            consigneeName = bundle.getString("NAME");
            consigneePhone = bundle.getString("PHONE");
            province = bundle.getString("PRO");
            city = bundle.getString("CITY");
            district = bundle.getString("DIS");
            detailAddress = bundle.getString("DETAIL_ADDRESS");
            defaultAddress = bundle.getBoolean("DEFAULT_ADDRESS");
        }
    }

    public void redeem() {
        ToastUtil.showLoading();
        // Besides the address, the request carries fixed type 3 and cardIndex 0, and httpInfo
        // twice: as data and as its MD5 digest under md5, so the digest is always computed from
        // the exact payload sent.
        NetManager.getInstance().request(ApiUrls.CARD_BOX_EXCHANGE, new ApiCallback<Object>(ResourceUtil.getString(R.string.redeem_failed)) {
                    @Override
                    public void onSuccess(Object data, boolean isCache) {
                        super.onSuccess(data, isCache);
                        if (!isViewAttached()) return;
                        ToastUtil.hideLoading();
                        ToastUtil.show(ResourceUtil.getString(R.string.redeem_success));
                        CardNavigator.isSmelting = true;
                        // Success is tracked with an empty reason and the same fixed label, gift
                        // id, payload and price used for failures.
                        CardNavigator.trackGiftExchangeResult(seriesId, true, "",
                                "单SR奖励", giftId, httpInfo, needMoney);
                        getView().finish();
                    }

                    // A failure leaves the screen open; it never touches the view, so it runs even
                    // after the view is gone, and the tracked reason is the code and message
                    // joined by a dash, such as 500-timeout.
                    @Override
                    public void onFail(NetException exception) {
                        super.onFail(exception);
                        ToastUtil.hideLoading();
                        CardNavigator.trackGiftExchangeResult(seriesId, false, exception.code + "-" + exception.msg,
                                "单SR奖励", giftId, httpInfo, needMoney);
                    }
                },
                RequestParams.pair("seriesId", seriesId), RequestParams.pair("giftId", giftId),
                RequestParams.pair("type", String.valueOf(3)), RequestParams.pair("cardIndex", String.valueOf(0)),
                RequestParams.pair("infoId", infoId), RequestParams.pair("consigneeName", consigneeName),
                RequestParams.pair("consigneePhone", consigneePhone), RequestParams.pair("province", province),
                RequestParams.pair("city", city), RequestParams.pair("district", district), RequestParams.pair("address", detailAddress),
                RequestParams.pair("isDefault", defaultAddress ? "1" : "0"),
                RequestParams.pair("data", httpInfo), RequestParams.pair("md5", StringUtil2.md5(httpInfo)));
    }
}
