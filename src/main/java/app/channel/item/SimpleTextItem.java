/*
 * Holds a row of type 54 with a title and a URL, both stored as given.
 */
package app.channel.item;

import app.channel.bean.BaseItem;

public class SimpleTextItem extends BaseItem {
    public String title;
    public String url;

    public SimpleTextItem(String title, String url) {
        this.viewType = ViewTypes.VIEW_TYPE_54;
        this.title = title;
        this.url = url;
    }

}
