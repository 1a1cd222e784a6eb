package role;

import stat.StatUtil;

/**
 * Reports that the shelf role of a book was shown.
 */
public class RoleShowRecorder {
    public static void onRoleShown(int bookId) {
        StatUtil.onEvent("书架角色展示", "bookId", bookId);
    }
}
