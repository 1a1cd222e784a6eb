package com.dralaro.reader.widget.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;

import res.Dimens;

/**
 * A page's top bar: back icon on the left, the title, then the right icons and an action text.
 */
public class TitleBar extends LinearLayout {
    public ImageView leftView;
    public TextView titleView;
    public TextView actionView;
    public LinearLayout rightLayout;
    public ArrayList<View> rightViews = new ArrayList<>();

    public TitleBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(Dimens.PADDING_HORIZONTAL, 0, Dimens.PADDING_HORIZONTAL, 0);

        leftView = new ImageView(context);
        leftView.setImageResource(R.drawable.ic_arrow_left);
        leftView.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        addView(leftView, new LayoutParams(Dimens.iconSize, Dimens.iconSize));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.titleTextSize);
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        titleParams.leftMargin = Dimens.marginMedium;
        addView(titleView, titleParams);

        rightLayout = new LinearLayout(context);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(rightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        actionView = new TextView(context);
        actionView.setVisibility(GONE);
        addView(actionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftIcon(int resId) {
        leftView.setImageDrawable(ResourceUtil.getDrawable(resId));
    }

    public void setLeftIconDrawable(Drawable drawable) {
        leftView.setImageDrawable(drawable);
    }

    public View getLeftView() {
        return leftView;
    }

    public void showBack(boolean show) {
        leftView.setVisibility(show ? VISIBLE : GONE);
    }

    public void enableBackButton(boolean enable) {
        showBack(enable);
    }

    /** Right-side views, left to right in the order they were added. */
    public ArrayList<View> getRightViews() {
        return rightViews;
    }

    public void addRightView(View view) {
        rightViews.add(view);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = Dimens.marginMedium;
        rightLayout.addView(view, params);
    }

    public TextView getActionView() {
        return actionView;
    }
}
