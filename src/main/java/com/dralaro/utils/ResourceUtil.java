/*
 * Thin accessors for application resources, plus factories for drawables and paints. Every
 * resource lookup goes through Util.getApp(), which sets up the application reference on first
 * use, so these methods need no Context argument. Each paint or drawable call builds a new object,
 * so callers can change what they receive without affecting other callers.
 */
package com.dralaro.utils;

import android.annotation.TargetApi;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;

public class ResourceUtil {

    /**
     * Template that getPaint copies; any change made to it shows up in every paint created
     * afterwards.
     */
    public static final Paint defaultPaint = new Paint();

    public static int getColor(int resId) {
        return Util.getApp().getResources().getColor(resId);
    }

    /**
     * The dimension is converted to a whole number of pixels rather than returned as a float.
     */
    public static int getDimen(int resId) {
        return Util.getApp().getResources().getDimensionPixelSize(resId);
    }

    public static Drawable getDrawable(int drawableId) {
        return Util.getApp().getResources().getDrawable(drawableId);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static Drawable getGradientBg(float cornerRadius, GradientDrawable.Orientation orientation, int[] colors) {
        GradientDrawable gradientDrawable = new GradientDrawable(orientation, colors);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(cornerRadius);
        return gradientDrawable;
    }

    public static Paint getPaint() {
        return getPaint(0);
    }

    public static Drawable getShapeRoundBg(int strokeWidth, int strokeColor, float cornerRadius, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();// 创建drawable
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    public static String getString(int resId) {
        return Util.getApp().getResources().getString(resId);
    }

    public static CharSequence[] getTextArray(int resId) {
        return Util.getApp().getResources().getTextArray(resId);
    }

    /**
     * The copy's flags are replaced by the given ones plus dithering, so getPaint() yields a paint
     * whose only flag is DITHER_FLAG.
     */
    public static Paint getPaint(int flag) {
        Paint paint = new Paint(defaultPaint);
        paint.setFlags(flag | Paint.DITHER_FLAG);
        return paint;
    }

    public static String getString(int resId, Object... args) {
        return Util.getApp().getResources().getString(resId, args);
    }
}
