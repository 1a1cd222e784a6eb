/*
 * Holds a named row with either a link or a number and description.
 */
package app.channel.item;

import app.list.ListItem;

public class LinkItem extends ListItem {
    public String name;
    public String value;
    public int number;
    public String desc;

    public LinkItem(String name, String link) {
        this.name = name;
        this.value = link;
        this.viewType = ViewTypes.VIEW_TYPE_22;
    }

    /**
     * Leaves value null and the row type at its default.
     */
    public LinkItem(String name, int number, String desc) {
        this.name = name;
        this.number = number;
        this.desc = desc;
    }
}
