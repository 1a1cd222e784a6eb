/*
 * Static record of the book on the reading page and its current chapter, shared by every caller in
 * the process: open starts a book with no chapter yet, update records progress, and close clears
 * it.
 */
package reading;

/**
 * 正在阅读的书: 离开阅读页时由 LeavingReadPageStore 记下
 */
public class ReadingState {
    private static int bookId;
    private static String chapterName = "";
    private static boolean finished;

    /**
     * Resets the chapter name and the finished flag so nothing from the previous book carries
     * over.
     */
    public static void open(int id) {
        bookId = id;
        chapterName = "";
        finished = false;
    }

    /** 阅读页关闭: 不再有正在阅读的书 */
    public static void close() {
        // Book id 0 with an empty name makes canRestore return false.
        open(0);
    }

    public static void update(int id, String name, boolean isFinished) {
        bookId = id;
        // Null becomes empty so the isEmpty call in canRestore never sees null.
        chapterName = name == null ? "" : name;
        finished = isFinished;
    }

    public static int getBookId() {
        return bookId;
    }

    public static String getChapterName() {
        return chapterName;
    }

    /**
     * Both parts are needed: update(12, "", false) leaves bookId 12, but this still returns false.
     */
    public static boolean canRestore() {
        return bookId > 0 && !chapterName.isEmpty();
    }

    public static boolean isFinished() {
        return finished;
    }
}
