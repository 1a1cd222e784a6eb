/*
 * Holds a paged row of ItemEntry values with its page index and size, using row type 10 like
 * CardListItem.
 */
package app.channel.item;

import app.list.ListItem;

import java.util.ArrayList;

public class PagedListItem extends ListItem {
    public ArrayList<ItemEntry> items;
    public int pageIndex;
    public int pageSize;

    public PagedListItem(ArrayList<ItemEntry> items, int page, int size) {
        viewType = ViewTypes.VIEW_TYPE_10;
        this.items = items;
        this.pageIndex = page;
        this.pageSize = size;
    }

    public static class ItemEntry {
        public String name;
        public String iconUrl;
        public String link;
        /**
         * tag is initialised here, so unlike name, iconUrl and link it is not null unless a caller
         * sets it so; the constructor takes iconUrl before name.
         */
        public String tag = "";

        public ItemEntry(String iconUrl, String name, String link) {
            this.name = name;
            this.iconUrl = iconUrl;
            this.link = link;
        }
    }
}
