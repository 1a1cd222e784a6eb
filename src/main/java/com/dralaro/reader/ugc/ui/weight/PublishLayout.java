/*
 * Assembles the whole publisher page in code on a FrameLayout. It holds a title bar at the top, a
 * scrolling content area and two PublishBottomLayout bars. The content area is inset from the top
 * by the status and title bars and from the bottom by one bar height. Only topToolbar is added to
 * the view tree here. bottomToolbar gets a solid background and forwards its picture and book
 * clicks to topToolbar's buttons, so listeners set on topToolbar serve both bars.
 */
package com.dralaro.reader.ugc.ui.weight;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.titlebar.TitleBar;
import com.dralaro.utils.ResourceUtil;

import app.drawable.StatusBarHelper;

import res.Dimens;

/**
 * 整个发布器页面的布局
 */
public class PublishLayout extends FrameLayout {
    public TitleBar titleBar;
    public PublishContentLayout contentLayout;
    public PublishBottomLayout topToolbar;
    public PublishBottomLayout bottomToolbar;
    public ScrollView scrollView;

    public PublishLayout(@NonNull Context context) {
        super(context);
        setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard));
        initLayout();
    }

    private void initLayout() {
        addTitleBar();
        addContentLayout();
        addBottomLayouts();
    }

    private void addBottomLayouts() {
        topToolbar = new PublishBottomLayout(getContext());
        addView(topToolbar);
        bottomToolbar = new PublishBottomLayout(getContext());
        bottomToolbar.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard));
        // 按钮点击转交给 topToolbar 对应的按钮
        bottomToolbar.bookButton.setOnClickListener(v -> topToolbar.bookButton.performClick());
        bottomToolbar.picButton.setOnClickListener(v -> topToolbar.picButton.performClick());
    }

    private void addContentLayout() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The top margin clears the status bar and title bar, and the bottom margin leaves room
        // for a toolbar of titleBarHeight.
        params.setMargins(0, StatusBarHelper.getTitleBarTotalHeight(), 0, Dimens.titleBarHeight);
        scrollView = new ScrollView(getContext());
        scrollView.setVerticalScrollBarEnabled(false);
        contentLayout = new PublishContentLayout(getContext());
        // The content sits inside the scroll view, so long input scrolls between the bars; the
        // vertical scroll bar is hidden.
        scrollView.addView(contentLayout);
        addView(scrollView, params);
    }

    private void addTitleBar() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Dimens.titleBarHeight);
        titleBar = new TitleBar(getContext());
        // Gives the title bar the shared common title bar id.
        titleBar.setId(R.id.id_common_titlebar);
        titleBar.enableBackButton(true);
        addView(titleBar, params);
    }
}
