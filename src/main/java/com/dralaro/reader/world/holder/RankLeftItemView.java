/*
 * Builds one entry of a rank category list in code: a full-width horizontal row with vertical
 * padding that centres a single-line title.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

public class RankLeftItemView extends LinearLayout {

    public TextView titleView;
    public Context context;
    /**
     * Reassigned during setup: the first instance becomes the row's own params, and the field ends
     * up holding the wrap-content params used by titleView.
     */
    public LayoutParams textLayoutParams;

    public RankLeftItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        textLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(textLayoutParams);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setPadding(0, ResourceUtil.getDimen(R.dimen.dp_12), 0, ResourceUtil.getDimen(R.dimen.dp_12));

        textLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView = new TextView(context);
        titleView.setLayoutParams(textLayoutParams);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal3));
        titleView.setTextColor(ResourceUtil.getColor(R.color.Text_40));
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Titles longer than about ten ems, or than one line, are cut off with an ellipsis at the
        // end.
        titleView.setMaxEms(10);
        addView(titleView);
    }
}
