/*
 * Keeps a view's day and night look and paints one of them by the current mode. The setters record
 * a night background, text colour or tint, save the day value on first use, and repaint at once.
 * Each Themed view owns one NightStyle, and the interface's default methods forward all theme
 * calls to it, so the aliases end in applyNightMode or applyTheme. Changing mode repaints the view
 * and then passes the new mode to each direct child that is Themed, which repeats the step further
 * down.
 */
package com.dralaro.reader.theme;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** The day and night looks of one theme view; applying a mode paints the view and its theme children. */
public class NightStyle {

    /** A view that follows the reading theme's night mode. */
    public interface Themed {
        /**
         * Must return the same instance on every call, since the mode and the saved day looks live
         * in it.
         */
        NightStyle nightStyle();

        default boolean applyNightMode(boolean night) {
            return nightStyle().applyNightMode(night);
        }

        default boolean setNightMode(boolean night) {
            return applyNightMode(night);
        }

        default void updateTheme(boolean night) {
            applyNightMode(night);
        }

        default void applyNightTheme(boolean night) {
            applyNightMode(night);
        }

        default void setNightBackground(Drawable drawable) {
            nightStyle().setNightBackground(drawable);
        }

        default void setNightBackgroundColor(int color) {
            nightStyle().setNightBackground(new ColorDrawable(color));
        }

        default boolean applyTheme(boolean isConfigChange) {
            return nightStyle().applyTheme(isConfigChange);
        }

        default void applyThemeAlpha(int alpha) {
            nightStyle().applyThemeAlpha(alpha);
        }
    }

    private final View view;
    private boolean night;
    private Drawable dayBackground;
    private Drawable nightBackground;
    private ColorStateList dayTextColor;
    private Integer nightTextColor;
    private Integer nightTint;

    public NightStyle(View view) {
        this.view = view;
    }

    public void setNightBackground(Drawable drawable) {
        // The day background is captured only once, so later night backgrounds do not overwrite
        // it: set night A, then night B, and day still restores the original.
        if (dayBackground == null) {
            dayBackground = view.getBackground();
        }
        nightBackground = drawable;
        apply();
    }

    public void setNightTextColor(int color) {
        // The day colours are captured once from the view, which must be a TextView for this cast.
        if (dayTextColor == null) {
            dayTextColor = ((TextView) view).getTextColors();
        }
        nightTextColor = color;
        apply();
    }

    public void setNightTint(int color) {
        nightTint = color;
        apply();
    }

    public boolean isNight() {
        return night;
    }

    public boolean applyNightMode(boolean night) {
        // The starting mode is day (false); asking for the current mode returns false and skips
        // the repaint and the children.
        if (this.night == night) {
            return false;
        }
        this.night = night;
        apply();
        // Only direct children are visited here; deeper levels are reached through each child's
        // own applyNightMode.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof Themed) {
                    ((Themed) group.getChildAt(i)).applyNightMode(night);
                }
            }
        }
        return true;
    }

    /** Repaints the current mode (after a configuration change the views may have been reset). */
    public boolean applyTheme(boolean isConfigChange) {
        // Repaints whatever the argument is, and always returns true.
        apply();
        return true;
    }

    public void applyThemeAlpha(int alpha) {
        Drawable background = view.getBackground();
        if (background != null) {
            // mutate keeps the alpha change from reaching other views that share this drawable's
            // state.
            background.mutate().setAlpha(alpha);
        }
    }

    private void apply() {
        // Each part is repainted only once its night value has been set, so parts never set keep
        // whatever the view already has.
        if (nightBackground != null) {
            view.setBackground(night ? nightBackground : dayBackground);
        }
        if (nightTextColor != null) {
            if (night) {
                ((TextView) view).setTextColor(nightTextColor);
            } else {
                ((TextView) view).setTextColor(dayTextColor);
            }
        }
        if (nightTint != null) {
            if (night) {
                ((ImageView) view).setColorFilter(nightTint);
            } else {
                ((ImageView) view).clearColorFilter();
            }
        }
    }
}
