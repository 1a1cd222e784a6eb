/*
 * Gives a plain View its own NightStyle, returned by nightStyle(), so the Themed default methods
 * swap its background between day and night.
 */
package com.dralaro.reader.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A View that follows the reading theme's night mode. */
public class ThemeView extends View implements NightStyle.Themed {
    private final NightStyle nightStyle = new NightStyle(this);

    public ThemeView(Context context) {
        super(context);
    }

    public ThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ThemeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public NightStyle nightStyle() {
        return nightStyle;
    }
}
