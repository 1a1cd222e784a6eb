package skin;

public class SkinConstants {
    /** A colour the skin leaves unset: the page's default colour applies. */
    public static final int NO_COLOR = 0x00000001;
}
