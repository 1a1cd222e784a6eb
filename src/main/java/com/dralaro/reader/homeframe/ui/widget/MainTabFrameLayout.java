/*
 * Hosts the home screen's content together with a row of bottom tabs. Children are split into
 * three bands by their index relative to the first tab registered through addTab. Views before
 * that index fill the area above the tab bar. The next tabCount views are laid side by side in the
 * bottom bar, inset by sidePadding. Any later views are placed by FrameLayout-style gravity.
 * onMeasure and onLayout both assume the tabs sit at consecutive child indices. dispatchDraw
 * paints the bar background under the children and a status-bar strip over them, then fires a
 * one-shot draw callback.
 */
package com.dralaro.reader.homeframe.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dralaro.reader.R;
import com.dralaro.reader.base.activity.BaseActivity;
import com.dralaro.utils.BarUtil;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;

import res.Dimens;

/**
 * 主界面频道容器，包含底部Tab
 *
 */
public class MainTabFrameLayout extends FrameLayout {
    /**
     * Tabs in the order they were added; created lazily by addTab, so this is null until the first
     * tab exists.
     */
    public ArrayList<View> tabViews;
    /**
     * Height reserved at the bottom for the bar; setTabsVisible also reads it as the current
     * state, where 0 means the tabs are hidden.
     */
    public int tabBarHeight;
    /**
     * Bounds are set in onLayout to the bottom tabBarHeight strip, so this fills only the bar
     * area.
     */
    public Drawable background;
    public int sidePadding;
    public Paint statusBarPaint;
    /**
     * Stays 0 unless the context is a BaseActivity with an immersive status bar, in which case the
     * strip drawn in dispatchDraw has zero height.
     */
    public int statusBarHeight;
    /**
     * Cleared after it fires, so it runs once per setDrawCallback.
     */
    public DrawCallback drawCallback;

    public MainTabFrameLayout(Context context) {
        super(context);
        init();
    }

    public MainTabFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainTabFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        tabBarHeight = ResourceUtil.getDimen(R.dimen.home_bottom_tab_height);
        background = new ColorDrawable(ResourceUtil.getColor(R.color.Bg_ContentCard));
        sidePadding = Dimens.mainTabSidePadding;

