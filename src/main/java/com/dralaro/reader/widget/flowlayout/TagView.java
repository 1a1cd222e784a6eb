/*
 * Wraps a single content child in a frame that can be checked, adding the platform checked state
 * to its drawable state so selector drawables react. `setChecked` refreshes the drawable state
 * only when the value changes, and `toggle` goes through it.
 */
package com.dralaro.reader.widget.flowlayout;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class TagView extends FrameLayout implements Checkable {
    public static final int[] checkedStateSet = new int[]{android.R.attr.state_checked};
    public boolean checked;

    public TagView(Context context) {
        super(context);
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    public View getContentView() {
        return this.getChildAt(0);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one spare slot so `mergeDrawableStates` has room to append the checked state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked())
            mergeDrawableStates(drawableState, checkedStateSet);
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
