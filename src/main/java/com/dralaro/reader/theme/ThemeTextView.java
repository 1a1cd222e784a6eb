/*
 * A TextView with its own NightStyle, so the Themed default methods can swap its text colour and
 * background between day and night.
 */
package com.dralaro.reader.theme;

import android.content.Context;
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

    /**
     * The day colours are the text colours the view has when this is first called.
     */
    public void setNightTextColor(int color) {
        nightStyle.setNightTextColor(color);
    }

    @Override
    public NightStyle nightStyle() {
        return nightStyle;
    }
}
