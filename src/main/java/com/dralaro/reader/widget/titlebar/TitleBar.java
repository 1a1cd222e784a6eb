/*
 * Builds a horizontal bar holding, in order, a back icon, a title that takes the free width, an
 * action text and any icons added later, all centred vertically with dp_12 side padding. The back
 * icon and action text start hidden. enableBackButton or setLeftIcon shows the icon, and setAction
 * shows the text with its click handler.
 */
package com.dralaro.reader.widget.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;

/**
 * 页面标题栏：左侧返回、居中标题、右侧操作文字和图标
 */
public class TitleBar extends LinearLayout {
    public ImageView leftView;
    public TextView titleView;
    public TextView actionView;
    public ArrayList<View> rightViews = new ArrayList<>();

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ResourceUtil.getDimen(R.dimen.dp_12);
        setPadding(padding, 0, padding, 0);

        leftView = new ImageView(context);
        leftView.setImageResource(R.drawable.ic_arrow_left);
        // Hidden views take no space, so while the icon is hidden the title starts at the bar's
        // left padding.
        leftView.setVisibility(GONE);
        // 返回交给 Activity，由 fragment 栈关闭栈顶页面
        leftView.setOnClickListener(v -> {
            // Only an Activity context can go back; with any other context the tap does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        int iconSize = ResourceUtil.getDimen(R.dimen.dp_44);
        addView(leftView, new LayoutParams(iconSize, iconSize));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 gives the title all the width the other views leave, and its
        // text is centred within that. So the text sits off the bar's centre when the left and
        // right sides differ in width.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        actionView = new TextView(context);
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        actionView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        actionView.setVisibility(GONE);
        addView(actionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void enableBackButton(boolean enable) {
        leftView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setLeftIconDrawable(Drawable drawable) {
        leftView.setImageDrawable(drawable);
        leftView.setVisibility(VISIBLE);
    }

    public void setLeftIcon(int resId) {
        setLeftIconDrawable(ResourceUtil.getDrawable(resId));
    }

    public View getLeftView() {
        return leftView;
    }

    /**
     * 右上角的操作文字，设置文字后显示
     */
    public TextView getActionView() {
        return actionView;
    }

    /**
     * Calling it again replaces both the text and the handler. The view is returned so the caller
     * can style it further.
     */
    public TextView setAction(String text, OnClickListener listener) {
        actionView.setText(text);
        actionView.setOnClickListener(listener);
        actionView.setVisibility(VISIBLE);
        return actionView;
    }

    /**
     * 右侧图标，按添加顺序排在操作文字之后
     */
    public ArrayList<View> getRightViews() {
        return rightViews;
    }

    public void addRightView(View view) {
        // Each icon is appended in a dp_44 square after everything already in the bar, and is also
        // kept in rightViews.
        rightViews.add(view);
        int iconSize = ResourceUtil.getDimen(R.dimen.dp_44);
        addView(view, new LayoutParams(iconSize, iconSize));
    }
}
