/*
 * Remembers the book id, chapter name and leave time when the reader page is left, so the last
 * read book can be offered again. It saves only when a book is open and ReadingState allows
 * restoring, and it clears everything once the book is finished. Readers filter the id against the
 * bookshelf, and isReadTimeout checks against the 20-minute limit.
 */
package app.session;

import app.prefs.PrefKeys;
import bookshelf.BookShelfRepository;
import reading.ReadingState;

/**
 * 阅读器页面离开时，保存书籍ID和章节名称
 */
public class LeavingReadPageStore {
    /**
     * 离开阅读页面的超时时长（毫秒）
     */
    public final static long readTimeoutMs = 20 * 60000L;
    public final static long oneMinuteMs = 60000L;

    public static void onReadPageLeave() {
        LeavingReadPageStore.saveLeavingReadPage();
    }

    /**
     * 清除记住的离开阅读页面信息，并重置首页Tab位置
     */
    public static void clearLeavingReadPage() {
        // Also resets the main tab position key that AppLeaveStore writes.
        PrefKeys.appPrefs.putInt("MAIN_TAB_LAST_POSITION", 1);
        PrefKeys.appPrefs.putInt("READING_BOOK_ID_LEAVING_READ_PAGE", 0);
        PrefKeys.appPrefs.putString("READING_CHAPTER_NAME_LEAVING_READ_PAGE", "");
        PrefKeys.appPrefs.putLong("TIMESTAMP_LEAVING_READ_PAGE", 0L);
    }

    public static void saveLeavingReadPage() {
        int bookId = ReadingState.getBookId();
        // Nothing is saved for a non-positive id or a state that cannot be restored, so earlier
        // saved values remain.
        if (bookId > 0 && ReadingState.canRestore()) {
            PrefKeys.appPrefs.putInt("READING_BOOK_ID_LEAVING_READ_PAGE", bookId);
            PrefKeys.appPrefs.putString("READING_CHAPTER_NAME_LEAVING_READ_PAGE", ReadingState.getChapterName());
            PrefKeys.appPrefs.putLong("TIMESTAMP_LEAVING_READ_PAGE", System.currentTimeMillis());
        }
        // A finished book clears the record, including values just written above.
        if (ReadingState.isFinished()) {
            clearLeavingReadPage();
        }
    }

    public static int getLastBookId() {
        int bookId = PrefKeys.appPrefs.getInt("READING_BOOK_ID_LEAVING_READ_PAGE", 0);
        // Returns 0 when the saved book is no longer on the bookshelf.
        return BookShelfRepository.contains(bookId) ? bookId : 0;
    }

    public static String getLastChapterName() {
        PrefKeys.appPrefs.getString("READING_CHAPTER_NAME_LEAVING_READ_PAGE", "");
        return PrefKeys.appPrefs.getString("READING_CHAPTER_NAME_LEAVING_READ_PAGE", "");
    }

    public static boolean isReadTimeout() {
        long lastLeaveReadTime = PrefKeys.appPrefs.getLong("TIMESTAMP_LEAVING_READ_PAGE", 0L);

        // A zero timestamp never times out. Leaving 25 minutes ago gives 1,500,000 ms, which is
        // over 1,200,000 ms, so the result is true.
        return lastLeaveReadTime > 0 && System.currentTimeMillis() - lastLeaveReadTime > readTimeoutMs;
    }
}
