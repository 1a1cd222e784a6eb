/*
 * Holds a status card row: a list of StatusEntry cells plus cover, name, author and intro that
 * callers fill in after construction. The constructor always marks the row as last, gives it row
 * type 51 and the middle card background position.
 */
package app.channel.item;

import app.channel.bean.BaseStatInfo;

import app.drawable.CardBackgroundHelper;

import app.list.ListItem;

import java.util.ArrayList;

public class BookStatusItem extends BaseStatInfo {
    public ArrayList<StatusEntry> statuses;
    public boolean selected = false;
    public int progress = 0;
    public String cover;
    public String name;
    public String author;
    public String intro;
    /**
     * selected, progress and maxLines start at false, 0 and 4, and the constructor leaves them so.
     */
    public int maxLines = 4;

    public BookStatusItem(ArrayList<StatusEntry> statuses) {
        this.statuses = statuses;
        this.isLastItem = true;
        this.viewType = ViewTypes.VIEW_TYPE_51;
        this.headOrTail = CardBackgroundHelper.MIDDLE_POSITION;
    }

    /**
     * One status cell; its constructor takes icon before min and max and the width and height
     * last, not in field order.
     */
    public static class StatusEntry extends ListItem {
        public String label;
        public String value;
        public int width;
        public int height;
        public String icon;
        public int max;
        public int min;
        public boolean enabled;
        public boolean visible;

        public StatusEntry(String label, String value, String icon, int min, int max, boolean enabled, boolean visible, int width, int height) {
            this.label = label;
            this.value = value;
            this.icon = icon;
            this.min = min;
            this.max = max;
            this.enabled = enabled;
            this.visible = visible;
            this.width = width;
            this.height = height;
        }
    }
}
