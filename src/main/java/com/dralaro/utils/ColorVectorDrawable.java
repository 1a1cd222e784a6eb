package com.dralaro.utils;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.PathParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * A vector drawable whose named paths can be recoloured one by one (group transforms are not applied).
 */
public class ColorVectorDrawable extends Drawable {
    private static final String NS = "http://schemas.android.com/apk/res/android";

    public static class ColorPath {
        public final String name;
        final Path path;
        int color;

        ColorPath(String name, Path path, int color) {
            this.name = name;
            this.path = path;
            this.color = color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }

    private final List<ColorPath> paths = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float viewportWidth = 1, viewportHeight = 1;
    private int width = -1, height = -1;

    /** Reads the vector XML; null when the resource is not a vector. */
    public static ColorVectorDrawable create(Resources res, int resId, Resources.Theme theme) {
        ColorVectorDrawable drawable = new ColorVectorDrawable();
        try (XmlResourceParser parser = res.getXml(resId)) {
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("vector".equals(parser.getName())) {
                    drawable.viewportWidth = parser.getAttributeFloatValue(NS, "viewportWidth", 1);
                    drawable.viewportHeight = parser.getAttributeFloatValue(NS, "viewportHeight", 1);
                    drawable.width = dp(res, parser.getAttributeValue(NS, "width"));
                    drawable.height = dp(res, parser.getAttributeValue(NS, "height"));
                } else if ("path".equals(parser.getName())) {
                    String data = parser.getAttributeValue(NS, "pathData");
                    int colorRes = parser.getAttributeResourceValue(NS, "fillColor", 0);
                    String color = parser.getAttributeValue(NS, "fillColor");
                    int fill = colorRes != 0 ? res.getColor(colorRes, theme) : color != null && color.startsWith("#") ? Color.parseColor(color) : Color.TRANSPARENT;
                    drawable.paths.add(new ColorPath(parser.getAttributeValue(NS, "name"), PathParser.createPathFromPathData(data), fill));
                }
            }
        } catch (Exception e) {
            return null;
        }
        return drawable.paths.isEmpty() ? null : drawable;
    }

    /** "24.0dip" (or "24dp") in pixels. */
    private static int dp(Resources res, String value) {
        return value == null ? -1 : Math.round(Float.parseFloat(value.replaceAll("[^0-9.]", "")) * res.getDisplayMetrics().density);
    }

    public Object getTarget(String name) {
        for (ColorPath path : paths) {
            if (name.equals(path.name)) {
                return path;
            }
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        canvas.scale(getBounds().width() / viewportWidth, getBounds().height() / viewportHeight);
        for (ColorPath path : paths) {
            paint.setColor(path.color);
            canvas.drawPath(path.path, paint);
        }
        canvas.restoreToCount(save);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
