/*
 * Shows the reader's overlay menu: a header that slides down from the top, a bottom group and tab
 * bar that slide up from below, and sub-panels (catalogue, settings, font, more settings, lock
 * screen), all from one inflated layout. bind must run before the menu is themed or shown, because
 * theme and listener code read the presenter it stores. On a hide, the end of the slide-out calls
 * dispatchClose, which runs the permanent close callback and then the one-shot pending one. The
 * tab and settings listeners route back here to toggle the catalogue or settings panel and to push
 * night-mode or background changes to the presenter.
 */
package com.dralaro.reader.read.ui.view;

import reader.overlay.ThemeSettings;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.theme.ThemeFrameLayout;
import com.dralaro.utils.BarUtil;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import engine.ReadContext;

import reader.overlay.ReadSettings;
import reader.overlay.AnimInterpolators;

import presenter.ReadingPresenter;

public class MenuMainLayout extends ThemeFrameLayout {

    public MenuHeaderLayout header;

    public MenuBottomHomeLayout bottomHome;

    public MenuBottomSettingLayout bottomSetting;

    public MenuCatalogueSetLayout catalogueSet;

    public MenuBottomTabLayout bottomTab;

    public MenuHighLightBookMark highlightBookmark;

    public MenuFontLayout fontLayout;

    public MenuMoreSettingLayout moreSetting;

    public MenuLockScreenLayout lockScreen;

    /**
     * Set by bind and run on every completed close.
     */
    public CloseListener closeCallback;

    /**
     * hideWithCallback replaces this on each call, even with null, so only the latest request's
     * callback runs, and dispatchClose clears it so it fires at most once.
     */
    public CloseListener pendingCloseCallback; // 菜单动画结束后执行的回调

    /**
     * Set true by bind and never reset here.
     */
    public boolean initialized;

    /**
     * Null until bind runs, and the theme and listener code dereference it.
     */
    public ReadingPresenter readState;

    public ReadContext readContext;

    /**
     * Holds bottomHome and bottomSetting. animateMenu slides it as one unit and slides bottomTab
     * separately by the same offsets.
     */
    public ViewGroup bottomContainer;

    public MenuMainLayout(Context context) {
        super(context);
        initViews(context);
    }

    public MenuMainLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MenuMainLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public MenuMainLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Called from every constructor. Java runs the field initializer for mainClickListener after
     * super() returns, so the listener is already non-null here. Inflating into this view attaches
     * the children, so the findViewById lookups that follow can find them.
     */
    private void initViews(Context context) {
        setOnClickListener(mainClickListener);
        LayoutInflater.from(context).inflate(R.layout.read_menu_main, this);
        header = findViewById(R.id.menu_main_header);
        bottomContainer = findViewById(R.id.menu_main_bottom);
        bottomHome = bottomContainer.findViewById(R.id.menu_main_bottom_home);
        bottomSetting = bottomContainer.findViewById(R.id.menu_main_bottom_setting);
        catalogueSet = findViewById(R.id.menu_main_catalogue_set);
        bottomTab = findViewById(R.id.menu_main_bottom_tab_layout);
        highlightBookmark = findViewById(R.id.menu_main_highlight_bookmark);
        fontLayout = findViewById(R.id.menu_main_font);
        moreSetting = findViewById(R.id.menu_main_more_setting);
        lockScreen = findViewById(R.id.menu_main_lock_screen);
    }

    /**
     * The global ReadSettings night flag picks the branch. When it is set, night mode is applied
     * to this layout. Otherwise the settings' background colour is painted and the settings' own
     * night flag is passed as the light-text choice.
     */
    private void applyTheme(ThemeSettings readSettings) {
        if (ReadSettings.isNightMode()) {
            applyNightMode(true);
        } else {
            applyBackgroundTheme(ReadSettings.getBgColorOf(readSettings), readSettings.isNightMode());
        }
    }

    /**
     * Only the header and catalogue get bgColor directly. The tab bar and bottomHome are just
     * invalidated so they redraw. The themed re-apply runs only when isUseLightText is true, and
     * it reads readState, so bind must have run first.
     */
    private void applyBackgroundTheme(int bgColor, boolean isUseLightText) {
        bottomTab.invalidate();
        header.setBackgroundColor(bgColor);
        bottomHome.invalidate();
        catalogueSet.setBackgroundColor(bgColor);
        if (isUseLightText) {
            bottomHome.applyBackground(readState.settings);
            catalogueSet.applyTheme(readState.settings);
        }
    }

