package com.dralaro.reader.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView that follows the reading theme's night mode. */
public class ThemeTextView extends TextView implements NightStyle.Themed {
    private final NightStyle nightStyle = new NightStyle(this);

    public ThemeTextView(Context context) {
        super(context);
    }

    public ThemeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ThemeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setNightBackground(Drawable drawable) {
        nightStyle.setNightBackground(drawable);
    }

    public void setNightBackgroundColor(int color) {
        nightStyle.setNightBackground(NightStyle.colorDrawable(color));
    }

    public void setNightTextColor(int color) {
        nightStyle.setNightTextColor(color);
    }

    @Override
    public boolean applyNightMode(boolean night) {
        return nightStyle.applyNightMode(night);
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
