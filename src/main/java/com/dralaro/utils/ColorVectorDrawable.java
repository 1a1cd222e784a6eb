package com.dralaro.utils;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.PathParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * 矢量图，可按 path 的 name 单独改色
 */
public class ColorVectorDrawable extends Drawable {
    private static final String NS = "http://schemas.android.com/apk/res/android";

    public final ArrayList<ColorPath> paths = new ArrayList<>();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Matrix matrix = new Matrix();
    public float viewportWidth;
    public float viewportHeight;
    public int width;
    public int height;

    public static class ColorPath {
        public String name;
        public Path path;
        public int color;

        public void setColor(int color) {
            this.color = color;
        }
    }

    /** Reads the <vector> resource; null when it cannot be read. */
    public static ColorVectorDrawable create(Resources res, int resId, Resources.Theme theme) {
        try (XmlResourceParser parser = res.getXml(resId)) {
            ColorVectorDrawable drawable = new ColorVectorDrawable();
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("vector".equals(parser.getName())) {
                    drawable.viewportWidth = parser.getAttributeFloatValue(NS, "viewportWidth", 0);
                    drawable.viewportHeight = parser.getAttributeFloatValue(NS, "viewportHeight", 0);
                    drawable.width = dimension(res, parser, "width");
                    drawable.height = dimension(res, parser, "height");
                } else if ("path".equals(parser.getName())) {
                    ColorPath colorPath = new ColorPath();
                    colorPath.name = parser.getAttributeValue(NS, "name");
                    colorPath.path = PathParser.createPathFromPathData(parser.getAttributeValue(NS, "pathData"));
                    int colorRes = parser.getAttributeResourceValue(NS, "fillColor", 0);
                    colorPath.color = colorRes != 0 ? res.getColor(colorRes, theme)
                            : parser.getAttributeIntValue(NS, "fillColor", 0);
                    drawable.paths.add(colorPath);
                }
            }
            return drawable;
        } catch (Exception e) {
            return null;
        }
    }

    private static int dimension(Resources res, XmlResourceParser parser, String attr) {
        String value = parser.getAttributeValue(NS, attr);
        if (value == null) {
            return -1;
        }
        float number = Float.parseFloat(value.replaceAll("[a-z]+$", ""));
        return Math.round(value.endsWith("px") ? number : number * res.getDisplayMetrics().density);
    }

    public Object getTarget(String name) {
        for (ColorPath colorPath : paths) {
            if (name.equals(colorPath.name)) {
                return colorPath;
            }
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (viewportWidth <= 0 || viewportHeight <= 0) {
            return;
        }
        matrix.setScale(bounds.width() / viewportWidth, bounds.height() / viewportHeight);
        matrix.postTranslate(bounds.left, bounds.top);
        Path drawPath = new Path();
        for (ColorPath colorPath : paths) {
            drawPath.reset();
            colorPath.path.transform(matrix, drawPath);
            paint.setColor(colorPath.color);
            canvas.drawPath(drawPath, paint);
        }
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