    private void animateMenu(boolean show) {
        // With the catalogue open, hiding is handed to animateCatalogueSet with isCloseMenu set.
        // That call slides the catalogue away and closes the menu when it ends, so the header and
        // bottom slide below is skipped.
        if (!show && catalogueSet.getVisibility() == VISIBLE) {
            // 目录打开时，收起目录并关闭菜单
            animateCatalogueSet(false, true);
            return;
        }
        int headerHeight = header.getHeight();
        // Before the first layout pass the height is 0, so the offset falls back to status bar
        // height plus title bar height. Without this fallback the header would not move.
        if (headerHeight == 0) {
            headerHeight = BarUtil.getStatusBarHeight() + ResourceUtil.getDimen(R.dimen.titlebar_height);
        }
        // 显示时先重置各部分的可见性和透明度
        if (show) {
            setVisibility(VISIBLE);
            header.setVisibility(VISIBLE);
            header.setAlpha(1.0f);
            bottomHome.setAlpha(1.0f);
            bottomSetting.setVisibility(GONE);
            catalogueSet.setVisibility(GONE);
        }
        // header动画
        int beginHeader = show ? -headerHeight : 0;
        int endHeader = show ? 0 : -headerHeight;
        ObjectAnimator headerPos = ObjectAnimator.ofFloat(header, "translationY", beginHeader, endHeader);
        // bottom动画
        int height = bottomContainer.getHeight();
        // The bottom group uses the same zero-height fallback, with the dp_124 dimension.
        if (height == 0) {
            height = ResourceUtil.getDimen(R.dimen.dp_124);
        }
        // The container and tab bar share one offset so they move together. For example, a height
        // of 300 slides them from 300 to 0 on a show.
        int beginBottom = show ? height : 0;
        int endBottom = show ? 0 : height;
        ObjectAnimator bottomPos = ObjectAnimator.ofFloat(bottomContainer, "translationY", beginBottom, endBottom);
        ObjectAnimator bottomTabPos = ObjectAnimator.ofFloat(bottomTab, "translationY", beginBottom, endBottom);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(headerPos, bottomPos, bottomTabPos);
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(AnimInterpolators.DEFAULT_INTERPOLATOR);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only a hide leads to dispatchClose. A show leaves everything visible.
                if (!show) {
                    dispatchClose();
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Hides this layout and the settings panel, then runs closeCallback before the pending
     * callback.
     */
    private void dispatchClose() {
        setVisibility(GONE);
        bottomSetting.setVisibility(GONE);
        if (closeCallback != null) {
            closeCallback.onClose();
        }
        if (pendingCloseCallback != null) {
            pendingCloseCallback.onClose();
            pendingCloseCallback = null;
        }
    }

    /**
     * Slides the catalogue over 200 ms. It is made visible even for a hide so the slide-out is
     * drawn, and it becomes GONE only when the animation ends.
     */
    private void animateCatalogueSet(boolean isShow, boolean isCloseMenu) {
        // On a hide, the catalogue and the header's more-layout are reset before the slide starts.
        if (!isShow) {
            catalogueSet.onHide();
            header.hideMoreLayout();
        }
        catalogueSet.setVisibility(View.VISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(AnimInterpolators.DEFAULT_INTERPOLATOR);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isShow) {
                    if (isCloseMenu) {
                        dispatchClose();
                    }
                    catalogueSet.setVisibility(GONE);
                    bottomSetting.setVisibility(View.GONE);
                } else {
                    // After the slide-in finishes, refreshData waits another 133 ms before it
                    // reloads the catalogue.
                    catalogueSet.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            catalogueSet.refreshData();
                        }
                    }, 133);
                }
            }
        });

        // The slide distance is screen height minus one menu-item line height. For example, a 2000
        // px screen with a 100 px line slides between 1900 and 0.
        int screenHeight = ScreenUtil.getScreenHeight() - ResourceUtil.getDimen(R.dimen.read_menu_item_line_height);
        int beginCatalogueSetY = isShow ? screenHeight : 0;
        int endCatalogueSetY = isShow ? 0 : screenHeight;
        AnimatorSet.Builder animatorBuilder =
                animatorSet.play(ObjectAnimator.ofFloat(catalogueSet, "translationY",
                        beginCatalogueSetY, endCatalogueSetY));

        // When the whole menu is closing, only the catalogue slides, and dispatchClose hides the
        // rest.
        if (!isCloseMenu) {
            // 不关闭菜单时，头部和底部随目录渐隐渐显
            float beginHeaderAlpha = isShow ? 1.0f : 0.0f;
            float endHeaderAlpha = isShow ? 0.0f : 1.0f;
            // If the settings panel is open as the catalogue opens, only that panel fades out, and
            // the header and bottomHome keep their alpha.
            if (isShow && bottomSetting.getVisibility() == View.VISIBLE) {
                animatorBuilder.with(ObjectAnimator.ofFloat(bottomSetting, "alpha", beginHeaderAlpha, endHeaderAlpha));
            } else {
                ObjectAnimator headerAlpha = ObjectAnimator.ofFloat(header, "alpha", beginHeaderAlpha, endHeaderAlpha);
                ObjectAnimator bottomAlpha = ObjectAnimator.ofFloat(bottomHome, "alpha", beginHeaderAlpha, endHeaderAlpha);
                animatorBuilder.with(headerAlpha).with(bottomAlpha);
            }
        }
        animatorSet.start();
    }


    /**
     * On a show the brightness controls are refreshed first. On a hide the header's more-layout is
     * closed before the panel slides.
     */
    private void animateBottomSetting(boolean isShow) {
        if (isShow) {
            bottomSetting.onBrightnessSettingsChanged();
        } else {
            header.hideMoreLayout();
        }
        // The header and the panel are forced visible at full panel alpha so both directions start
        // from a drawn state. The end listener then hides whatever is no longer needed.
        header.setVisibility(View.VISIBLE);
        bottomSetting.setVisibility(View.VISIBLE);
        bottomSetting.setAlpha(1.f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(AnimInterpolators.DEFAULT_INTERPOLATOR);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isShow) {
                    catalogueSet.setVisibility(View.GONE);
                    bottomSetting.setVisibility(View.GONE);
                } else {
                    // header在设置动画执行完毕后隐藏
                    header.setVisibility(View.GONE);
                    catalogueSet.setVisibility(View.GONE);
                }
            }
        });

        // The slide uses the fixed dp_236 dimension, not the panel's measured height.
        int endBottom = ResourceUtil.getDimen(R.dimen.dp_236);
        int beginBottomY = isShow ? endBottom : 0;
        int endBottomY = isShow ? 0 : endBottom;
        ObjectAnimator bottomSettingSlide = ObjectAnimator.ofFloat(bottomSetting, "translationY", beginBottomY, endBottomY);
        bottomSettingSlide.setDuration(200);
        AnimatorSet.Builder animatorBuilder = animatorSet.play(bottomSettingSlide);
        if (isShow && catalogueSet.getVisibility() == VISIBLE) {
            // 从目录进入二级菜单，仅显示二级菜单，目录收起
            ObjectAnimator catalogueSlide = ObjectAnimator.ofFloat(catalogueSet, "translationY", 0, catalogueSet.getHeight());
            catalogueSlide.setDuration(200);
            animatorBuilder.with(catalogueSlide);
        } else {
            // 头部和底部随二级菜单渐隐渐显
            float beginHeaderAlpha = isShow ? 1.0f : 0.0f;
            float endHeaderAlpha = isShow ? 0.0f : 1.0f;
            ObjectAnimator headerAlpha = ObjectAnimator.ofFloat(header, "alpha", beginHeaderAlpha, endHeaderAlpha);
            ObjectAnimator bottomAlpha = ObjectAnimator.ofFloat(bottomHome, "alpha", beginHeaderAlpha, endHeaderAlpha);
            // Each fade lasts 100 ms of the 200 ms slide. On a show the fades start after 100 ms,
            // so the header and bottom fade out in the second half. On a hide they fade in during
            // the first half.
            headerAlpha.setDuration(100);
            bottomAlpha.setDuration(100);
            if (isShow) {
                headerAlpha.setStartDelay(100);
                bottomAlpha.setStartDelay(100);
            }
            animatorBuilder.with(headerAlpha).with(bottomAlpha);
        }
        animatorSet.start();
    }

    /**
     * Callbacks from the bottom settings panel. A night-mode change reaches the presenter only
     * when applyNightMode returns true. In onMenuClosed, refreshMenu runs right after the hide
     * animation starts, not after it ends.
     */
    public final MenuBottomSettingLayout.ReadMenuListener settingListener = new MenuBottomSettingLayout.ReadMenuListener() {

        @Override
        public void onNightModeChanged(boolean isNightMode) {
            if (applyNightMode(isNightMode)) {
                readState.refreshNightMode(isNightMode);
            }
        }

        @Override
        public void onBackgroundChanged(int bgColor, boolean isNightMode) {
            applyBackgroundTheme(bgColor, isNightMode);
            readState.refreshBackground(isNightMode);
        }

        @Override
        public void onMenuClosed() {
            hideMenu();
            readState.refreshMenu();
        }
    };

    /**
     * Callbacks from the tab bar. When night mode turns off and applyNightMode returns true, the
     * day background is re-applied from the presenter's settings and the presenter refreshes its
     * background. Catalogue toggles never close the menu.
     */
    public final MenuBottomTabLayout.MenuTabListener tabListener = new MenuBottomTabLayout.MenuTabListener() {

        @Override
        public void onNightModeChanged(boolean open) {
            if (applyNightMode(open)) {
                bottomSetting.invalidate();
                readState.refreshNightMode(open);
                if (!open) {
                    boolean isNightMode = readState.settings.isNightMode();
                    applyBackgroundTheme(ReadSettings.getBgColorOf(readState.settings), isNightMode);
                    readState.refreshBackground(isNightMode);
                }
            }
        }

        @Override
        public void onCatalogueToggled(boolean isShow) {
            animateCatalogueSet(isShow, false);
        }

        @Override
        public void onSettingToggled(boolean isShow) {
            animateBottomSetting(isShow);
        }
    };

    /**
     * Registered on this layout in initViews. A tap on the layout itself, not on a child panel
     * that takes the click, hides the menu.
     */
    public final ClickUtil.OnAvoidQuickClickListener mainClickListener = new ClickUtil.OnAvoidQuickClickListener() {
        @Override
        public void onAvoidQuickClick(View v) {
            if (v == MenuMainLayout.this) {
                hideMenu();
            }
        }
    };

    /**
     * The context and presenter are stored before the children are wired, because the children and
     * applyTheme read them. The same ReadContext, passed as title, goes to every child. applyTheme
     * runs last so the freshly bound children get themed.
     */
    public void bind(ReadingPresenter readState, ReadContext title, CloseListener closeCallback) {
        initialized = true;
        this.readContext = title;
        this.readState = readState;
        header.bindPresenters(title, readState);
        bottomTab.bind(readState, title, tabListener);
        bottomHome.bind(readState, title, this);
        catalogueSet.showHighLightMode(readState, title, highlightBookmark, bottomTab);
        bottomSetting.bind(readState, title, settingListener, fontLayout, moreSetting, lockScreen);
        this.closeCallback = closeCallback;
        applyTheme(readState.settings);
    }

    /**
     * Starts the show animation, then updates the header items, resets the tab bar to its default
     * tabs and sets whether the role item on bottomHome is visible.
     */
    public void showMenu(boolean isShowFee, boolean isShowClassPage, boolean isShowPay) {
        animateMenu(true);
        header.updateMenuItems(isShowFee, isShowPay);
        bottomTab.showDefaultTabs();
        bottomHome.setRoleItemVisible(isShowClassPage);
    }

    /**
     * Ignored while the menu is not visible.
     */
    public void updateProgress(int progress) {
        if (getVisibility() == VISIBLE) {
            header.onThemeChanged(progress);
            bottomHome.refreshEnabled(progress);
        }
    }

    public MenuHeaderLayout getHeader() {
        return header;
    }

    public MenuHighLightBookMark getHighlightBookmark() {
        return highlightBookmark;
    }

    public void hideMenu() {
        hideWithCallback(null);
    }

    /**
     * If the menu is already gone, the callback runs at once and no animation starts, so callers
     * get it either way. Otherwise the callback waits for dispatchClose.
     */
    public void hideWithCallback(CloseListener closeCallback) {
        if (getVisibility() == GONE) {
            if (closeCallback != null) {
                closeCallback.onClose();
            }
            return;
        }
        pendingCloseCallback = closeCallback;
        animateMenu(false);
    }

    /**
     * Returns whether the back press was used. The font panel closes first, then the lock screen,
     * then more settings. With the header fully shown, the menu hides only when no mark or note is
     * active, and otherwise false lets the caller handle the press. Any other state hides the
     * whole menu, for example when the header was faded by the catalogue or hidden by settings.
     */
    public boolean onBackPressed(boolean isMarkOrNoteActive) {
        if (getVisibility() != VISIBLE) {
            return false;
        }
        if (fontLayout.getVisibility() == VISIBLE) {
            fontLayout.hide();
            return true;
        }
        if (lockScreen.getVisibility() == VISIBLE) {
            lockScreen.hide();
            return true;
        }
        if (moreSetting.getVisibility() == VISIBLE) {
            moreSetting.hide();
            return true;
        }
        // An alpha below 1 means a panel has faded the header, so that case is handled as an open
        // panel rather than as the plain menu.
        if (header.getVisibility() == VISIBLE && !(header.getAlpha() < 1.0f)) {
            if (!isMarkOrNoteActive) {
                hideMenu();
                return true;
            }
            return false;
        }
        hideMenu();
        return true;
    }

    /**
     * Used both for the permanent callback given to bind and for the one-shot pending callback.
     */
    public interface CloseListener {
        void onClose();
    }

}
