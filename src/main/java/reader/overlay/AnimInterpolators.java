/*
 * Shared animation interpolator and background drawables for the reading menu. It provides one
 * decelerating interpolator (factor 1.5) under several names, dp conversion through Dimens, plain
 * color title-bar backgrounds and a panel background with rounded corners. The night variants use
 * ReadSettings.NIGHT_BG_COLOR.
 */
package reader.overlay;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import app.drawable.DrawableUtil;
import res.Dimens;

/**
 * 阅读菜单的动画插值器与菜单背景
 */
public class AnimInterpolators {
    /**
     * DEFAULT_INTERPOLATOR, MENU_SLIDE, interpolator and getDefault all give this same instance.
     */
    public static final Interpolator DEFAULT_INTERPOLATOR = new DecelerateInterpolator(1.5f);
    public static final Interpolator MENU_SLIDE = DEFAULT_INTERPOLATOR;
    public static final Interpolator interpolator = DEFAULT_INTERPOLATOR;

    public static Interpolator getDefault() {
        return DEFAULT_INTERPOLATOR;
    }

    public static int dp(float dp) {
        return Dimens.dp(dp);
    }

    /**
     * dp and dipToPx both return Dimens.dp of the same value.
     */
    public static int dipToPx(float dp) {
        return Dimens.dp(dp);
    }

    public static Drawable getTitleBarBackground(int color) {
        return new ColorDrawable(color);
    }

    /** 标题栏下的"更多"面板: 底部圆角 */
    public static Drawable getMenuBackground(int color) {
        return DrawableUtil.createRoundDrawable(color, Dimens.CORNER_RADIUS, false, true);
    }

    public static Drawable getTitleBarNightBackground() {
        return getTitleBarBackground(ReadSettings.NIGHT_BG_COLOR);
    }

    public static Drawable getMenuNightBackground() {
        return getMenuBackground(ReadSettings.NIGHT_BG_COLOR);
    }
}
