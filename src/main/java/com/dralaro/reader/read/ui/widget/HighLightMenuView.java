/*
 * Floating row of text buttons that sits inside a frame. setMenuItem and setMenuItems build one or
 * two buttons and store a listener. showMenu makes the frame visible and places the row with
 * margins, and a tap on the frame outside the row dismisses it. A button tap hides the frame and
 * reports its index without onDismiss, while dismiss reports onDismiss only when the menu was
 * visible.
 */
package com.dralaro.reader.read.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import res.Dimens;

/**
 * 浮动操作菜单 (一行按钮), 显示在锚点上方或下方; 点击菜单外关闭
 */
public class HighLightMenuView extends FrameLayout {

    public interface OnMenuItemClickListener {
        void onItemClick(int index);

        void onDismiss();
    }

    public LinearLayout menuLayout;
    public OnMenuItemClickListener menuListener;

    public HighLightMenuView(Context context) {
        super(context);
        initView();
    }

    public HighLightMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HighLightMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public HighLightMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public void initView() {
        menuLayout = new LinearLayout(getContext());
        addView(menuLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The frame's own click listener receives taps that miss the buttons, since each button
        // handles its own clicks.
        setOnClickListener(v -> dismiss());
        // 选中书签或标注时才显示 (showMenu)
        setVisibility(GONE);
    }

    public void setMenuItem(String text, OnMenuItemClickListener listener) {
        setMenuItems(listener, text);
    }

    public void setMenuItems(String first, String second, OnMenuItemClickListener listener) {
        setMenuItems(listener, first, second);
    }

    /**
     * Each call replaces the listener and all buttons. index is the button's position in texts, so
     * after setMenuItems(first, second, l) a tap on second reports 1.
     */
    private void setMenuItems(OnMenuItemClickListener listener, String... texts) {
        menuListener = listener;
        menuLayout.removeAllViews();
        for (int i = 0; i < texts.length; i++) {
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(texts[i]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(Dimens.dp(12), Dimens.dp(8), Dimens.dp(12), Dimens.dp(8));
            item.setOnClickListener(v -> {
                // Hides directly instead of calling dismiss, so choosing an item never triggers
                // onDismiss.
                setVisibility(GONE);
                menuListener.onItemClick(index);
            });
            menuLayout.addView(item);
        }
    }

    /**
     * This is a fixed 40 dp, not the row's measured height. showMenu uses it to place the row
     * above y when alignTop is false.
     */
    public int getMenuHeight() {
        return Dimens.dp(40);
    }

    /** x: 菜单中心; y: alignTop 时为菜单上边, 否则为下边 */
    public void showMenu(int x, int y, boolean alignTop, int hotAreaWidth, int itemWidth, boolean animate) {
        setVisibility(VISIBLE);
        // Measuring unbounded gives the row's natural width before layout, which the centring
        // below needs.
        menuLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        LayoutParams params = (LayoutParams) menuLayout.getLayoutParams();
        // Centres the row on x, then keeps its right edge within itemWidth and its left edge at 0
        // or more. For example, with a 200 px row, x 50 and itemWidth 600: 50 - 100 = -50,
        // min(-50, 400) = -50, and max(0, -50) = 0. A row wider than itemWidth also ends at 0.
        params.leftMargin = Math.max(0, Math.min(x - menuLayout.getMeasuredWidth() / 2, itemWidth - menuLayout.getMeasuredWidth()));
        params.topMargin = alignTop ? y : y - getMenuHeight();
        menuLayout.setLayoutParams(params);
    }

    public void dismiss() {
        // The visibility check makes repeated dismiss calls report onDismiss at most once per
        // showing.
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            if (menuListener != null) {
                menuListener.onDismiss();
            }
        }
    }
}
