/*
 * Caps the list's measured height at a size read from layout attributes, and measures normally
 * when no positive value is set.
 */
package com.dralaro.reader.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.dralaro.reader.R;

public class MaxHeightLimitRecyclerView extends RecyclerView {
    public int maxHeight;

    public MaxHeightLimitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightLimitRecyclerView);
        // Reads the styleable's first attribute, keeping 0 when it is absent.
        maxHeight = a.getLayoutDimension(0, maxHeight);
        a.recycle();
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // The cap replaces the parent's height spec entirely, so with maxHeight 600 the list
        // measures at most 600 even under an exact 1000.
        super.onMeasure(widthSpec, maxHeight > 0 ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightSpec);
    }
}
