package format;

import text.TextFormatter;

/**
 * Something that can be placed into post text as a highlighted mention (a book, a talk).
 */
public interface Formattable {
    TextFormatter.FormatData formatData();

    CharSequence charSequence();

    int color();
}
