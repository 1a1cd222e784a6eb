/*
 * Base page that, after the framework builds the view, adds a title bar where needed in
 * performCreateView and passes every non-null result through withBackground. The lifecycle keeps
 * resumed and the static currentFragment in step: onResume sets both and then calls onPageShow,
 * onPause clears resumed, and onDestroy clears currentFragment only while it still points here.
 * Subclasses shape the page through hooks such as isShowTitleBar, isFullScreen and initTitleBar.
 * The title-bar button methods need titleBar to have been found or built first.
 */
package com.dralaro.reader.base.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.framework.ui.fragment.base.AbsBaseFragment;
import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.R;
import com.dralaro.reader.app.ui.activity.NotFullscreenActivity;
import com.dralaro.reader.widget.titlebar.TitleBar;
import com.dralaro.utils.BarUtil;
import com.dralaro.utils.ResourceUtil;

/**
 * 应用的 Fragment 基类：标题栏、错误提示、侧滑开关、当前页面
 */
public class BaseFragment<P extends FragmentPresenter> extends AbsBaseFragment<P> {
    /**
     * 当前显示（最近一次 onResume）的页面
     */
    public static BaseFragment currentFragment;

    /**
     * Stays null when no title bar was found or built; addTitleButton and addRightIcon need it
     * set.
     */
    public TitleBar titleBar;
    public boolean resumed;

    /**
     * 视图里没有 id_common_titlebar 且有标题时，在上方加标题栏（返回 + 标题）
     */
    @Override
    public View performCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.performCreateView(inflater, container, savedInstanceState);
        if (view == null || !isShowTitleBar()) {
            // Without a title bar the view still gets its background; a null view stays null.
            return view == null ? null : withBackground(view);
        }
        View found = view.findViewById(R.id.id_common_titlebar);
        // A layout that already holds a TitleBar with id_common_titlebar reuses it instead of
        // getting a new one.
        if (found instanceof TitleBar) {
            titleBar = (TitleBar) found;
        } else if (!TextUtils.isEmpty(getTitle())) {
            titleBar = new TitleBar(getContext());
            titleBar.setId(R.id.id_common_titlebar);
            LinearLayout root = new LinearLayout(getContext());
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard_Bk));
            // On a full-screen page under a visible status bar, the top padding of the status
            // bar's height keeps the title bar below it.
            if (isFullScreen() && isStatusBarVisible()) {
                root.setPadding(0, BarUtil.getStatusBarHeight(), 0, 0);
            }
            root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.titlebar_height)));
            // Height 0 with weight 1 gives the content all the height left below the title bar.
            root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            view = root;
        } else {
            return withBackground(view);
        }
        // A reused bar keeps its own title when getTitle is empty.
        if (!TextUtils.isEmpty(getTitle())) {
            titleBar.setTitle(getTitle());
        }
        titleBar.enableBackButton(true);
        // Runs on both paths, after the back button is enabled, so subclasses find a finished bar.
        initTitleBar();
        return withBackground(view);
    }

    /**
     * A page shows nothing of the page below it: a view without a background of its own gets the content
     * background. A half-screen page's view with no layout of its own lies at the bottom of its host as a
     * panel as high as its content, so the host's (dimmed) area above it stays.
     */
    public View withBackground(View view) {
        // A view with its own background is returned untouched, which skips the half-screen layout
        // step too.
        if (view.getBackground() != null) {
            return view;
        }
        view.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard_Bk));
        // a half-screen host's first page is the half-screen one; pages opened over it are full pages
        boolean halfScreen = !isFullScreen() || (getActivity() instanceof NotFullscreenActivity
                && getFragmentManagerWrapper() != null && getFragmentManagerWrapper().indexOfFragment(this) == 0);
        // Only a view without layout params gets the bottom, wrap-content FrameLayout params,
        // whose gravity applies in a FrameLayout parent.
        if (halfScreen && view.getLayoutParams() == null) {
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        return view;
    }

    /**
     * 标题栏建好后调用，子类在此添加按钮
     */
    public void initTitleBar() {
    }

    public boolean isShowTitleBar() {
        return true;
    }

    /**
     * 整屏页面（半屏页面为 false）
     */
    public boolean isFullScreen() {
        return true;
    }

    /**
     * 状态栏是否显示在页面上方（窗口非全屏）
     */
    public boolean isStatusBarVisible() {
        // The status bar counts as visible when the window lacks FLAG_FULLSCREEN; without an
        // activity the answer is false.
        return getActivity() != null
                && (getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
    }

    /**
     * 标题栏右上角的文字按钮
     */
    public TextView addTitleButton(String text, View.OnClickListener listener) {
        // The button is built by the title bar, so this may only run once titleBar is set, for
        // example from initTitleBar.
        return titleBar.setAction(text, listener);
    }

    public void addRightIcon(Drawable icon, Runnable action) {
        ImageView iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setImageDrawable(icon);
        iconView.setOnClickListener(v -> action.run());
        titleBar.addRightView(iconView);
    }

    /**
     * 路由参数 isEnableGuesture 为 false 时不可侧滑返回
     */
    @Override
    public boolean enableGesture() {
        // Without arguments, or without the key, swipe-back stays on.
        return getArguments() == null || getArguments().getBoolean(RouterHelper.BUNDLE_KEY_ENABLE_GUESTURE, true);
    }

    /**
     * 曝光统计的事件名
     */
    public String getStatEventName() {
        return null;
    }

    public void showError(String message) {
        // Nothing shows when the page has no context or the message is null or empty.
        if (getContext() != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public View findViewById(int id) {
        // Returns null before the view exists or after it is gone.
        return getView() == null ? null : getView().findViewById(id);
    }

    /**
     * 是否正在显示（onResume 之后、onPause 之前）
     */
    public boolean isActive() {
        return resumed;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // The page resumed last becomes current and replaces any earlier one.
        currentFragment = this;
        onPageShow();
    }

    /** The page has come to the front. */
    public void onPageShow() {
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A page destroyed after another has resumed leaves that newer page as current.
        if (currentFragment == this) {
            currentFragment = null;
        }
    }

    /**
     * 关闭页面，不播放退出动画
     */
    public void finishWithoutAnimation() {
        // Does nothing when there is no fragment manager.
        if (getFragmentManagerWrapper() != null) {
            getFragmentManagerWrapper().finishFragment(this, false);
        }
    }
}
