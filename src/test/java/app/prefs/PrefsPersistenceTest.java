/*
 * Writes to MMKV-backed preference stores, then initializes MMKV again as a process start would.
 * It checks that each value is read back from the right store. SystemNormalPrefs sees appPrefs'
 * values, and clearing it empties them. The night-mode flag stays only in readConfigPrefs.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsPersistenceTest {
    @Test
    public void storesKeepValuesPerIdAcrossRestart() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        PrefKeys.appPrefs.putLong("TIMESTAMP_LEAVING_APP", 1700000000123L);
        PrefKeys.appPrefs.putInt("MAIN_TAB_LAST_POSITION", 3);
        PrefKeys.readConfigPrefs.putBoolean(PrefKeys.READ_CONFIG_NIGHT_MODE, true);

        // A new process start: the stores read their files again.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        SystemNormalPrefs normal = SystemNormalPrefs.getInstance();
        assertEquals(1700000000123L, normal.getLong("TIMESTAMP_LEAVING_APP", 0L));
        assertEquals(3, normal.getInt("MAIN_TAB_LAST_POSITION", 1));
        assertTrue(PrefKeys.readConfigPrefs.getBoolean(PrefKeys.READ_CONFIG_NIGHT_MODE, false));
        // The key is the same but the store differs: userPrefs is kept apart from readConfigPrefs.
        assertFalse(PrefKeys.userPrefs.contains(PrefKeys.READ_CONFIG_NIGHT_MODE));

        normal.clear();
        // After clear the stored 3 is gone and the default 1 comes back.
        assertEquals(1, PrefKeys.appPrefs.getInt("MAIN_TAB_LAST_POSITION", 1));
    }
}
