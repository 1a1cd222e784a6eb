/*
 * Writes a BookShelf row through the DAO session that NotificationManager hands out, then calls
 * init() again. It reads the row back by bookId and checks that every written field survives, and
 * that the unset string_extra_params1 comes back as an empty string. Finally it deletes the row
 * through NotificationManager.delete, which reports 1 for the row and 0 for null, and the table
 * ends up empty. Before each test, Util.app is set to the Robolectric application ahead of the
 * first init().
 */
package db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralaro.reader.bookshelf.model.bean.db.BookShelf;
import com.dralaro.reader.database.greendao.BookShelfDao;
import com.dralaro.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookShelfStorageTest {
    @Before
    public void openDatabase() {
        Util.app = RuntimeEnvironment.getApplication();
        NotificationManager.init();
    }

    @Test
    public void shelfRowOutlivesReopenAndIsDeletedThroughTheHolder() {
        BookShelf book = new BookShelf();
        book.bookId = 1001;
        book.name = "山海";
        book.readPosition = "1001#7#0#0";
        book.isFinish = true;
        book.bookType = 2;
        book.latestReadingTime = 1700000000123L;
        NotificationManager.getDaoSession().getBookShelfDao().insert(book);

        // A second init() between the insert and the query stands for reopening. The row must
        // still be found afterwards.
        NotificationManager.init();
        BookShelf stored = NotificationManager.getDaoSession().getBookShelfDao().queryBuilder()
                .where(BookShelfDao.Properties.BookId.eq(1001)).unique();
        assertEquals("山海", stored.name);
        assertEquals("1001#7#0#0", stored.readPosition);
        assertTrue(stored.isFinish);
        assertEquals(2, stored.bookType);
        assertEquals(1700000000123L, stored.latestReadingTime);
        // A column that was never set reads back as the empty string, not null.
        assertEquals("", stored.string_extra_params1);

        // The count returned by delete is checked against the table size afterwards, and a null
        // argument deletes nothing.
        assertEquals(1, NotificationManager.delete(stored));
        assertEquals(0, NotificationManager.getDaoSession().getBookShelfDao().count());
        assertEquals(0, NotificationManager.delete(null));
    }
}