        statusBarPaint = new Paint();
        statusBarPaint.setColor(BarUtil.getStatusBarCoverColor());
        if (getContext() instanceof BaseActivity) {
            statusBarHeight = ((BaseActivity) getContext()).isStatusBarImmersive() ? BarUtil.getStatusBarHeight() : 0;
        }
    }

    /**
     * Adds the view as the last child as well as a tab; another child added between tabs would
     * break the contiguous index range that measure and layout rely on.
     */
    public void addTab(View tab) {
        if (tabViews == null) {
            tabViews = new ArrayList<>();
        }
        tabViews.add(tab);
        addView(tab);
    }

    @Override
    public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    @Override
    public void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
        super.attachViewToParent(child, index, params);
    }

    public int getTabCount() {
        return tabViews == null ? 0 : tabViews.size();
    }

    /**
     * Returns null when there are no tabs or the index is out of range; with no tabs,
     * indexOfChild(getTab(0)) is -1 and every child falls to the gravity branch.
     */
    public View getTab(int index) {
        return tabViews != null && index >= 0 && index < tabViews.size() ? tabViews.get(index) : null;
    }

    /**
     * Returns the live list itself, which may be null.
     */
    public ArrayList<View> getTabs() {
        return tabViews;
    }

    @Override
    public void detachViewFromParent(View child) {
        super.detachViewFromParent(child);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // 底部Tab区域背景，先于子View绘制
        if (background != null) {
            background.draw(canvas);
        }
        // The status-bar strip is drawn after the children so it covers whatever content lies
        // under the top edge.
        super.dispatchDraw(canvas);
        canvas.drawRect(0, 0, getRight(), statusBarHeight, statusBarPaint);
        if (drawCallback != null) {
            // The field is cleared right after the call, so later frames do not repeat the
            // notification.
            drawCallback.onDrawFinished();
            drawCallback = null;
        }
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    public void setDrawCallback(DrawCallback callback) {
        this.drawCallback = callback;
    }

    /**
     * A positive height means shown and 0 means hidden, so a repeated call with the same state
     * returns early. Hiding sets the tabs GONE and the height to 0, which lets the first band grow
     * to full height on the next measure.
     */
    public void setTabsVisible(boolean visible) {

        if ((visible && tabBarHeight > 0) || (!visible && tabBarHeight == 0)) {
            return;
        }

        if (tabViews != null) {
            for (View tab : tabViews) {
                tab.setVisibility(visible ? VISIBLE : GONE);
            }
        }
        tabBarHeight = visible ? ResourceUtil.getDimen(R.dimen.home_bottom_tab_height) : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 底部Tab栏两侧留白区域的触摸由本容器拦截
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // Example: for a view 2000 tall and 1080 wide, with a bar height of 150 and sidePadding
        // 40, a touch at (20, 1900) is intercepted, while one at (500, 1900) reaches the tab. When
        // the bar is hidden the height is 0, and y > height never holds for an in-bounds touch.
        return (y > getHeight() - tabBarHeight
                && ((x < sidePadding || x > (getWidth() - sidePadding))))
                || super.onInterceptTouchEvent(ev);
    }

    @Override
    @SuppressLint("RtlHardcoded")
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        background.setBounds(0, getMeasuredHeight() - tabBarHeight, getMeasuredWidth(), getMeasuredHeight());
        int left1;
        int top1;
        int childCount = this.getChildCount();
        int tabCount = tabViews == null ? 0 : tabViews.size();
        // Index of the first tab among the children, or -1 when there are no tabs.
        int chidlTabIndex = indexOfChild(getTab(0));

        int parentLeft = this.getPaddingLeft();
        int parentRight = right - left - this.getPaddingRight();
        int parentTop = this.getPaddingTop();
        int parentBottom = bottom - top - this.getPaddingBottom();

        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            if (child.getVisibility() != android.view.View.GONE) {
                if (i < chidlTabIndex) { // onlyfor: background / tabforeground
                    // These views get the full width and the height minus the bar from onMeasure,
                    // so placing them at the origin leaves the bar uncovered.
                    child.layout(0, 0, child.getMeasuredWidth(),
                            child.getMeasuredHeight());
                } else if (i >= chidlTabIndex && i < chidlTabIndex + tabCount) { // layout for tabs
                    // Tabs are only repositioned when the container's bounds change or the tab
                    // asked for a layout, and otherwise keep their last position.
                    if (changed || child.isLayoutRequested()) {
                        int index = tabViews.indexOf(child);
                        // Placement uses the tab's position in tabViews, not its child index. With
                        // a width of 1080, sidePadding 40 and 4 tabs, each tab is (1080 - 80) / 4
                        // = 250 wide, so tab 2 spans 540 to 790.
                        child.layout(sidePadding + index * child.getMeasuredWidth(), getMeasuredHeight() - child.getMeasuredHeight(),
                                sidePadding + (index + 1) * child.getMeasuredWidth(), getMeasuredHeight());
                    }
                } else { // ohter child
                    FrameLayout.LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    int width = child.getMeasuredWidth();
                    int height = child.getMeasuredHeight();

                    int gravity = lp.gravity;
                    // -1 means no gravity was set, so a fixed default value is used instead.
                    if (gravity == -1) {
                        gravity = 8388659;
                    }

                    int layoutDirection = this.getLayoutDirection();
                    // Start- and end-relative gravity is resolved against the layout direction
                    // before the horizontal cases are chosen.
                    int absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection);
                    int verticalGravity = gravity & 112;
                    // The first case centres the child between the padded edges, shifted by
                    // leftMargin minus rightMargin. The second case puts its right edge at
                    // parentRight minus rightMargin. Any other value aligns it to parentLeft plus
                    // leftMargin.
                    switch (absoluteGravity & 7) {
                        case 1:
                            left1 = (parentRight - parentLeft - width) / 2 + parentLeft + lp.leftMargin - lp.rightMargin;
                            break;
                        case 5:
                            left1 = parentRight - width - lp.rightMargin;
                            break;
                        default:
                            left1 = parentLeft + lp.leftMargin;
                    }

                    // The vertical cases centre the child, bottom-align it, or top-align it by
                    // default. parentBottom excludes only padding, so these children are placed
                    // within an area that includes the tab bar.
                    switch (verticalGravity) {
                        case 16:
                            top1 = (parentBottom - parentTop - height) / 2 + parentTop + lp.topMargin - lp.bottomMargin;
                            break;
                        case 80:
                            top1 = parentBottom - height - lp.bottomMargin;
                            break;
                        case 48:
                        default:
                            top1 = parentTop + lp.topMargin;
                    }

                    child.layout(left1, top1, left1 + width, top1 + height);
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = this.getChildCount();
        int parentWidthMeasure = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeightMeasure = MeasureSpec.getSize(heightMeasureSpec);
        int tabCount = tabViews == null ? 0 : tabViews.size();
        int chidlTabIndex = indexOfChild(getTab(0));

        for (int i = 0; i < count; ++i) {
            View child = this.getChildAt(i);
            if (child.getVisibility() != GONE) {
                if (i < chidlTabIndex) { // background / tabforeground
                    // Exact full width with the bar height subtracted, matching the band laid out
                    // at the origin in onLayout.
                    child.measure(MeasureSpec.makeMeasureSpec(parentWidthMeasure, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(parentHeightMeasure - tabBarHeight, MeasureSpec.EXACTLY));
                } else if (i >= chidlTabIndex && i < chidlTabIndex + tabCount) { // tabs
                    // Tabs are re-measured only when the width differs from the last measured
                    // width or the tab asked for a layout. The first pass always differs because
                    // the measured width starts at 0.
                    if (getMeasuredWidth() != parentWidthMeasure || child.isLayoutRequested()) {
                        // Integer division drops any remainder, so with a width of 1080,
                        // sidePadding 40 and 3 tabs, each tab is 333 wide and 1 pixel is left
                        // unused.
                        child.measure(MeasureSpec.makeMeasureSpec((parentWidthMeasure - 2 * sidePadding) / tabCount, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(tabBarHeight, MeasureSpec.EXACTLY));
                    }
                } else {
                    this.measureChild(child, widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
        // Takes the spec sizes whatever their mode, so the container always fills the size it is
        // offered.
        setMeasuredDimension(parentWidthMeasure, parentHeightMeasure);
    }

    /**
     * onDrawFinished is called at the end of the first dispatchDraw after a callback is set.
     */
    public interface DrawCallback {
        void onDrawFinished();
    }
}
