package com.dralaro.reader.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A FrameLayout that follows the reading theme's night mode. */
public class ThemeFrameLayout extends FrameLayout implements NightStyle.Themed {
    private final NightStyle nightStyle = new NightStyle(this);

    public ThemeFrameLayout(Context context) {
        super(context);
    }

    public ThemeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ThemeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setNightBackground(Drawable drawable) {
        nightStyle.setNightBackground(drawable);
    }

    public void setNightBackgroundColor(int color) {
        nightStyle.setNightBackground(NightStyle.colorDrawable(color));
    }

    @Override
    public boolean applyNightMode(boolean night) {
        return nightStyle.applyNightMode(night);
    }

    public boolean isNightMode() {
        return nightStyle.isNight();
    }

    public boolean setNightMode(boolean night) {
        return applyNightMode(night);
    }

    public void updateTheme(boolean night) {
        applyNightMode(night);
    }

    public void applyNightTheme(boolean night) {
        applyNightMode(night);
    }

    public boolean applyTheme(boolean isConfigChange) {
        return nightStyle.applyTheme(isConfigChange);
    }

    public void applyThemeAlpha(int alpha) {
        nightStyle.applyThemeAlpha(alpha);
    }
}
