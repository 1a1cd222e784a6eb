/*
 * Display strings for one recharge record row in a list.
 */
package recharge;

import app.list.ListItem;

/**
 * 充值记录的一行
 */
public class RechargeRecordItem extends ListItem {
    public String typeDesc;
    public String amountDesc;
    public String giftDesc;
    public String time;
}
