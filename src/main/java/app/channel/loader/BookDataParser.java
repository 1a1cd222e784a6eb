package app.channel.loader;

import android.text.TextUtils;

import app.text.BookJsonParser;
import bean.BookBean;

import org.json.JSONObject;

/**
 * The book JSON parser under the name the book detail page uses.
 */
public class BookDataParser extends BookJsonParser {
    public static BookBean parseBook(JSONObject item) {
        return parseBook(item, true);
    }

    /**
     * The update line of a serial book: "更新于" its update time (just the time when shortForm);
     * null when the book has no update time.
     */
    public static String getStatusText(boolean shortForm, String updateTime) {
        if (TextUtils.isEmpty(updateTime)) {
            return null;
        }
        return shortForm ? updateTime : "更新于" + updateTime;
    }
}
