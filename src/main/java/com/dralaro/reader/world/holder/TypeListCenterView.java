/*
 * Shows one bold section title in a full-width FrameLayout with a content-card background and a
 * fixed 56dp height; setTitle is the only way its text changes.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import res.Dimens;

import widget.TextViewFactory;

public class TypeListCenterView extends FrameLayout {

    public TextView titleView;

    public TypeListCenterView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        // Width matches the parent and height wraps, so the 56dp title set below decides the row's
        // height.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int pb = Dimens.SPACING;
        int pl = Dimens.TITLE_PADDING_START;

        titleView = TextViewFactory.create(context);
        titleView.setTextColor(Dimens.TEXT_COLOR);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TITLE_TEXT_SIZE);
        titleView.getPaint().setFakeBoldText(true);
        // Bottom gravity plus the SPACING bottom padding seats the text near the bottom of the
        // 56dp box, and TITLE_PADDING_START indents it from the start edge.
        titleView.setGravity(Gravity.BOTTOM);
        titleView.setPadding(pl, 0, 0, pb);
        titleView.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard));
        LayoutParams fl = new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.dp_56));

        addView(titleView, fl);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }
}
