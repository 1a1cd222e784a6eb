/*
 * Checks SearchHistoryStore against a Robolectric database: saving dragon, sword and dragon leaves
 * two rows, the rows are still there after NotificationManager.init() runs a second time, and
 * clearRecords() empties the store.
 */
package history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralaro.reader.world.database.SearchRecord;
import com.dralaro.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import db.NotificationManager;

/** The search page's history: one row a keyword, kept in the database, cleared at once. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryStoreTest {

    @Before
    public void setUp() {
        // Util.app has to be set before NotificationManager.init() is called.
        Util.app = RuntimeEnvironment.getApplication();
        NotificationManager.init();
    }

    @Test
    public void keepsOneRowAKeywordAndClears() {
        SearchHistoryStore.saveRecord("dragon");
        SearchHistoryStore.saveRecord("sword");
        SearchHistoryStore.saveRecord("dragon");
        List<SearchRecord> records = SearchHistoryStore.loadRecords();
        assertEquals(2, records.size());

        // Calling init() again must not lose the saved rows.
        NotificationManager.init();
        assertEquals(2, SearchHistoryStore.loadRecords().size());

        SearchHistoryStore.clearRecords();
        assertTrue(SearchHistoryStore.loadRecords().isEmpty());
    }
}
