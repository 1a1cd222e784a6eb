/*
 * A LinearLayout with its own NightStyle for the Themed default methods, which can also animate
 * changes to its children.
 */
package com.dralaro.reader.theme;

import android.animation.LayoutTransition;
import android.animation.TimeInterpolator;
import android.content.Context;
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

    /** Children appearing, leaving and moving in this layout animate on this curve. */
    public void setAnimInterpolator(TimeInterpolator interpolator) {
        // A new transition replaces any earlier one, so only the last interpolator passed is used.
        LayoutTransition transition = new LayoutTransition();
        transition.setInterpolator(LayoutTransition.APPEARING, interpolator);
        transition.setInterpolator(LayoutTransition.DISAPPEARING, interpolator);
        transition.setInterpolator(LayoutTransition.CHANGE_APPEARING, interpolator);
        transition.setInterpolator(LayoutTransition.CHANGE_DISAPPEARING, interpolator);
        // The CHANGING transition type is left with its default interpolator; only the four types
        // set above use the given one.
        setLayoutTransition(transition);
    }

    @Override
    public NightStyle nightStyle() {
        return nightStyle;
    }
}
