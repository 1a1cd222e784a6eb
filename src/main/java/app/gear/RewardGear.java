/*
 * One tipping tier row. The two-argument constructor sets only viewType and ticketGear, and leaves
 * name, amount and picUrl at their defaults.
 */
package app.gear;

import app.list.ListItem;

/**
 * 打赏档位：固定金额（viewType 0），或自定义金额输入项（viewType 2）；ticketGear 为送一张月票的金额
 */
public class RewardGear extends ListItem {
    public String name;
    public int amount;
    public String picUrl;
    public int ticketGear;

    public RewardGear() {
    }

    public RewardGear(int viewType, int ticketGear) {
        this.viewType = viewType;
        this.ticketGear = ticketGear;
    }
}
