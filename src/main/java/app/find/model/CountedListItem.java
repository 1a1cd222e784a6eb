/*
 * A list row that wraps card items with a title and subtitle, and counts at construction how many
 * of those cards are visible.
 */
package app.find.model;

import app.channel.item.ViewTypes;
import app.list.ListItem;

import java.util.ArrayList;

/**
 * @description: 计数列表
 */
public class CountedListItem extends ListItem {
    public int visibleCount = 0;
    public ArrayList<CardItem> items;
    public String title;
    public String subtitle;

    public CountedListItem(ArrayList<CardItem> items, String title, String subtitle) {
        super();
        this.items = items;
        this.title = title;
        this.subtitle = subtitle;
        viewType = app.channel.item.ViewTypes.VIEW_TYPE_60;
        // Counted once here, so visibleCount does not follow later changes to items or to a card's
        // visibility; a null list leaves it at 0.
        int total = 0;
        if (items != null) {
            while (total < items.size()) {
                if (items.get(total).isVisible()) {
                    visibleCount++;
                }
                total += 1;
            }
        }
    }
}
