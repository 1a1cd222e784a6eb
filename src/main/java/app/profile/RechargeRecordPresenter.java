/*
 * Drives the paged recharge history list from a single endpoint. Each element of the "items" array
 * is mapped to a record item carrying type, amount, gift and time texts.
 */
package app.profile;

import androidx.annotation.NonNull;

import com.dralaro.reader.user.ui.fragment.RechargeRecordFragment;

import app.pagedlist.PagedListPresenter;

import http.RequestParams;

import app.list.ListItem;

import recharge.RechargeRecordItem;

import app.api.ApiUrls;

import org.json.JSONObject;

/**
 * Description 充值记录 presenter
 */
public class RechargeRecordPresenter extends PagedListPresenter<RechargeRecordFragment> {

    @Override
    public String getRequestUrl() {
        return ApiUrls.RECHARGE_RECORD_URL;
    }

    @Override
    public String getListKey() {
        return "items";
    }

    @Override
    public boolean isLastPage(@NonNull JSONObject data, int currentPage) {
        // A missing hasNext reads as false, so that page is treated as the last one.
        return !data.optBoolean("hasNext", false);
    }

    @Override
    public RequestParams[] getBaseParams() {
        // No base parameters are added to page requests.
        return null;
    }

    @Override
    public <T extends ListItem> T parseItem(@NonNull JSONObject data) {
        RechargeRecordItem item = new RechargeRecordItem();
        item.typeDesc = data.optString("rechargeTypeDesc");
        item.amountDesc = data.optString("amountDesc");
        item.giftDesc = data.optString("giftDesc");
        item.time = data.optString("time");
        return (T) item;
    }
}
