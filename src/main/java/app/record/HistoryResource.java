/*
 * One browsed work in the history list; the constructor leaves shelfBook unset, so it stays null
 * until a caller fills it.
 */
package app.record;

import com.dralaro.reader.bookshelf.model.bean.db.BookShelf;

import app.list.ListItem;

/**
 * 浏览过的作品：type 1 为书，2 为书单；shelfBook 为书架上的这本书（不在书架为 null）
 */
public class HistoryResource extends ListItem {
    public int bookId;
    public String bookName;
    public String cover;
    public int type;
    public long browseTime;
    public BookShelf shelfBook;

    public HistoryResource(int bookId, String bookName, String cover, int type, long browseTime) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.cover = cover;
        this.type = type;
        this.browseTime = browseTime;
    }
}
