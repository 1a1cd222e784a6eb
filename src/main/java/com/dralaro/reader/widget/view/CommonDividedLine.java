/*
 * A divider drawn by its background color, always exactly one pixel tall however it is laid out.
 */
package com.dralaro.reader.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

/**
 * A one-pixel divider line across its parent.
 */
public class CommonDividedLine extends View {
    public CommonDividedLine(Context context) {
        this(context, null);
    }

    public CommonDividedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ResourceUtil.getColor(R.color.DividedLine));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored. The width takes the offered size, so a parent offering 1080
        // gives 1080×1.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 1);
    }
}
