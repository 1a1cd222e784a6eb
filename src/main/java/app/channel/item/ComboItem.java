/*
 * Holds a combined row of a book detail, an inner CardListItem and a heading with link, icon and
 * label; the enter-world fields are left for callers to set.
 */
package app.channel.item;

import bean.BookBean;
import app.channel.bean.BaseStatInfo;

public class ComboItem extends BaseStatInfo {
    public BookBean detail;
    public CardListItem cardList;
    public String heading;
    public String link;
    public String icon;
    public String label;
    public boolean showEnterWorld;
    public String enterWorldName;
    public String enterWorldUrl;

    public ComboItem(BookBean detail, CardListItem cardList, String title, String link, String icon, String label) {
        this.detail = detail;
        this.cardList = cardList;
        this.heading = title;
        this.link = link;
        this.icon = icon;
        this.label = label;
        // A null detail gives row type 31, any other detail 11.
        this.viewType = this.detail == null ? ViewTypes.VIEW_TYPE_31 : ViewTypes.VIEW_TYPE_11;
    }

}
