/*
 * Remembers in app prefs when the app was left, which book was being read and which main tab was
 * shown. It writes these whenever the app goes to the background or stops. clearExpiredAppState
 * resets the tab and book once the reading timeout has passed, and restoreLastBook reopens a saved
 * book only if it is still on the bookshelf.
 */
package app.session;

import app.prefs.PrefKeys;
import app.router.RouteLauncher;
import bookshelf.BookShelfRepository;
import com.dralaro.framework.model.AbsAppHelper;
import com.dralaro.reader.homeframe.model.MainTabConfig;
import com.dralaro.utils.ActivityUtil;
import reading.ReadingState;

/**
 * 离开App时保存当前阅读的书籍ID和时间，用于再次进入时恢复
 */
public class AppLeaveStore {

    public static int getMainTabPosition() {
        // Defaults to tab 1 when nothing was saved.
        return PrefKeys.appPrefs.getInt("MAIN_TAB_LAST_POSITION", 1);
    }

    /**
     * 若上次离开App超时则清除记住的Tab位置和阅读书籍
     */
    public static void clearExpiredAppState() {
        long lastLeaveAppTime = PrefKeys.appPrefs.getLong("TIMESTAMP_LEAVING_APP", 0L);
        // A zero timestamp means nothing was saved. Otherwise, with the 20-minute timeout, leaving
        // 21 minutes ago clears the state and leaving 19 minutes ago keeps it.
        if (lastLeaveAppTime > 0 && System.currentTimeMillis() - lastLeaveAppTime > LeavingReadPageStore.readTimeoutMs) {
            PrefKeys.appPrefs.putInt("MAIN_TAB_LAST_POSITION", 1);
            PrefKeys.appPrefs.putInt("READING_BOOK_ID_LEAVING_APP", 0);
        }
    }

    public static void onAppBackground() {
        saveAppLeaveState();
    }

    public static void onAppStop() {
        saveAppLeaveState();
    }

    public static void saveAppLeaveState() {
        PrefKeys.appPrefs.putLong("TIMESTAMP_LEAVING_APP", System.currentTimeMillis());
        PrefKeys.appPrefs.putInt("READING_BOOK_ID_LEAVING_APP", ReadingState.getBookId());
        PrefKeys.appPrefs.putInt("MAIN_TAB_LAST_POSITION", MainTabConfig.currentPosition);
    }

    public static void restoreLastBook() {
        int lastBookId = PrefKeys.appPrefs.getInt("READING_BOOK_ID_LEAVING_APP", 0);
        // Only positive ids still on the bookshelf are reopened.
        if (lastBookId > 0 && BookShelfRepository.contains(lastBookId)) {
            RouteLauncher.openReadingBook(lastBookId);
            // Zero enter and exit animations open the book without a visible transition.
            ActivityUtil.overridePendingTransition(AbsAppHelper.getCurActivity(), 0, 0);
        }
    }
}
