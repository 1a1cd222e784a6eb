/*
 * Remembers on this device, per content type, which items the user liked, stored as boolean
 * entries in the user's preferences.
 */
package like;

import app.prefs.PrefKeys;

/**
 * 本机记住的点赞（按类型：1 帖子，2 回复，3 插图），服务端成功后才记
 */
public class LikeCache {
    public static final int TYPE_TOPIC = 1;
    public static final int TYPE_REPLY = 2;

    private static String key(String likedId, int type) {
        // For example, topic abc is stored under LIKED_1_abc.
        return "LIKED_" + type + "_" + likedId;
    }

    public static void add(String likedId, int type) {
        PrefKeys.userPrefs.putBoolean(key(likedId, type), true);
    }

    public static void remove(String likedId, int type) {
        // Removing the entry, rather than storing false, makes isLiked fall back to its false
        // default.
        PrefKeys.userPrefs.remove(key(likedId, type));
    }

    public static boolean isLiked(String likedId, int type) {
        return likedId != null && PrefKeys.userPrefs.getBoolean(key(likedId, type), false);
    }
}
