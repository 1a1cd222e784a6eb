/*
 * Reads and writes the shelf's BookShelf rows through the greenDAO DAO of NotificationManager's
 * session, one row per book id. Saves go through saveBook and removals through deleteBooks, both
 * of which set ModeController.enabled so the shelf page reloads. The aliases (getShelf, isOnShelf,
 * contains, update and the rest) just forward to findBook, isInShelf or saveBook. addToShelf
 * upserts by book id and stamps the reading time, the sort key of getAll and loadAllBooks.
 */
package bookshelf;

import com.dralaro.reader.bookshelf.model.bean.db.BookShelf;
import com.dralaro.reader.database.greendao.BookShelfDao;
import com.dralaro.utils.Util;

import java.util.ArrayList;
import java.util.List;

import app.bookshelf.item.BookShelfItem;
import app.executor.ExecutorManager;
import app.list.ListItem;
import app.state.ModeController;
import db.NotificationManager;

/**
 * The books on the shelf, kept in greenDAO (BookShelfDao), newest read first.
 */
public class BookShelfRepository {

    public static BookShelfDao dao() {
        return NotificationManager.getDaoSession().getBookShelfDao();
    }

    public static BookShelf findBook(int bookId) {
        // limit(1) takes only the first match; no match gives null.
        List<BookShelf> list = dao().queryBuilder().where(BookShelfDao.Properties.BookId.eq(bookId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public static BookShelf getShelf(int bookId) {
        return findBook(bookId);
    }

    public static BookShelf getBookShelf(int bookId) {
        return findBook(bookId);
    }

    public static boolean isInShelf(int bookId) {
        return findBook(bookId) != null;
    }

    public static boolean isOnShelf(int bookId) {
        return isInShelf(bookId);
    }

    public static boolean contains(int bookId) {
        return isInShelf(bookId);
    }

    /**
     * Every change marks the shelf page for reloading (ModeController.enabled).
     */
    public static void saveBook(BookShelf shelf) {
        // insertOrReplace overwrites the row with the same key, so saving a stored shelf updates
        // it.
        dao().insertOrReplace(shelf);
        ModeController.getInstance().enabled = true;
    }

    public static void update(BookShelf shelf) {
        saveBook(shelf);
    }

    public static void updateShelf(BookShelf shelf) {
        saveBook(shelf);
    }

    public static List<BookShelf> getAll() {
        // Sorted by latestReadingTime descending, so the most recently read book comes first.
        return dao().queryBuilder().orderDesc(BookShelfDao.Properties.LatestReadingTime).list();
    }

    /**
     * The shelf as list rows (BookShelfItem), newest read first.
     */
    public static List<ListItem> loadAllBooks() {
        List<ListItem> items = new ArrayList<>();
        for (BookShelf shelf : getAll()) {
            items.add(new BookShelfItem(shelf));
        }
        return items;
    }

    public static int addBook(int bookId, String name, String coverUrl, boolean finished, int bookType) {
        // Passes 0 chapters; since addToShelf keeps the larger count, this never lowers a stored
        // count.
        return addToShelf(bookId, name, coverUrl, 0, finished, true, bookType);
    }

    public static int updateReadingStatus(int bookId, String name, String coverUrl, int totalChapterCount, boolean finished,
                                          boolean notify, int bookType) {
        return addToShelf(bookId, name, coverUrl, totalChapterCount, finished, notify, bookType);
    }

    /**
     * Puts the book on the shelf (or refreshes its entry). Returns 1 when saved, 0 on failure; the
     * shelf page reloads from the database when it resumes.
     */
    public static int addToShelf(int bookId, String name, String coverUrl, int totalChapterCount, boolean finished,
                                 boolean notify, int bookType) {
        try {
            // Reuses the stored row when the book is already there, so fields not set below keep
            // their stored values.
            BookShelf shelf = findBook(bookId);
            if (shelf == null) {
                shelf = new BookShelf();
                shelf.bookId = bookId;
            }
            shelf.name = name;
            shelf.coverUrl = coverUrl;
            // Keeps the larger of the passed and stored counts: stored 120 with 0 passed stays
            // 120.
            shelf.totalChapterCount = Math.max(totalChapterCount, shelf.totalChapterCount);
            shelf.isFinish = finished;
            shelf.bookType = bookType;
            // Stamping now moves the book to the top of getAll.
            shelf.latestReadingTime = System.currentTimeMillis();
            saveBook(shelf);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return 1;
    }

    /**
     * Removes the books off the UI thread, then runs done on it.
     */
    public static void deleteBooks(List<Integer> bookIds, Runnable done) {
        ExecutorManager.execute2(() -> {
            // Ids not on the shelf are skipped.
            for (Integer bookId : bookIds) {
                BookShelf shelf = findBook(bookId);
                if (shelf != null) {
                    NotificationManager.delete(shelf);
                }
            }
            // Set after the loop even when no id matched.
            ModeController.getInstance().enabled = true;
            // done may be null; otherwise it is posted to the UI thread after every delete has
            // run.
            if (done != null) {
                Util.runOnUiThread(done);
            }
        });
    }

    /**
     * Drops the DAO's cached entities so the next reads come from the database.
     */
    public static void rebuild() {
        dao().detachAll();
    }
}
