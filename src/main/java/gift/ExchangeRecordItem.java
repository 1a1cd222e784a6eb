package gift;

import app.list.ListItem;

/** One past gift exchange and its delivery state. */
public class ExchangeRecordItem extends ListItem {
    public String giftName;
    public String giftPicUrl;
    public String time;
    public String expressStatus;
    public String logisticsNo;
    public String text;
}
