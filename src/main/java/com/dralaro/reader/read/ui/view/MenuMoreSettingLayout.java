/*
 * Bottom panel of extra reading options: line spacing, paragraph indent, screen-on time,
 * volume-key paging and left-tap next page. Its views are inflated lazily on the first show, so
 * bind must supply the context, presenter, settings panel and lock-screen panel before show runs.
 * When the settings store accepts a change, the option listeners for line spacing, indent and
 * left-tap paging push the new value to the ReadContext. show and hide slide the panel while
 * cross-fading the bottom settings panel.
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
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.read.ui.widget.ReadSkinThemeLinearLayout;
import com.dralaro.reader.read.ui.widget.SettingMenuItemView;
import com.dralaro.reader.theme.ThemeFrameLayout;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import engine.ReadContext;

import drawable.ViewUtil;

import reading.ScreenLockHelper;
import reader.overlay.ReadEngineHelper;
import reader.overlay.AnimInterpolators;
import reader.overlay.LineSpaceSettings;
import reader.overlay.ReadSettings;

import presenter.ReadingPresenter;

/**
 * 更多设置
 */
public class MenuMoreSettingLayout extends ThemeFrameLayout {
    public ReadContext readContext;
    public ReadingPresenter readState;
    /**
     * Null until initViews inflates the layout. A non-null value is the guard that keeps inflation
     * to a single run.
     */
    public ReadSkinThemeLinearLayout container;
    public SettingMenuItemView lineSpaceItem;
    public SettingMenuItemView indentItem;
    public SettingMenuItemView screenItem;
    public SettingMenuItemView volumePageItem;
    public SettingMenuItemView leftNextPageItem;
    /**
     * Fades out while this panel is shown and fades back in when it hides.
     */
    public MenuBottomSettingLayout bottomSetting;
    /**
     * Opened by the screen-on option. bind links it back to this panel.
     */
    public MenuLockScreenLayout lockScreen;

    public MenuMoreSettingLayout(Context context) {
        super(context);
        initLayout(context);
    }

