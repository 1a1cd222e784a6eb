package com.dralaro.utils;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.PathParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * A vector drawable read from a vector XML resource whose named paths can be recoloured one by one
 * (getTarget(name) gives the path). Paths are drawn filled, scaled from the viewport to the bounds.
 */
public class ColorVectorDrawable extends Drawable {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    /** One named, filled path of the drawable. */
    public class ColorPath {
        public final String name;
        final Path path;
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ColorPath(String name, Path path, int color) {
            this.name = name;
            this.path = path;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
        }

        public void setColor(int color) {
            paint.setColor(color);
            invalidateSelf();
        }
    }

    private final ArrayList<ColorPath> paths = new ArrayList<>();
    private int width;
    private int height;
    private float viewportWidth;
    private float viewportHeight;

    /** Null when the resource can't be read as a vector. */
    public static ColorVectorDrawable create(Resources res, int resId, Resources.Theme theme) {
        try (XmlResourceParser parser = res.getXml(resId)) {
            ColorVectorDrawable drawable = new ColorVectorDrawable();
            float density = res.getDisplayMetrics().density;
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("vector".equals(parser.getName())) {
                    drawable.width = Math.round(number(parser.getAttributeValue(ANDROID, "width")) * density);
                    drawable.height = Math.round(number(parser.getAttributeValue(ANDROID, "height")) * density);
                    drawable.viewportWidth = number(parser.getAttributeValue(ANDROID, "viewportWidth"));
                    drawable.viewportHeight = number(parser.getAttributeValue(ANDROID, "viewportHeight"));
                } else if ("path".equals(parser.getName())) {
                    String data = parser.getAttributeValue(ANDROID, "pathData");
                    if (data == null) {
                        continue;
                    }
                    drawable.paths.add(drawable.new ColorPath(parser.getAttributeValue(ANDROID, "name"),
                            PathParser.createPathFromPathData(data), color(res, parser, theme)));
                }
            }
            return drawable.viewportWidth > 0 && drawable.viewportHeight > 0 ? drawable : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static float number(String value) {
        if (value == null) {
            return 0;
        }
        int end = 0;
        while (end < value.length() && (Character.isDigit(value.charAt(end)) || value.charAt(end) == '.')) {
            end++;
        }
        return end == 0 ? 0 : Float.parseFloat(value.substring(0, end));
    }

    private static int color(Resources res, XmlResourceParser parser, Resources.Theme theme) {
        int id = parser.getAttributeResourceValue(ANDROID, "fillColor", 0);
        if (id != 0) {
            return res.getColor(id, theme);
        }
        String value = parser.getAttributeValue(ANDROID, "fillColor");
        return value == null ? 0 : android.graphics.Color.parseColor(value);
    }

    /** The path of that name, or null. */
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
        Rect bounds = getBounds();
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        canvas.scale(bounds.width() / viewportWidth, bounds.height() / viewportHeight);
        for (ColorPath path : paths) {
            canvas.drawPath(path.path, path.paint);
        }
        canvas.restore();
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
        for (ColorPath path : paths) {
            path.paint.setAlpha(alpha);
        }
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        for (ColorPath path : paths) {
            path.paint.setColorFilter(colorFilter);
        }
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
