/*
 * A centered single-line text button for follow state. setFollowStatus picks its text, and
 * setStrokeAndFillColor builds a rounded outline with the given colors. Text color comes from
 * setAccentColor or setStatusTextColor, which do the same thing.
 */
package com.dralaro.reader.widget.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

/**
 * Follow button: "follow" for status 3 (not followed), "followed" otherwise, on a rounded outline.
 */
public class CommonFollowView extends AppCompatTextView {
    public CommonFollowView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public void setAccentColor(int color) {
        setTextColor(color);
    }

    public void setFollowStatus(int status) {
        // Only status 3 shows "follow"; every other value, including 0 or negative, shows
        // "followed".
        setText(status == 3 ? R.string.follow : R.string.followed);
    }

    public void setStrokeAndFillColor(int strokeColor, int fillColor) {
        // A new drawable on each call, with dp_12 corners and a dp_1 stroke, so later calls
        // replace the background entirely.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(ResourceUtil.getDimen(R.dimen.dp_12));
        background.setStroke(ResourceUtil.getDimen(R.dimen.dp_1), strokeColor);
        background.setColor(fillColor);
        setBackground(background);
    }

    public void setStatusTextColor(int color) {
        setTextColor(color);
    }
}
