package com.dralaro.reader.widget.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.titlebar.TitleBar;
import com.dralaro.utils.ResourceUtil;

import res.Dimens;

/**
 * A page around a content view, showing one of: loading (shown at the start), the content, empty
 * (tip) or error (tip and retry). Retry shows loading and calls the refresh listener; with refresh enabled, pulling
 * the content down calls it too. An optional TitleBar sits on top, above or over the content.
 */
public class BasePageView extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface PageListener {
        void onRefresh();
    }

    /** The loading indicator; dimmed in night mode. */
    public static class LoadingView extends ProgressBar {
        public LoadingView(Context context) {
            super(context);
        }

        public void setNightMode(boolean nightMode) {
            setAlpha(nightMode ? 0.5f : 1f);
        }
    }

    public View contentView;
    public RefreshLayout refreshLayout;
    public TitleBar titleBar;
    public LoadingView loadingView;
    public LinearLayout stateLayout;
    public TextView stateText;
    public TextView retryButton;
    public String emptyTip = ResourceUtil.getString(R.string.common_data_empty);
    public String errorTip = ResourceUtil.getString(R.string.load_fail);
    public OnRefreshListener refreshListener;

    public BasePageView(Context context, View content, boolean refreshEnabled) {
        this(context, false, refreshEnabled, content, false, false);
    }

    /**
     * @param hasTitleBar    adds a TitleBar
     * @param refreshEnabled content can be pulled down to refresh
     * @param titleOver      the title bar lies over the content instead of above it
     * @param unused         kept for callers
     */
    public BasePageView(Context context, boolean hasTitleBar, boolean refreshEnabled, View content,
                        boolean titleOver, boolean unused) {
        super(context);
        contentView = content;
        if (content.getParent() != null) {
            ((android.view.ViewGroup) content.getParent()).removeView(content);
        }
        refreshLayout = new RefreshLayout(context, content);
        refreshLayout.setEnableRefresh(refreshEnabled);
        refreshLayout.setOnRefreshListener(() -> {
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        });
        LayoutParams bodyParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (hasTitleBar && !titleOver) {
            bodyParams.topMargin = Dimens.titleBarHeight;
        }
        addView(refreshLayout, bodyParams);

        loadingView = new LoadingView(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        stateLayout = new LinearLayout(context);
        stateLayout.setOrientation(LinearLayout.VERTICAL);
        stateLayout.setGravity(Gravity.CENTER);
        stateLayout.setVisibility(GONE);
        stateText = new TextView(context);
        stateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.textSize);
        stateText.setGravity(Gravity.CENTER);
        stateLayout.addView(stateText);
        retryButton = new TextView(context);
        retryButton.setText(ResourceUtil.getString(R.string.common_error_page_retry));
        retryButton.setGravity(Gravity.CENTER);
        retryButton.setPadding(Dimens.paddingMedium, Dimens.smallGap, Dimens.paddingMedium, Dimens.smallGap);
        retryButton.setOnClickListener(v -> retry());
        stateLayout.addView(retryButton);
        addView(stateLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if (hasTitleBar) {
            titleBar = new TitleBar(context);
            // the page's own title bar is the one its fragment fills (BaseFragment looks it up)
            titleBar.setId(R.id.id_common_titlebar);
            addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, Dimens.titleBarHeight, Gravity.TOP));
        }
        // a page starts with its loading view shown: its callers hide it (content, empty, error) when their data comes
        setLoading(true);
    }

    public BasePageView init() {
        return this;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public LoadingView getLoadingView() {
        return loadingView;
    }

    public LoadingView getNightView() {
        return loadingView;
    }

    public TextView getTextStyle() {
        return stateText;
    }

    public RefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    //******************************************* states *******************************************//
    public void showLoading() {
        stateLayout.setVisibility(GONE);
        refreshLayout.setVisibility(INVISIBLE);
        loadingView.setVisibility(VISIBLE);
    }

    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? VISIBLE : GONE);
    }

    public void hideLoading() {
        setLoading(false);
    }

    public void stopLoading() {
        setLoading(false);
        refreshLayout.finishRefresh();
    }

    public BasePageView showContent() {
        loadingView.setVisibility(GONE);
        stateLayout.setVisibility(GONE);
        refreshLayout.setVisibility(VISIBLE);
        refreshLayout.finishRefresh();
        return this;
    }

    /** The loaded page: the content, or the empty tip when isEmpty. */
    public void showResult(boolean isEmpty) {
        if (isEmpty) {
            showEmpty();
        } else {
            showContent();
        }
    }

    public void showContent(boolean isEmpty) {
        showResult(isEmpty);
    }

    public void showEmpty() {
        showState(emptyTip, false);
    }

    public void setEmptyVisible(boolean visible) {
        if (visible) {
            showEmpty();
        } else {
            showContent();
        }
    }

    public void setEmptyTip(String tip) {
        emptyTip = tip;
    }

    public void showError() {
        showState(errorTip, true);
    }

    public void showRetryView() {
        showError();
    }

    public void showState(String tip, boolean canRetry) {
        loadingView.setVisibility(GONE);
        refreshLayout.finishRefresh();
        refreshLayout.setVisibility(canRetry ? INVISIBLE : VISIBLE);
        stateText.setText(tip);
        retryButton.setVisibility(canRetry ? VISIBLE : GONE);
        stateLayout.setVisibility(VISIBLE);
    }

    /** From the error state: loading again, then the refresh listener. */
    public void retry() {
        showLoading();
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    //****************************************** listeners ******************************************//
    public void setRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnRetryListener(OnRefreshListener listener) {
        setRefreshListener(listener);
    }

    public void setRetryListener(OnRefreshListener listener) {
        setRefreshListener(listener);
    }

    public void setOnReloadListener(OnRefreshListener listener) {
        setRefreshListener(listener);
    }
}
