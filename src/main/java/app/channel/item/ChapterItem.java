/*
 * Holds one chapter row of type 8: the title text and the chapter's BookBean, both stored as
 * given.
 */
package app.channel.item;

import bean.BookBean;
import app.channel.bean.BaseStatInfo;

public class ChapterItem extends BaseStatInfo {
    public String chapterTitle;
    public BookBean chapter;

    public ChapterItem(String title, BookBean chapter) {
        this.chapterTitle = title;
        this.chapter = chapter;
        this.viewType = ViewTypes.VIEW_TYPE_8;
    }

}
