/*
 * Gives a RelativeLayout its own NightStyle, returned by nightStyle(), so the Themed default
 * methods switch its look and pass the mode on to its Themed children.
 */
package com.dralaro.reader.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A RelativeLayout that follows the reading theme's night mode. */
public class ThemeRelativeLayout extends RelativeLayout implements NightStyle.Themed {
    private final NightStyle nightStyle = new NightStyle(this);

    public ThemeRelativeLayout(Context context) {
        super(context);
    }

    public ThemeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ThemeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public NightStyle nightStyle() {
        return nightStyle;
    }
}
