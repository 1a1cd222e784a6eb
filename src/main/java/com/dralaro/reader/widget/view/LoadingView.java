/*
 * Spins an indeterminate progress bar and tints it with the day or night color, chosen by the
 * night flag.
 */
package com.dralaro.reader.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 加载中的转圈：可设白天/夜间两种颜色，随夜间模式切换。
 */
public class LoadingView extends ProgressBar {
    public int dayColor;
    public int nightColor;
    public boolean night;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    /**
     * Uses one color for both modes.
     */
    public void setColor(int color) {
        setColors(color, color);
    }

    public void setColors(int dayColor, int nightColor) {
        this.dayColor = dayColor;
        this.nightColor = nightColor;
        applyColor();
    }

    public void setNight(boolean night) {
        this.night = night;
        applyColor();
    }

    public void setNightMode(boolean night) {
        setNight(night);
    }

    /**
     * Both setColors and setNight call this, so the tint is right whichever is called first. For
     * example, setColors(a, b) followed by setNight(true) tints with b.
     */
    private void applyColor() {
        setIndeterminateTintList(ColorStateList.valueOf(night ? nightColor : dayColor));
    }
}
