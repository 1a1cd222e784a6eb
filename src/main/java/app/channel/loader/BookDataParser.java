package app.channel.loader;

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
}
