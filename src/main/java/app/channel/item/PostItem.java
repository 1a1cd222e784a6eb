/*
 * Holds a post card row of type 38; id, checked, tag and desc go into inherited BookCardInfo
 * fields, and sortIndex stays 0 until set.
 */
package app.channel.item;

import app.channel.bean.BookCardInfo;

public class PostItem extends BookCardInfo {
    public String title;
    public String author;
    public int sortIndex;

    public PostItem(String title, String author, String id, boolean checked, String tag, String desc) {
        this.title = title;
        this.author = author;
        this.id = id;
        this.checked = checked;
        this.tag = tag;
        this.desc = desc;
        viewType = ViewTypes.VIEW_TYPE_38;
    }

}