    public MenuMoreSettingLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public MenuMoreSettingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    public MenuMoreSettingLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout(context);
    }

    /**
     * Does nothing. Inflation happens in initViews on the first show.
     */
    private void initLayout(Context context) {
    }

    /**
     * Later calls return at the container check. The container is made clickable so taps inside
     * the panel are consumed there and never reach this view's hide-on-click handler.
     */
    private void initViews() {
        if (container != null) {
            return;
        }

        setOnClickListener(clickListener);
        LayoutInflater.from(getContext()).inflate(R.layout.read_menu_more_setting, this);
        container = findViewById(R.id.menu_more_setting_layout);
        container.setClickable(true);
        // The settings are null when readState was not bound.
        container.setThemeSettings(readState == null ? null : readState.settings);

        ImageView close = container.findViewById(R.id.menu_more_setting_close);
        close.setOnClickListener(clickListener);
        // 行间距选项
        lineSpaceItem = container.findViewById(R.id.menu_more_setting_line_space);
        lineSpaceItem.setSummary(ResourceUtil.getString(R.string.read_menu_more_setting_line_space_title));
        // Options are given as value and label pairs, with the stored type as the current choice:
        // 3 for big, 2 for normal and 1 for small.
        lineSpaceItem.setOptions(3, ResourceUtil.getString(R.string.read_menu_more_setting_line_space_big),
                2, ResourceUtil.getString(R.string.read_menu_more_setting_line_space_normal),
                1, ResourceUtil.getString(R.string.read_menu_more_setting_line_space_small),
                LineSpaceSettings.getRowSpacingType());
        lineSpaceItem.setListener(new SettingMenuItemView.OptionListener() {
            @Override
            public boolean canSelect(int value) {
                // The result of setRowSpacingType decides whether the report and relayout happen,
                // and that result goes back to the item.
                if (LineSpaceSettings.setRowSpacingType(value)) {
                    // A value of 3 gives the loose label, 1 gives the tight label, and anything
                    // else gives the default label.
                    String desc = "行间距-" + ((value == 3) ? "宽松" : ((value == 1) ? "紧密" : "默认"));
                    ReadEngineHelper.reportFunctionClick(readContext.getBookId(), desc);
                    readContext.updateLineSpacing(LineSpaceSettings.getScaledRowSpacing(), LineSpaceSettings.getLineHeight());
                    return true;
                }
                return false;
            }
        });
        // 段首缩进
        indentItem = container.findViewById(R.id.menu_more_setting_indent);
        indentItem.setSummary(ResourceUtil.getString(R.string.read_menu_more_setting_indent_title));
        indentItem.setOptions(2, ResourceUtil.getString(R.string.read_menu_more_setting_indent_two),
                1, ResourceUtil.getString(R.string.read_menu_more_setting_indent_one),
                0, ResourceUtil.getString(R.string.read_menu_more_setting_indent_zero),
                ReadSettings.getParagraphIndentWordCount());
        indentItem.setListener(new SettingMenuItemView.OptionListener() {
            @Override
            public boolean canSelect(int value) {
                if (ReadSettings.setParagraphIndentWordCount(value)) {
                    // A value of 0 gives the no-indent label, 1 gives one character, and any other
                    // value gives two characters.
                    String desc = "段首缩进-" + ((value == 0) ? "无" : ((value == 1) ? "1个字" : "2个字"));
                    ReadEngineHelper.reportFunctionClick(readContext.getBookId(), desc);
                    readContext.updateParagraphIndent(ReadSettings.getParagraphIndentWordCount());
                    return true;
                }
                return false;
            }
        });
        // 屏幕常亮
        screenItem = container.findViewById(R.id.menu_more_setting_screen);
        screenItem.setSummary(ResourceUtil.getString(R.string.read_menu_more_setting_screen_title));
        screenItem.setListener(new SettingMenuItemView.OptionListener() {
            @Override
            public boolean canSelect(int value) {
                // This item opens the lock-screen panel instead of choosing a value. Its arrow
                // text comes from the stored time through updateScreenItem.
                lockScreen.show();
                return true;
            }
        });
        updateScreenItem();
        // 音量翻页
        volumePageItem = container.findViewById(R.id.menu_more_setting_volume_page);
        volumePageItem.setSummary(ResourceUtil.getString(R.string.read_menu_more_setting_volume_page_title));
        volumePageItem.setSwitchChecked(ReadSettings.isVolumeTurnPage());
        volumePageItem.setListener(new SettingMenuItemView.OptionListener() {
            @Override
            public boolean canSelect(int value) {
                // Switch items report 1 for on, and any other value turns the option off. This
                // option is only saved to the store.
                boolean isOpen = value == 1;
                boolean canClick = ReadSettings.setVolumeTurnPage(isOpen);
                return canClick;
            }
        });
        // 左侧区域点击前翻功能
        leftNextPageItem = container.findViewById(R.id.menu_more_setting_left_next_page);
        leftNextPageItem.setSummary(ResourceUtil.getString(R.string.read_menu_more_setting_left_next_page_title));
        leftNextPageItem.setSwitchChecked(ReadSettings.isGotoNextPageByClickLeft());
        leftNextPageItem.setListener(new SettingMenuItemView.OptionListener() {
            @Override
            public boolean canSelect(int value) {
                boolean isOpen = value == 1;
                boolean canClick = ReadSettings.setGotoNextPageByClickLeft(isOpen);
                if (canClick) {
                    // Left-tap paging reaches the ReadContext only after the store accepts the
                    // change.
                    readContext.updateLeftNextPage(isOpen);
                }
                return canClick;
            }
        });

        // Night mode is applied once, at inflation, from the global flag.
        if (ReadSettings.isNightMode()) {
            container.applyNightMode(true);
        }

        // 标题
        View titleLayout = findViewById(R.id.menu_more_setting_title);
        ViewUtil.bindClickAction(titleLayout, new Runnable() {
            @Override
            public void run() {
                // Title taps notify the presenter only when one is bound.
                if (readState != null) {
                    readState.onReadStateChanged();
                }
            }
        }, true, false);
    }

    /**
     * The panel background, which is this view, and the close button both hide the panel.
     */
    public final ClickUtil.OnAvoidQuickClickListener clickListener = new ClickUtil.OnAvoidQuickClickListener() {
        @Override
        public void onAvoidQuickClick(View v) {
            if (v == MenuMoreSettingLayout.this) {
                hide();
            } else if (v.getId() == R.id.menu_more_setting_close) {
                hide();
            }
        }
    };

    /**
     * Slides the container by its measured height over 200 ms, or by 5 dp before layout. For
     * example, a 600 px container moves from 600 to 0 on a show. The bottom settings panel fades
     * over 100 ms, delayed 100 ms on a show. This view becomes visible before a show and GONE only
     * after a hide ends.
     */
    private void animateVisibility(boolean show) {
        if (show) {
            setVisibility(VISIBLE);
        }
        int height = container.getHeight();
        if (height == 0) {
            height = AnimInterpolators.dp(5);
        }
        int beginY = show ? height : 0;
        int endY = show ? 0 : height;
        ObjectAnimator containerSlide = ObjectAnimator.ofFloat(container, "translationY", beginY, endY);
        containerSlide.setDuration(200);
        ObjectAnimator bottomAlpha = ObjectAnimator.ofFloat(bottomSetting, "alpha", show ? 1 : 0, show ? 0 : 1);
        bottomAlpha.setDuration(100);
        if (show) {
            bottomAlpha.setStartDelay(100);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(containerSlide, bottomAlpha);
        animatorSet.setInterpolator(AnimInterpolators.DEFAULT_INTERPOLATOR);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!show) {
                    setVisibility(GONE);
                }
            }
        });
        animatorSet.start();
    }

    @Override
    public boolean applyNightMode(boolean open) {
        return super.applyNightMode(open);
    }

    /**
     * Requires show to have run, because the animation reads container and bottomSetting.
     */
    public void hide() {
        animateVisibility(false);
    }

    /**
     * screenItem is null until the first show has inflated the views.
     */
    public void updateScreenItem() {
        screenItem.setArrowText(ScreenLockHelper.getLightTimeText(ReadSettings.getScreenLightTime()));
    }

    /**
     * bind also links the lock-screen panel back to this panel. It must come before show, whose
     * listeners and fade use these fields.
     */
    public void bind(@NonNull ReadContext presenter, ReadingPresenter readState, MenuBottomSettingLayout bottomSetting, @NonNull MenuLockScreenLayout lockScreen) {
        this.readContext = presenter;
        this.readState = readState;
        this.bottomSetting = bottomSetting;
        this.lockScreen = lockScreen;
        lockScreen.bind(readState, this);
    }

    /**
     * Inflates on first use, then rebinds four option items to the presenter's settings (null when
     * unbound) before the panel slides in.
     */
    public void show() {
        initViews();
        ThemeSettings readSettings = readState == null ? null : readState.settings;
        lineSpaceItem.bindSwitchData(readSettings);
        indentItem.bindSwitchData(readSettings);
        volumePageItem.bindSwitchData(readSettings);
        leftNextPageItem.bindSwitchData(readSettings);
        animateVisibility(true);
    }
}
