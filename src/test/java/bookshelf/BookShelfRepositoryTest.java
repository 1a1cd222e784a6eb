/*
 * Checks BookShelfRepository on the database opened by NotificationManager. The BookShelf table is
 * wiped before each test, so counts start at zero. One test covers re-adding a shelved book and
 * the newest-first order of loadAllBooks. The other covers deleting some of the books and the
 * callback deleteBooks delivers on the main looper.
 */
package bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dralaro.reader.bookshelf.model.bean.db.BookShelf;
import com.dralaro.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.bookshelf.item.BookShelfItem;
import app.list.ListItem;
import db.NotificationManager;

@RunWith(RobolectricTestRunner.class)
public class BookShelfRepositoryTest {
    @Before
    public void openDatabase() {
        Util.app = RuntimeEnvironment.getApplication();
        NotificationManager.init();
        // The tests share one database, so leftover rows from another test would change the
        // counts.
        NotificationManager.getDaoSession().getBookShelfDao().deleteAll();
    }

    @Test
    public void addingAgainRefreshesTheOneEntryAndShelfListsNewestReadFirst() throws Exception {
        assertEquals(1, BookShelfRepository.addToShelf(1, "一", "c1", 30, false, true, 1));
        // The short sleeps keep the writes apart in time, so the newest-first order below is
        // decided.
        Thread.sleep(2);
        assertEquals(1, BookShelfRepository.addBook(2, "二", "c2", true, 2));
        Thread.sleep(2);
        // Book 1 is added again under a new name. It updates its existing row rather than adding
        // one, so two items remain and book 1 moves to the front.
        assertEquals(1, BookShelfRepository.addToShelf(1, "一改", "c1", 10, false, true, 1));

        List<ListItem> items = BookShelfRepository.loadAllBooks();
        assertEquals(2, items.size());
        BookShelfItem first = (BookShelfItem) items.get(0);
        assertEquals(1, first.bookId);
        assertEquals("一改", first.bookName);
        // Book 2, added with true, is expected to read back as audio.
        assertTrue(((BookShelfItem) items.get(1)).isAudio());
        assertTrue(BookShelfRepository.isInShelf(2));
    }

    @Test
    public void deleteRemovesOnlyTheGivenBooksThenCallsBackOnMainThread() throws Exception {
        BookShelfRepository.addBook(1, "一", null, false, 1);
        BookShelfRepository.addBook(2, "二", null, false, 1);
        BookShelfRepository.addBook(3, "三", null, false, 1);
        AtomicBoolean done = new AtomicBoolean();
        BookShelfRepository.deleteBooks(Arrays.asList(1, 3), () -> done.set(Looper.myLooper() == Looper.getMainLooper()));
        // Waits up to about five seconds, idling the main looper each round so a callback posted
        // there can run.
        for (int i = 0; i < 500 && !done.get(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.get());
        assertFalse(BookShelfRepository.contains(1));
        assertFalse(BookShelfRepository.contains(3));
        BookShelf left = BookShelfRepository.findBook(2);
        assertEquals("二", left.name);
    }
}
