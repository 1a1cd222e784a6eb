package page;

/**
 * Ids of pages as the skin and statistics servers know them.
 */
public class PageIdUtil {
    public static String buildPageId(int id) {
        return String.valueOf(id);
    }
}
