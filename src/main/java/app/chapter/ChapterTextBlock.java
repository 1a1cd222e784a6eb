/*
 * Text-type chapter-end block holding caption, footer, hint, note, label and tip strings, image
 * URLs, a count, an enabled flag and a tone.
 */
package app.chapter;

/**
 * <pre>
 *     desc   : 文本类型分块
 * </pre>
 */
public class ChapterTextBlock extends ChapterBlock {

    public static final int STYLE_PLAIN = 0;
    public static final int STYLE_BOLD = 1;
    public static final int STYLE_BANNER = 2;
    public static final int STYLE_BORDER = 3;

    public String caption;
    public String footer;
    public String hint;
    public String iconUrl;

    public String note;
    public int count;
    public String label;
    public boolean enabled;
    public String tip;
    public String coverUrl;

    public int tone;

    public ChapterTextBlock(String name, int type) {
        // flags, linked and extra all come from the type passed to ChapterBlock.
        super(name, type);
    }

}
