/*
 * Calls its one optional refresh listener after each child is added or removed. With no listener
 * set, changes pass without notice. setRefreshListener replaces any earlier listener rather than
 * adding another.
 */
package com.dralaro.reader.read.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 章节间第三方广告页的容器 (阅读层之下); 广告视图变化时请引擎重绘
 */
public class ThirdAdRootLayout extends FrameLayout {

    public interface RefreshListener {
        void onRefresh();
    }

    private RefreshListener refreshListener;

    public ThirdAdRootLayout(Context context) {
        super(context);
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void onViewAdded(android.view.View child) {
        // The listener runs after the base class has handled the change, for additions and
        // removals alike.
        super.onViewAdded(child);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    @Override
    public void onViewRemoved(android.view.View child) {
        super.onViewRemoved(child);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }
}
