/*
 * Builds a talk card from a list of entries, each an id and its text; the longer constructor
 * reuses the short one for the list and view type, then fills the section header fields inherited
 * from BaseStatInfo.
 */
package app.channel.item;

import app.channel.bean.BaseItem;

import java.util.ArrayList;

/**
 * A card of talks (topics' labels): each entry opens its talk page.
 */
public class TalkData extends BaseItem {
    public ArrayList<TalkItem> items;

    public TalkData(ArrayList<TalkItem> items) {
        this.items = items;
        this.viewType = ViewTypes.HOT_TALK;
    }

    public TalkData(ArrayList<TalkItem> items, String title, String moreUrl, boolean showTitle, boolean showMore, String moreTitle) {
        this(items);
        this.title = title;
        this.moreUrl = moreUrl;
        this.showTitle = showTitle;
        this.showMore = showMore;
        this.moreTitle = moreTitle;
    }

    public static class TalkItem {
        public String id;
        public String text;

        public TalkItem(String id, String text) {
            this.id = id;
            this.text = text;
        }
    }
}
