package app.channel.loader;

import app.text.BookJsonParser;

/**
 * The book JSON parser under the name the book detail page uses.
 */
public class BookDataParser extends BookJsonParser {
}
