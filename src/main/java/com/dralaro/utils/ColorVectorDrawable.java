package com.dralaro.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * An icon whose named paths can be given a colour. Paths are not told apart here: a colour set
 * on any named path tints the whole icon (the icons are single-colour).
 */
public class ColorVectorDrawable extends InsetDrawable {

    public ColorVectorDrawable(Drawable drawable) {
        super(drawable, 0);
    }

    /**
     * Null when the resource can't be loaded.
     */
    public static ColorVectorDrawable create(Resources res, int resId, Resources.Theme theme) {
        try {
            Drawable drawable = ResourcesCompat.getDrawable(res, resId, theme);
            return drawable == null ? null : new ColorVectorDrawable(DrawableCompat.wrap(drawable.mutate()));
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public Object getTarget(String name) {
        return new ColorPath();
    }

    public class ColorPath {

        public void setColor(int color) {
            DrawableCompat.setTint(getDrawable(), color);
        }
    }
}
