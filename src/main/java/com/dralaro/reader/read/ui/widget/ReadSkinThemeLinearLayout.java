/*
 * Linear panel that takes the skin's card color as its background when given active theme
 * settings. Null or inactive settings leave the current background unchanged. setReadSettings and
 * setThemeSettings both lead to applySettings.
 */
package com.dralaro.reader.read.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dralaro.reader.theme.ThemeLinearLayout;

import reader.overlay.ThemeSettings;

/**
 * 阅读菜单的面板: 书有皮肤时用皮肤的卡片色作背景 (夜间模式由主题控件处理)
 */
public class ReadSkinThemeLinearLayout extends ThemeLinearLayout {

    public ReadSkinThemeLinearLayout(Context context) {
        super(context);
    }

    public ReadSkinThemeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadSkinThemeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReadSkinThemeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void applySettings(ThemeSettings settings) {
        // Nothing resets the background here, so moving from an active skin to none keeps the last
        // card color.
        if (settings != null && settings.isActive()) {
            setBackgroundColor(settings.style.cardBgColor);
        }
    }

    public void setReadSettings(ThemeSettings settings) {
        applySettings(settings);
    }

    public void setThemeSettings(ThemeSettings settings) {
        applySettings(settings);
    }
}
