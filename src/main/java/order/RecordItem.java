/*
 * One row of a record list, created with viewType 1.
 */
package order;

import app.list.ListItem;

/**
 * 购买/次数/金额记录的一行
 */
public class RecordItem extends ListItem {
    public String title;
    public String amount;
    public String time;

    public RecordItem() {
        viewType = 1;
    }
}
