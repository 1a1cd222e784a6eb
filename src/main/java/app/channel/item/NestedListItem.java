/*
 * Holds a row of type 12 with a header, a footer and named groups of BookBean lists; each
 * NestedEntry pairs a group name with its books.
 */
package app.channel.item;

import app.channel.bean.BaseItem;

import bean.BookBean;

import java.util.ArrayList;

public class NestedListItem extends BaseItem {
    public ArrayList<NestedEntry> groups;
    public String headerTitle;
    public String footerText;
    /**
     * total is not set by the constructor and stays 0 until a caller assigns it.
     */
    public int total;

    public NestedListItem(ArrayList<NestedEntry> groups, String header, String footer) {
        this.groups = groups;
        this.headerTitle = header;
        this.footerText = footer;
        viewType = ViewTypes.VIEW_TYPE_12;
    }

    public static class NestedEntry {
        public String name;
        public ArrayList<BookBean> items;

        public NestedEntry(String groupName, ArrayList<BookBean> items) {
            this.name = groupName;
            this.items = items;
        }
    }
}
