/*
 * Holds a reward list row of type 40 for one book at the middle card position: header title and
 * view-all text come from string resources, the more link leads to that book's reward list, and
 * hasMore depends on the third reward. RewardItem is one entry of type 41.
 */
package app.channel.item;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import app.drawable.CardBackgroundHelper;

import app.channel.bean.BaseStatInfo;

import app.list.ListItem;

import java.util.ArrayList;

public class RewardListItem extends BaseStatInfo {
    public String bookId;
    public ArrayList<RewardItem> rewards;

    public RewardListItem(ArrayList<RewardItem> rewards, String bookId) {
        this.rewards = rewards;
        this.bookId = bookId;
        this.showMore = true;
        this.title = ResourceUtil.getString(R.string.reward_all_list);
        // rewards must not be null. hasMore needs at least three entries and a positive count on
        // the third: counts 5, 2, 0 give false, 5, 2, 1 give true, and two entries give false.
        this.hasMore = rewards.size() >= 3 && rewards.get(2).count > 0;
        this.moreTitle = ResourceUtil.getString(R.string.view_all_list);
        // bookId is appended as is; a null id becomes the text null.
        this.moreUrl = "dralaro://native/book/reward/list?bookId=" + bookId;
        this.viewType = ViewTypes.VIEW_TYPE_40;
        this.headOrTail = CardBackgroundHelper.MIDDLE_POSITION;
    }

    /**
     * Call after changing rewards to recompute hasMore by the same rule.
     */
    public void refreshShowAll() {
        this.hasMore = rewards.size() >= 3 && rewards.get(2).count > 0;
    }

    public static class RewardItem extends ListItem {
        public String title;
        public String icon;
        public String subtitle;
        public int count;
        public int maxCount = 0;
        public int style = 0;
        public boolean highlight = false;
        public boolean clickable = false;

        public RewardItem(String title, String icon, String subtitle, int count, int maxCount, boolean highlight,
                          boolean clickable, int style) {
            this.title = title;
            this.icon = icon;
            this.subtitle = subtitle;
            this.count = count;
            this.maxCount = maxCount;
            this.highlight = highlight;
            this.clickable = clickable;
            this.style = style;
            // When both flags are set, highlight wins and clickable is cleared.
            if (this.highlight && this.clickable) {
                this.highlight = true;
                this.clickable = false;
            }
            this.viewType = ViewTypes.VIEW_TYPE_41;
        }

        /**
         * maxCount and style stay 0, highlight and clickable stay false.
         */
        public RewardItem(String title, String icon, String subtitle, int count) {
            this.title = title;
            this.icon = icon;
            this.subtitle = subtitle;
            this.count = count;
            this.viewType = ViewTypes.VIEW_TYPE_41;
        }
    }
}
