/*
 * An image view that shows one of two drawables according to a checked flag, which isChecked reads
 * back.
 */
package com.dralaro.reader.matisse.internal.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dralaro.reader.R;

/**
 * The round check mark of the "original" option.
 */
public class CheckRadioView extends AppCompatImageView {
    public boolean checked;

    public CheckRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts unchecked, so a new view shows the unselected drawable before any bind.
        setChecked(false);
    }

    public void setChecked(boolean enable) {
        checked = enable;
        setImageResource(enable ? R.drawable.ic_editstate_select : R.drawable.ic_editstate_select_nor);
    }

    public boolean isChecked() {
        return checked;
    }
}
