package config;

/**
 * Page geometry shared by the engine and its chapter model; set by the engine when the view is
 * measured or the style changes.
 */
public class LayoutConfig {
    public static int viewHeight;
    /** height of the header strip above the text */
    public static int headerHeight;
    public static int chapterPadding;
    public static int floatSpacing = Density.unit * 16;
    public static int bottomMargin;
    public static int tailMargin = Density.unit * 12;

    public static int contentTop() {
        return headerHeight;
    }
}
