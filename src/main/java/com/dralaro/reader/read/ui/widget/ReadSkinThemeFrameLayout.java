package com.dralaro.reader.read.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dralaro.reader.theme.ThemeFrameLayout;

import reader.overlay.ReadSettings;
import reader.overlay.ThemeSettings;

/** A reading-menu panel: in day mode it takes the book skin's menu colour as its background. */
public class ReadSkinThemeFrameLayout extends ThemeFrameLayout {
    private ThemeSettings settings;

    public ReadSkinThemeFrameLayout(Context context) {
        super(context);
    }

    public ReadSkinThemeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadSkinThemeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReadSkinThemeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setThemeSettings(ThemeSettings settings) {
        this.settings = settings;
        applySkin();
    }

    public void setReadSettings(ThemeSettings settings) {
        setThemeSettings(settings);
    }

    public void applySettings(ThemeSettings settings) {
        setThemeSettings(settings);
    }

    @Override
    public boolean applyNightMode(boolean night) {
        boolean changed = super.applyNightMode(night);
        applySkin();
        return changed;
    }

    /** Here the flag is the night mode to show. */
    @Override
    public boolean applyTheme(boolean night) {
        return applyNightMode(night);
    }

    private void applySkin() {
        if (settings != null && settings.hasCustomStyle() && !ReadSettings.isNightMode()) {
            setBackgroundColor(settings.style.menuBackgroundColor);
        }
    }
}
