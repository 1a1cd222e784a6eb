/*
 * Supplies a four-tab paged order history. getRequestUrls and getListKeys are parallel arrays with
 * one entry per tab position, and every tab reads its rows from a "content" array. parseTabItem
 * turns each row object into a list item, choosing the item type and source keys by index. Index 0
 * yields coupon items. The other indexes all yield record items, but each reads title, amount and
 * time from differently named keys.
 */
package app.profile;

import androidx.annotation.NonNull;

import com.dralaro.reader.user.ui.fragment.OrderRecordFragment;

import app.pagedlist.TabPagedListPresenter;

import http.RequestParams;

import app.list.ListItem;

import order.CouponItem;
import order.RecordItem;

import app.api.ApiUrls;

import java.util.Map;

import org.json.JSONObject;

/**
 * Description 订单记录 presenter
 */
public class OrderRecordPresenter extends TabPagedListPresenter<OrderRecordFragment> {

    @Override
    public String[] getRequestUrls() {
        return new String[]{
                ApiUrls.ORDER_RECORD_URL,
                ApiUrls.BUY_RECORD_URL,
                ApiUrls.COUNT_RECORD_URL,
                ApiUrls.AMOUNT_RECORD_URL
        };
    }

    @Override
    public String[] getListKeys() {
        return new String[]{
                "content",
                "content",
                "content",
                "content"
        };
    }

    @Override
    public Map<Integer, RequestParams[]> getTabParams() {
        // Returns null rather than a map, so no per-tab request parameters are built here.
        return null;
    }

    @Override
    public <T extends ListItem> T parseTabItem(@NonNull JSONObject data, int page, int index) {
        // Only 0, 1 and 2 are matched explicitly. Any other index, negatives included, falls into
        // the last branch and reads desc, amountText and createTime.
        if (index == 0) {
            CouponItem couponItem = new CouponItem();
            couponItem.id = data.optInt("id");
            couponItem.name = data.optString("name");
            couponItem.cover = data.optString("cover");
            couponItem.rcoin = data.optInt("rcoin");
            couponItem.gcoin = data.optInt("gcoin");
            couponItem.rcoupon = data.optInt("rcoupon");
            couponItem.updateTime = data.optString("updateTime");
            // resourceType defaults to 1 when the key is absent, so only an explicit 2 marks the
            // coupon as special; for example, 1 or a missing key gives false.
            couponItem.isSpecial = data.optInt("resourceType", 1) == 2;
            return (T) couponItem;
        } else if (index == 1) {
            RecordItem recordItem = new RecordItem();
            recordItem.title = data.optString("buyTypeDesc");
            recordItem.amount = data.optString("amountText");
            recordItem.time = data.optString("time");
            return (T) recordItem;
        } else if (index == 2) {
            RecordItem recordItem = new RecordItem();
            recordItem.title = data.optString("countTxt");
            recordItem.amount = data.optString("nlTxt");
            recordItem.time = data.optString("createTime");
            return (T) recordItem;
        } else {
            RecordItem recordItem = new RecordItem();
            recordItem.title = data.optString("desc");
            recordItem.amount = data.optString("amountText");
            recordItem.time = data.optString("createTime");
            return (T) recordItem;
        }
    }
}
