/*
 * A thank-you row naming the topic, the book the author wrote thanks for, the author, and whether
 * it was read; it is always list view type 19.
 */
package app.bean;

import app.list.ListItem;

/**
 * 我的感谢信：作者为哪本书写来的感谢，isRead 为已查看
 */
public class BookInfoBean extends ListItem {
    public String topicId;
    public String bookName;
    public String author;
    public boolean isRead;

    public BookInfoBean(String topicId, String bookName, String author, boolean isRead) {
        this.viewType = 19;
        this.topicId = topicId;
        this.bookName = bookName;
        this.author = author;
        this.isRead = isRead;
    }
}
