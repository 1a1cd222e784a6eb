/*
 * Holds a row of type 3 listing tags, each with an id, name, color and icon.
 */
package app.channel.item;

import app.channel.bean.BaseItem;

import java.util.ArrayList;

public class TagListItem extends BaseItem {
    public ArrayList<TagEntry> tags;

    public TagListItem(ArrayList<TagEntry> tags) {
        viewType = ViewTypes.VIEW_TYPE_3;
        this.tags = tags;
    }

    public static class TagEntry {
        public String name;
        public String icon;
        public String id;
        public String color;

        /**
         * Arguments run id, name, color, icon, unlike the field order.
         */
        public TagEntry(String id, String name, String color, String icon) {
            this.id = id;
            this.name = name;
            this.color = color;
            this.icon = icon;
        }
    }
}
