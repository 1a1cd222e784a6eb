/*
 * Shows a rank label as centered, single-line text whose color depends on the rank number.
 */
package com.dralaro.reader.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

/**
 * A book's place on a ranking list, e.g. "人气榜 No.3"; the top three are set in the brand color.
 */
public class CommonRankButton extends AppCompatTextView {
    public CommonRankButton(Context context) {
        this(context, null);
    }

    public CommonRankButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public void setRank(String name, int number) {
        setRankInfo(name + " No." + number, number);
    }

    public void setRankInfo(String text, int index) {
        setText(text);
        // Only ranks 1 to 3 get the brand color, so setRank("人气榜", 3) shows "人气榜 No.3" in it.
        // Ranks of 0, negatives and 4 or more are dark gray.
        setTextColor(index > 0 && index <= 3 ? ResourceUtil.getColor(R.color.BranColor_Main_D) : Color.DKGRAY);
    }

    /**
     * Removes the background only; text and color stay as set.
     */
    public void setOutlineStyle() {
        setBackground(null);
    }
}
