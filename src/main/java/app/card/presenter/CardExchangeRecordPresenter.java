/*
 * Configures the paged exchange-record list. It names the record endpoint and the "items" key that
 * holds each page's entries, and it parses every entry into an ExchangeRecordItem. Paging ends
 * when a response's hasNext is false or missing.
 */
package app.card.presenter;

import androidx.annotation.NonNull;

import com.dralaro.reader.card.ui.fragment.CardExchangeRecordFragment;

import app.pagedlist.PagedListPresenter;

import http.RequestParams;

import app.list.ListItem;

import gift.ExchangeRecordItem;

import app.api.ApiUrls;

import org.json.JSONObject;

public class CardExchangeRecordPresenter extends PagedListPresenter<CardExchangeRecordFragment> {

    /**
     * A response without hasNext counts as false, so paging stops on that page.
     */
    @Override
    public boolean isLastPage(@NonNull JSONObject data, int page) {
        // 是否是最后一页
        return !data.optBoolean("hasNext", false);
    }

    @Override
    public RequestParams[] getBaseParams() {
        // 请求参数
        return null;
    }

    @Override
    public <T extends ListItem> T parseItem(@NonNull JSONObject jsonObject) {
        // item解析
        ExchangeRecordItem item = new ExchangeRecordItem();
        item.giftName = jsonObject.optString("giftName");
        item.giftPicUrl = jsonObject.optString("giftPicUrl");
        item.time = jsonObject.optString("time");
        item.expressStatus = jsonObject.optString("expressStatus");
        item.logisticsNo = jsonObject.optString("logisticsNo");
        item.text = jsonObject.optString("text");
        // The cast is unchecked, so callers must expect ExchangeRecordItem as T.
        return (T) item;
    }

    @Override
    public String getRequestUrl() {
        // 请求url
        return ApiUrls.EXCHANGE_RECORD;
    }

    @Override
    public String getListKey() {
        return "items";
    }
}
