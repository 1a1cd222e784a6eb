package app.audio;

import android.content.Context;
import android.text.TextUtils;

import com.dralaro.utils.FileUtil;
import com.dralaro.utils.Util;

import java.io.File;
import java.util.List;

import audioplay.AudioChapter;

/**
 * The app's storage directories, and the audio book data kept in them.
 */
public class AudioHelper {
    public static void init() {
        FileUtil.createOrExistsDir(getTempDirPath());
    }

    /** Directory of the books' stored files (as the reader engine keeps them); ends with a separator. */
    public static String getBookDir() {
        return Util.getApp().getFilesDir() + File.separator + "book" + File.separator;
    }

    /**
     * Ends with a separator.
     */
    public static String getBasePath() {
        Context context = Util.getApp();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getPath() + File.separator;
    }

    /**
     * A cover URL as views keep it: "" when there is none.
     */
    public static String formatUrl(String url) {
        return TextUtils.isEmpty(url) ? "" : url;
    }

    public static String getTempDirPath() {
        return getBasePath() + "temp" + File.separator;
    }

    /**
     * Audio files downloaded for playing; ends with a separator.
     */
    public static String getCacheDir() {
        return getBasePath() + "audio" + File.separator;
    }

    /**
     * Bookshelf role images, one folder per actor and costume; ends with a separator.
     */
    public static String getRoleDir() {
        return getBasePath() + "role" + File.separator;
    }

    /**
     * Local file the notification keeps a cover under; "" without a URL.
     */
    public static String getCoverPath(String coverUrl) {
        if (TextUtils.isEmpty(coverUrl)) {
            return "";
        }
        return getBasePath() + "cover" + File.separator + Integer.toHexString(coverUrl.hashCode());
    }

    /**
     * Chapters of the audio book known so far, 0 before its list was loaded.
     */
    public static int getChapterCount(int bookId) {
        List<AudioChapter> chapters = AudioManager.getChapters(bookId);
        return chapters == null ? 0 : chapters.size();
    }
}
