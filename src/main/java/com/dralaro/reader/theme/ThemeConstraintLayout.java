/*
 * Gives a ConstraintLayout its own NightStyle, returned by nightStyle(), so the Themed default
 * methods switch its look and pass the mode on to its Themed children.
 */
package com.dralaro.reader.theme;

import android.content.Context;
import android.util.AttributeSet;
import androidx.constraintlayout.widget.ConstraintLayout;

/** A ConstraintLayout that follows the reading theme's night mode. */
public class ThemeConstraintLayout extends ConstraintLayout implements NightStyle.Themed {
    /**
     * Created with the view so that the mode and the saved day looks last for the view's lifetime.
     */
    private final NightStyle nightStyle = new NightStyle(this);

    public ThemeConstraintLayout(Context context) {
        super(context);
    }

    public ThemeConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public NightStyle nightStyle() {
        return nightStyle;
    }
}
