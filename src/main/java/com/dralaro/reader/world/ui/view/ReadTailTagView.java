/*
 * A one-TextView tag chip for the book end page; callers set its text through the public tvTag.
 */
package com.dralaro.reader.world.ui.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

/** One talk tag of the book end page. */
public class ReadTailTagView extends LinearLayout {
    public TextView tvTag;

    public ReadTailTagView(Context context) {
        super(context);
        // Side padding is half of dp_16, and the top and bottom padding is half of that again.
        int pad = ResourceUtil.getDimen(R.dimen.dp_16) / 2;
        tvTag = new TextView(context);
        tvTag.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        tvTag.setPadding(pad, pad / 2, pad, pad / 2);
        addView(tvTag);
    }
}
