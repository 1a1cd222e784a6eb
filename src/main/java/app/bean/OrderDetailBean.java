/*
 * One chapter purchase in the spending details list, always view type 12 and filled field by field
 * after construction.
 */
package app.bean;

import app.list.ListItem;

/**
 * 消费详情的一行：一次章节购买
 */
public class OrderDetailBean extends ListItem {
    public int bookId;
    public int chapterId;
    public String buyTypeDesc;
    public String title;
    public String amountText;
    public String time;
    public boolean isAudio;

    public OrderDetailBean() {
        viewType = 12;
    }
}
