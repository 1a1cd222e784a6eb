package app.theme;

import android.graphics.drawable.Drawable;

/**
 * How a themed list section (ThemedContainer) is painted: insets, background card, images and the
 * padding of its content.
 */
public class ThemeParams {
    public int insetTop;
    public int insetBottom;
    public int insetHorizontal;
    public int backgroundColor;
    public int borderWidth;
    public int borderColor;
    public int topLeftRadius;
    public int topRightRadius;
    public int bottomLeftRadius;
    public int bottomRightRadius;
    public Drawable coverDrawable;
    public Drawable imageDrawable;
    // 1 top, 2 center, 3 bottom
    public int imageGravity = 1;
    public int paddingHorizontal;
    public int paddingTop;
    public int paddingBottom;
    public int contentPadding;
    public int gap;
    public int labelBgColor;
    public int themeColor; // 话题链接、星级的主题色，0 用默认色
}
