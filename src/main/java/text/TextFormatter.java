package text;

/** Server text for display: written "\n" escapes become line breaks, outer blanks go. */
public class TextFormatter {

    public static String format(String text) {
        return text == null ? "" : text.replace("\\n", "\n").trim();
    }

    /** A mention placed in text: what it shows and in which colour. */
    public static class FormatData {
        public final CharSequence text;
        public final int color;

        public FormatData(CharSequence text, int color) {
            this.text = text;
            this.color = color;
        }
    }
}
