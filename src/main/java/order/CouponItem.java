/*
 * A book's order record with three coin fields; getMoneyText shows their sum, e.g. 10, 5 and 3
 * give "18".
 */
package order;

import app.list.ListItem;

/**
 * 订单记录的一本书：id 为书籍 id，isSpecial 为有声书
 */
public class CouponItem extends ListItem {
    public int id;
    public String name;
    public String cover;
    public int rcoin;
    public int gcoin;
    public int rcoupon;
    public String updateTime;
    public boolean isSpecial;

    public String getMoneyText() {
        return String.valueOf(rcoin + gcoin + rcoupon);
    }
}
