/*
 * Holds a row of BookBean items whose row type the caller supplies; headerText and footerText are
 * never set here.
 */
package app.channel.item;

import app.channel.bean.BaseStatInfo;

import bean.BookBean;

import java.util.ArrayList;

public class CommentItem extends BaseStatInfo {
    public ArrayList<BookBean> items;
    public String headerText;
    public String footerText;

    /**
     * Leaves items null and the row type at its inherited default.
     */
    public CommentItem() {
    }

    public CommentItem(ArrayList<BookBean> items, int viewType, String title, String moreTitle, boolean showMore, boolean hasMore, String moreUrl) {
        this.items = items;
        this.moreTitle = moreTitle;
        this.title = title;
        this.showMore = showMore;
        this.hasMore = hasMore;
        this.moreUrl = moreUrl;
        this.viewType = viewType;
    }

    /**
     * Header and more-link fields keep their defaults.
     */
    public CommentItem(ArrayList<BookBean> items, int viewType) {
        this.items = items;
        this.viewType = viewType;
    }

}
