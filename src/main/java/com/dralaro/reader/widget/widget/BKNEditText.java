/*
 * Adds nothing to AppCompatEditText. The context constructor serves code, and layout inflation
 * calls the AttributeSet one.
 */
package com.dralaro.reader.widget.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's AppCompatEditText, usable from code and layouts.
 */
public class BKNEditText extends AppCompatEditText {
    public BKNEditText(Context context) {
        super(context);
    }

    public BKNEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
