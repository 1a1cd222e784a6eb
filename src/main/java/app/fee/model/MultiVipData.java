/*
 * Carries the VIP page's membership tiers and every price tier as one list row of type
 * VIEW_TYPE_66; getBooks picks the price tiers that belong to one tier.
 */
package app.fee.model;

import com.dralaro.reader.widget.view.BasePageRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.channel.item.ViewTypes;
import app.list.ListItem;
import fee.RechargeFeeInfo;

/**
 * VIP 页顶部卡片：会员档与全部价格档（价格档的 bookName 为所属会员等级）
 */
public class MultiVipData extends ListItem implements BasePageRecyclerView.HeadCard {
    public List<VipItemData> items;
    public List<RechargeFeeInfo> fees;

    public MultiVipData(List<VipItemData> items, List<RechargeFeeInfo> fees) {
        this.viewType = ViewTypes.VIEW_TYPE_66;
        this.items = items;
        this.fees = fees;
    }

    /**
     * Keeps each fee whose bookName equals the levelId of items at index and skips a null
     * bookName; nothing matching gives an empty new list. Example: levelId "2" keeps the fees with
     * bookName "2".
     */
    public ArrayList<RechargeFeeInfo> getBooks(int index) {
        ArrayList<RechargeFeeInfo> books = new ArrayList<>();
        for (RechargeFeeInfo fee : fees) {
            if (fee.bookName != null && fee.bookName.equals(items.get(index).levelId)) {
                books.add(fee);
            }
        }
        return books;
    }
}
