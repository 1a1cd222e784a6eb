package app.bookshelf.item;

import com.dralaro.reader.bookshelf.model.bean.db.BookShelf;

import app.list.ListItem;

/**
 * One book on the shelf page; bookId -99 is the trailing "add a book" placeholder.
 */
public class BookShelfItem extends ListItem {
    public int bookId;
    public String bookName;
    public String coverUrl;
    public String readPosition;
    public int bookType;
    public boolean finished;
    public int totalChapterCount;
    public int currentChapterCount;
    /** latest chapter count known from the server */
    public int chapterCount;
    /** chapters not read yet */
    public int pendingCount;
    public boolean hasUpdate;
    public boolean selected;

    public BookShelfItem() {
        viewType = 1;
    }

    public BookShelfItem(BookShelf shelf) {
        this();
        bookId = shelf.bookId;
        bookName = shelf.name;
        coverUrl = shelf.coverUrl;
        readPosition = shelf.readPosition;
        bookType = shelf.bookType;
        finished = shelf.isFinish;
        totalChapterCount = shelf.totalChapterCount;
        currentChapterCount = shelf.currentChapterCount;
        chapterCount = shelf.int_extra_params2;
        hasUpdate = shelf.int_extra_params1 == 1;
        pendingCount = Math.max(0, totalChapterCount - currentChapterCount);
    }

    public boolean isAudio() {
        return bookType == 2;
    }
}
