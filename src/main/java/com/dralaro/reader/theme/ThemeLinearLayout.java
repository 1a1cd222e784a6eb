package com.dralaro.reader.theme;

import android.animation.LayoutTransition;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A LinearLayout that follows the reading theme's night mode. */
public class ThemeLinearLayout extends LinearLayout implements NightStyle.Themed {
    private final NightStyle nightStyle = new NightStyle(this);

    public ThemeLinearLayout(Context context) {
        super(context);
    }

    public ThemeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ThemeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setNightBackground(Drawable drawable) {
        nightStyle.setNightBackground(drawable);
    }

    public void setNightBackgroundColor(int color) {
        nightStyle.setNightBackground(NightStyle.colorDrawable(color));
    }

    /** Children appearing, leaving and moving in this layout animate on this curve. */
    public void setAnimInterpolator(TimeInterpolator interpolator) {
        LayoutTransition transition = new LayoutTransition();
        transition.setInterpolator(LayoutTransition.APPEARING, interpolator);
        transition.setInterpolator(LayoutTransition.DISAPPEARING, interpolator);
        transition.setInterpolator(LayoutTransition.CHANGE_APPEARING, interpolator);
        transition.setInterpolator(LayoutTransition.CHANGE_DISAPPEARING, interpolator);
        setLayoutTransition(transition);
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
