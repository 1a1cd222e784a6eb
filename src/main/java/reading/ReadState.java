package reading;

import app.prefs.PrefKeys;

/** Per-book ad mode (chapters unlocked by watching ads instead of paying). */
public class ReadState {
    private static String key(int bookId) {
        return "BOOK_AD_MODE_" + bookId;
    }

    /** Enters ad mode for the book after a chapter was unlocked by an ad. */
    public static boolean canRead(int bookId, int chapterId) {
        PrefKeys.userPrefs.putBoolean(key(bookId), true);
        return true;
    }

    /** Leaves ad mode: the book is read by paying again. */
    public static boolean isPaid(int bookId) {
        PrefKeys.userPrefs.putBoolean(key(bookId), false);
        return true;
    }

    public static boolean isAdState(int bookId) {
        return PrefKeys.userPrefs.getBoolean(key(bookId), false);
    }
}
