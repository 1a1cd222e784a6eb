/*
 * Holds a collapsible row of type 21: title, subtitle, count, and child items set later.
 */
package app.channel.item;

import app.list.ListItem;

import java.util.ArrayList;

public class ExpandableItem extends ListItem {
    public String title;
    public String subtitle;
    public boolean expanded = false;
    public int count;
    public ArrayList<ListItem> items;

    public ExpandableItem(String title, String subtitle, int count) {
        this.title = title;
        this.subtitle = subtitle;
        this.count = count;
        this.viewType = ViewTypes.VIEW_TYPE_21;
    }

    public ArrayList<ListItem> getItems() {
        return items;
    }

    /**
     * Copies into a fresh list, so later edits to the caller's list do not reach this item; a null
     * argument throws NullPointerException from addAll.
     */
    public void setItems(ArrayList<ListItem> items) {
        this.items = new ArrayList<>();
        this.items.addAll(items);
    }
}
