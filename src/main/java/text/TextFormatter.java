package text;

/** Server text for display: written "\n" escapes become line breaks, outer blanks go. */
public class TextFormatter {

    public static String format(String text) {
        return text == null ? "" : text.replace("\\n", "\n").trim();
    }
}
