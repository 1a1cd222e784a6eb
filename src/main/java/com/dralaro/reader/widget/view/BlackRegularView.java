package com.dralaro.reader.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain black bar, the backdrop of a title bar over dark content.
 */
public class BlackRegularView extends View {
    public BlackRegularView(Context context) {
        this(context, null);
    }

    public BlackRegularView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }
}
