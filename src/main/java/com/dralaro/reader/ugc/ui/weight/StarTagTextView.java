/*
 * A single-line, vertically filling tag with horizontal padding, centred text and a rounded
 * background, built entirely in its constructor.
 */
package com.dralaro.reader.ugc.ui.weight;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

/**
 * 书评标签（一行横向滚动里的一个）。
 */
public class StarTagTextView extends TextView {

    public StarTagTextView(Context context) {
        super(context);
        // The params are LinearLayout ones: the width wraps the text, and the height fills the
        // parent row.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        int padding = ResourceUtil.getDimen(R.dimen.dp_8);
        setPadding(padding, 0, padding, 0);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal4));
        setTextColor(ResourceUtil.getColor(R.color.Text_60));
        // The background is built by ImageUtil.getShapeRoundBg with a dp_400 radius argument and
        // the Bg_FloatContentCardLight colour.
        setBackground(ImageUtil.getShapeRoundBg(0, 0, ResourceUtil.getDimen(R.dimen.dp_400), ResourceUtil.getColor(R.color.Bg_FloatContentCardLight)));
    }
}
