/*
 * Gives a FrameLayout its own NightStyle, so the Themed default methods switch its look and pass
 * the mode on to its Themed children.
 */
package com.dralaro.reader.theme;

import android.content.Context;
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

    /**
     * Reports the mode last set through applyNightMode; false until one is applied.
     */
    public boolean isNightMode() {
        return nightStyle.isNight();
    }

    @Override
    public NightStyle nightStyle() {
        return nightStyle;
    }
}
