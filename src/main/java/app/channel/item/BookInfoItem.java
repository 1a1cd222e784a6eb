/*
 * Holds the display data of one book card: the constructor copies each argument into a field, puts
 * id, checked, tag and desc into inherited BookCardInfo fields, and always sets row type 39.
 */
package app.channel.item;

import app.channel.bean.BookCardInfo;

public class BookInfoItem extends BookCardInfo {
    public String bookName;
    public String author;
    public String cover;
    public String intro;
    public int wordCount;
    public String category;
    public String tags;
    public String updateTime;
    public int price;
    public int chapterCount;
    /**
     * state, resourceType and keywordType are not set by the constructor, so they stay 0 or null
     * until a caller assigns them, and isFinished reads false until then.
     */
    public int state;
    public int resourceType;
    public String keywordType;

    public BookInfoItem(String id, String name, String author, String cover, String intro, int wordCount, String category, String tags, String updateTime, int price, int chapterCount, boolean checked, String tag, String desc) {
        this.id = id;
        this.bookName = name;
        this.author = author;
        this.cover = cover;
        this.intro = intro;
        this.wordCount = wordCount;
        this.category = category;
        this.tags = tags;
        this.updateTime = updateTime;
        this.price = price;
        this.chapterCount = chapterCount;
        this.checked = checked;
        this.tag = tag;
        this.desc = desc;
        viewType = ViewTypes.VIEW_TYPE_39;
    }

    /**
     * True only for resource type 2 (an audio book: it plays instead of opening the reader).
     */
    public boolean isFinished() {
        return resourceType == 2;
    }
}
