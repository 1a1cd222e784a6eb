/*
 * One month-ticket record row, always created with viewType 1.
 */
package app.item;

import app.list.ListItem;

/**
 * 月票获得/投出记录的一行
 */
public class MonthTicketRecordItem extends ListItem {
    public String title;
    public String time;
    public String desc;
    public int num;

    public MonthTicketRecordItem() {
        viewType = 1;
    }
}
