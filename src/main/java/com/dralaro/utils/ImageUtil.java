/*
 * Builds and converts drawables: it draws a drawable into a bitmap, makes rounded-rectangle
 * backgrounds, tints drawables, and loads vector resources with an optional tint, bounds or colors
 * for named paths. Resources are loaded through ResourceUtil.getDrawable, or through
 * ColorVectorDrawable.create using the resources of Util.getApp(). The tinting helpers call mutate
 * before setting a color, so other users of the same resource keep their colors. Two small helpers
 * check whether a bitmap has been recycled and recycle it if not.
 */
package com.dralaro.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.VectorDrawable;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.core.graphics.drawable.DrawableCompat;

public class ImageUtil {
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // 取 drawable 的长宽
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        // 取 drawable 的颜色格式
        Bitmap.Config config =
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565;
        // 建立对应 Bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        // 建立对应 Bitmap 的 Canvas
        Canvas canvas = new Canvas(bitmap);
        // 把 drawable 内容画到画布
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 获取背景  getShapeRoundBg(1, R.color.common_line_1, 1.5F,R.color.transparent)R.color.common_bg_card
     *
     * @param stroke       边框尺寸
     * @param strokeColor  边框颜色
     * @param cornerRadius 圆圈尺寸
     * @param bgColor      background颜色
     * @return
     */
    public static Drawable getShapeRoundBg(int stroke, int strokeColor, float cornerRadius,
            int bgColor) {
        // stroke is a width in pixels and both colors are color int values, passed straight to
        // GradientDrawable.
        GradientDrawable result = new GradientDrawable();
        result.setShape(GradientDrawable.RECTANGLE);
        result.setCornerRadius(cornerRadius);
        result.setColor(bgColor);
        result.setStroke(stroke, strokeColor);
        return result;
    }

    public static VectorDrawable getVectorDrawable(int id) {
        // Throws ClassCastException if the resource does not load as a VectorDrawable.
        return (VectorDrawable) ResourceUtil.getDrawable(id);
    }

    public static final boolean isRecycle(Bitmap bitmap) {
        // A null bitmap counts as recycled, so one call covers both cases before use.
        return bitmap == null || bitmap.isRecycled();
    }

    public static final void recycle(Bitmap recycle) {
        if (recycle != null && !recycle.isRecycled()) {
            recycle.recycle();
        }
    }

    public static Drawable tintDrawable(Drawable drawable, @ColorInt int color) {
        // wrap lets DrawableCompat tint the drawable on every API level. mutate gives this
        // instance its own state, so the tint does not spread to other drawables loaded from the
        // same resource.
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        Drawable mutate = wrappedDrawable.mutate();
        DrawableCompat.setTint(mutate, color);
        return mutate;
    }

    public static VectorDrawable getVectorDrawable(int resId, @ColorInt int color) {
        // A size of 0 leaves the bounds unset.
        return getVectorDrawable(resId, color, 0);
    }

    public static VectorDrawable getVectorDrawable(int resId, @ColorInt int color, int size) {
        return getVectorDrawable(resId, color, size, size);
    }

    public static VectorDrawable getVectorDrawable(int resId, @ColorInt int color, int width,
            int height) {
        // mutate comes before setTint so that the shared resource state is not recolored.
        VectorDrawable vectorDrawable = (VectorDrawable) ResourceUtil.getDrawable(resId).mutate();
        vectorDrawable.setTint(color);
        // Bounds are set only when both sides are positive; otherwise the drawable's existing
        // bounds are kept.
        if (width > 0 && height > 0) {
            vectorDrawable.setBounds(0, 0, width, height);
        }
        return vectorDrawable;
    }

    public static Drawable getVectorDrawable(int resId, String key1, int colorValue1) {
        // A null key is skipped below, so this call recolors only the first path.
        return getVectorDrawable(resId, key1, colorValue1, null, 0);
    }

    public static Drawable getVectorDrawable(int resId, String key1, int colorValue1, String key2,
            int colorValue2) {
        return getVectorDrawable(resId, key1, colorValue1, key2, colorValue2, null, 0);
    }

    public static Drawable getVectorDrawable(int resId, String key1, int colorValue1, String key2,
            int colorValue2, String key3, int colorValue3) {
        // Returns null if the resource cannot be built as a ColorVectorDrawable.
        ColorVectorDrawable drawable = ColorVectorDrawable.create(Util.getApp().getResources(), resId, null);
        if (drawable == null) {
            return null;
        }
        // Each key names a path target. An empty key, or a key with no matching target, leaves
        // that path's color unchanged.
        if (!TextUtils.isEmpty(key1)) {
            ColorVectorDrawable.ColorPath target = (ColorVectorDrawable.ColorPath) drawable.getTarget(key1);
            if (target != null) {
                target.setColor(colorValue1);
            }
        }
        if (!TextUtils.isEmpty(key2)) {
            ColorVectorDrawable.ColorPath target = (ColorVectorDrawable.ColorPath) drawable.getTarget(key2);
            if (target != null) {
                target.setColor(colorValue2);
            }
        }
        if (!TextUtils.isEmpty(key3)) {
            ColorVectorDrawable.ColorPath target = (ColorVectorDrawable.ColorPath) drawable.getTarget(key3);
            if (target != null) {
                target.setColor(colorValue3);
            }
        }
        return drawable;
    }
}
