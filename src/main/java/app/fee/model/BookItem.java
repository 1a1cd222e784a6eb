/*
 * Plain list entry holding the display fields for one book row. The constructor fixes its view
 * type to 1, and a status of 2 counts as confirmed.
 */
package app.fee.model;

import app.list.ListItem;

public class BookItem extends ListItem {

    public static final int INVALID_VALUE = -99;

    public int position;

    public String title;
    public String subtitle;
    public String iconUrl;
    public int width;
    public int height;
    public boolean enabled;
    public boolean visible;
    public boolean selected;
    public int status;

    public int count;
    public Long sortKey;

    public long timestamp;

    public BookItem() {
        viewType = 1;
    }

    /**
     * Boxes the primitive timestamp into a Long on each call.
     */
    public Long getTimestamp() {
        return timestamp;
    }

    public boolean isStatusConfirmed() {
        return status == 2;
    }
}
