/*
 * Bottom reading-menu panel for screen brightness, font size, typeface, page background (plain
 * colors, an optional skin and night mode) and page-turn mode. initViews only looks up views and
 * wires click handlers. Controls are filled when bind supplies the presenter, engine callback and
 * listener, builds the skin row, and then refreshAll reads every stored value from ReadSettings
 * and LineSpaceSettings. Taps go through bgClickListener or quickClickListener, and brightness
 * drags go through brightnessChangeListener; these mostly save the new value to the settings store
 * first, then notify the ReadContext callback and the ReadMenuListener, then redraw the affected
 * views. Brightness state is shared between the slider, the follow-system check and a lazily
 * created ContentObserver on the system brightness setting.
 */
package com.dralaro.reader.read.ui.view;

import reader.overlay.ThemeSettings;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.read.ui.activity.ReadingActivity;
import com.dralaro.reader.read.ui.widget.ProgressView;
import com.dralaro.reader.read.ui.widget.ReadSkinThemeFrameLayout;
import com.dralaro.reader.theme.ThemeImageView;
import com.dralaro.reader.theme.ThemeLinearLayout;
import com.dralaro.reader.theme.ThemeTextView;
import com.dralaro.reader.widget.widget.CheckView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import engine.ReadContext;

import app.drawable.SystemUtil;
import app.drawable.DrawableUtil;

import reader.overlay.ReadSettings;
import reader.overlay.ReadEngineHelper;
import reader.overlay.LineSpaceSettings;

import presenter.ReadingPresenter;

import res.Dimens;

/**
 * Extends the skin-aware frame layout so that setNightMode can be overridden to move the
 * background check marks.
 */
public class MenuBottomSettingLayout extends ReadSkinThemeFrameLayout {

    /**
     * Callbacks to the hosting screen. onNightModeChanged fires when night mode is switched on or
     * off from the background tiles. onBackgroundChanged fires after a background change, with
     * isSkin true when the skin was toggled. onMenuClosed fires when auto-read is tapped.
     */
    public interface ReadMenuListener {
        void onNightModeChanged(boolean isNight);

        void onBackgroundChanged(int bgColor, boolean isSkin);

        void onMenuClosed();
    }

    /**
     * Slider whose progress is in system brightness units, from 1 to progressMax; the stored
     * brightness is that progress divided by progressMax.
     */
    private ProgressView brightnessBar;

    /**
     * Checked while brightness follows the system; it is toggled by tapping it, and cleared when
     * the user finishes dragging the slider.
     */
    private CheckView systemBrightnessCheck;

    /**
     * Reduce and add controls; each tile is enabled or disabled together with its label and icon,
     * see updateFontSizeState.
     */
    private ViewGroup fontReduceLayout;

    private ThemeTextView fontReduceDesc;

    private ThemeImageView fontReduceIcon;

    private ViewGroup fontAddLayout;

    private ThemeTextView fontAddDesc;

    private ThemeImageView fontAddIcon;

    private TextView fontSizeText;

    private TextView typefaceText;

    /**
     * Check mark on the skin tile; it stays null unless a skin exists and initSkinBackground has
     * built the tile, so every use of it is null-checked.
     */
    private ThemeImageView bgSkinSelect;

    /**
     * Check marks on the plain and night tiles; updateSkinSelectors makes exactly one of all the
     * marks visible.
     */
    private ThemeImageView bgDefaultSelect;

    private ThemeImageView bgGreenSelect;

    private ThemeImageView bgBrownSelect;

    private ThemeImageView bgNightSelect;

    /**
     * Label and check mark for each page-turn tile; the horizontal, vertical and no-scroll tiles
     * map to modes 2, 3 and 1 in both bgClickListener and updateTurnModeViews.
     */
    private ThemeTextView scrollHorText;

    private ThemeImageView scrollHorSelect;

    private ThemeTextView scrollVerText;

    private ThemeImageView scrollVerSelect;

    private ThemeTextView turnNullText;

    private ThemeImageView turnNullSelect;

    /**
     * Sub-panels opened from this menu; both are set and bound in bind, so the typeface and
     * more-settings taps need bind to have run first.
     */
    private MenuFontLayout fontLayout;

    private MenuMoreSettingLayout moreSettingLayout;

    /**
     * Host callbacks; may be null, and each call is guarded.
     */
    private ReadMenuListener listener;

    /**
     * Supplies the theme, the skin type used in usage reports and the activity whose window
     * brightness is changed; null until bind.
     */
    private ReadingPresenter presenter;

    /**
     * Engine callback told about text style, page-turn mode and night mode changes, and asked for
     * its current background color; may be null, so each use is guarded.
     */
    private ReadContext menuCallback;

    /**
     * Created lazily by getBrightnessObserver and then reused, so register and unregister calls
     * always refer to the same instance.
     */
    private ContentObserver brightnessObserver;

    /**
     * Elapsed-realtime deadline in milliseconds; the observer ignores system brightness changes
     * until it passes, and it is set 300 ms ahead when switching to follow-system.
     */
    private long brightnessSkipUntil;

    /**
     * Theme from presenter.readSettings. hasSkin tells whether a skin tile exists, and
     * isSkinSelected tells whether the skin is the active background. updateBgButtons dereferences
     * it without a null check outside night mode, so refreshAll must run after bind sets it.
     */
    private ThemeSettings themeInfo;

    /**
     * Maximum system brightness, read in refreshAll and used to convert slider progress to a 0..1
     * fraction and back; e.g. with 255, progress 128 is stored as 128/255 ≈ 0.502.
     */
    private int progressMax;

    private ThemeLinearLayout rootLayout;

    /**
     * Colors of the three plain tiles, copied from ReadSettings constants and compared against
     * ReadSettings.getBgColor to place the check mark.
     */
    private int bgDefaultValue;

    private int bgGreenValue;

    private int bgBrownValue;

    /**
     * Every constructor only inflates the layout and looks up views; no setting is read until
     * bind.
     */
    public MenuBottomSettingLayout(Context context) {
        super(context);
        initViews(context);
    }

    public MenuBottomSettingLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MenuBottomSettingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public MenuBottomSettingLayout(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Inflates the menu into this view and caches its controls. Background and turn-mode tiles
     * share bgClickListener, which dispatches by view id. The brightness check, font, typeface,
     * auto-read and more-settings tiles use quickClickListener.
     */
    private void initViews(Context context) {
        bgDefaultValue = ReadSettings.DEFAULT_BG_COLOR;
        bgGreenValue = ReadSettings.GREEN_BG_COLOR;
        bgBrownValue = ReadSettings.BROWN_BG_COLOR;
        // Passing this as the root attaches the layout directly, so the lookups below search the
        // inflated tree.
        LayoutInflater.from(context).inflate(R.layout.read_menu_bottom_setting, this);
        rootLayout = findViewById(R.id.menu_bottom_setting_layout);

        brightnessBar = (ProgressView) rootLayout.findViewById(R.id.menu_bottom_setting_brightness);

        systemBrightnessCheck = (CheckView) rootLayout.findViewById(
                R.id.menu_bottom_setting_brightness_with_system);
        systemBrightnessCheck.setOnClickListener(quickClickListener);

        fontReduceLayout = (ViewGroup) rootLayout.findViewById(R.id.menu_bottom_setting_font_reduce);
        fontReduceLayout.setOnClickListener(quickClickListener);
        fontReduceDesc = (ThemeTextView) fontReduceLayout.findViewById(R.id.menu_bottom_setting_font_reduce_desc);
        fontReduceIcon = (ThemeImageView) fontReduceLayout.findViewById(R.id.menu_bottom_setting_font_reduce_icon);
        fontAddLayout = (ViewGroup) rootLayout.findViewById(R.id.menu_bottom_setting_font_add);
        fontAddLayout.setOnClickListener(quickClickListener);
        fontAddDesc = (ThemeTextView) fontAddLayout.findViewById(R.id.menu_bottom_setting_font_add_desc);
        fontAddIcon = (ThemeImageView) fontAddLayout.findViewById(R.id.menu_bottom_setting_font_add_icon);
        fontSizeText = rootLayout.findViewById(R.id.menu_bottom_setting_fontsize);

        ViewGroup typefaceLayout = (ViewGroup) rootLayout.findViewById(
                R.id.menu_bottom_setting_font_typeface_layout);
        typefaceLayout.setOnClickListener(quickClickListener);
        typefaceText = rootLayout.findViewById(R.id.menu_bottom_setting_font_typeface_tv);

        ViewGroup bgDefaultLayout = rootLayout.findViewById(R.id.menu_bottom_setting_bg_default);
        bgDefaultLayout.setOnClickListener(bgClickListener);
        bgDefaultSelect = bgDefaultLayout.findViewById(R.id.menu_bottom_setting_bg_default_select);

        ViewGroup bgGreenLayout = rootLayout.findViewById(R.id.menu_bottom_setting_bg_green);
        bgGreenLayout.setOnClickListener(bgClickListener);
        bgGreenSelect = bgGreenLayout.findViewById(R.id.menu_bottom_setting_bg_green_select);

        ViewGroup bgBrownLayout = rootLayout.findViewById(R.id.menu_bottom_setting_bg_brown);
        bgBrownLayout.setOnClickListener(bgClickListener);
        bgBrownSelect = bgBrownLayout.findViewById(R.id.menu_bottom_setting_bg_brown_select);

        ViewGroup bgNightLayout = rootLayout.findViewById(R.id.menu_bottom_setting_bg_night);
        bgNightLayout.setOnClickListener(bgClickListener);
        bgNightSelect = bgNightLayout.findViewById(R.id.menu_bottom_setting_bg_night_select);

        ViewGroup scrollHor = rootLayout.findViewById(
                R.id.menu_bottom_setting_turnmode_scrollhor);
        scrollHor.setOnClickListener(bgClickListener);
        scrollHorText = scrollHor.findViewById(R.id.menu_bottom_setting_turnmode_scrollhor_tv);
        scrollHorSelect = scrollHor.findViewById(R.id.menu_bottom_setting_turnmode_scrollhor_select);

        ViewGroup scrollVer = rootLayout.findViewById(
                R.id.menu_bottom_setting_turnmode_scrollver);
        scrollVer.setOnClickListener(bgClickListener);
        scrollVerText = scrollVer.findViewById(R.id.menu_bottom_setting_turnmode_scrollver_tv);
        scrollVerSelect = scrollVer.findViewById(R.id.menu_bottom_setting_turnmode_scrollver_select);

        ViewGroup turnNull = rootLayout.findViewById(R.id.menu_bottom_setting_turnmode_null);
        turnNull.setOnClickListener(bgClickListener);
        turnNullText = turnNull.findViewById(R.id.menu_bottom_setting_turnmode_null_tv);
        turnNullSelect = turnNull.findViewById(R.id.menu_bottom_setting_turnmode_null_select);

        ViewGroup autoReadLayout = (ViewGroup) rootLayout.findViewById(R.id.menu_bottom_setting_auto_read_layout);
        autoReadLayout.setOnClickListener(quickClickListener);

        ViewGroup moreSettingLayout = (ViewGroup) rootLayout.findViewById(R.id.menu_bottom_setting_more_setting_layout);
        moreSettingLayout.setOnClickListener(quickClickListener);
    }

    /**
     * progressMax is read first because the slider range and every later progress-to-fraction
     * conversion use it. Slider progress itself is not set here; syncBrightnessObserver does that.
     */
    private void refreshAll() { // 根据当前设置刷新界面
        progressMax = SystemUtil.getMaxScreenBrightness();
        brightnessBar.setup(1,
                progressMax,
                22,
                brightnessChangeListener,
                "pag/reading/menu-icon-liangdu.pag",
                ResourceUtil.getColor(R.color.Reading_Text_80),
                ResourceUtil.getColor(R.color.Reading_Text_80_night));
        systemBrightnessCheck.setChecked(ReadSettings.isBrightnessWithSystem());
        updateProgressColors();
        updateFontSizeState(LineSpaceSettings.getFontSize());
        updateTypeface();
        updateSkinSelectors();
        updateTurnModeViews();
        updateBgButtons();
    }

    /**
     * Does anything only when a skin exists. On the first call it moves the tile row into a
     * horizontal scroll view, shows the skin tile and switches all tiles from weighted to fixed
     * width so the row can scroll. The scroll view's visibility records that this was done, so
     * later calls skip the rebuild.
     */
    private void initSkinBackground() {
        if (null != themeInfo && themeInfo.hasSkin()) {
            // The shared card backgrounds take the skin's card color only when the skin is the
            // active background.
            if (themeInfo.isSkinSelected()) {
                applyBackgroundDrawable();
            }

            HorizontalScrollView bg = rootLayout.findViewById(R.id.menu_bottom_setting_bg_scrollview);
            if (bg.getVisibility() != View.VISIBLE) {
                bg.setVisibility(View.VISIBLE);

                // 原始的界面布局是XML写固定的4个item, 所以需要先删除原布局,然后动态添加新的布局
                ViewGroup root = rootLayout.findViewById(R.id.menu_bottom_setting_bg_root);
                ((ViewGroup) root.getParent()).removeView(root);
                // WRAP_CONTENT width lets the row grow wider than the screen inside the scroll
                // view.
                root.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                root.setPadding(0, 0, 0, 0);
                bg.addView(root);

                // Every tile, skin included, gets the same fixed width from the dp_68 resource.
                int width = ResourceUtil.getDimen(R.dimen.dp_68);
                ViewGroup skin = rootLayout.findViewById(R.id.menu_bottom_setting_bg_skin);
                skin.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp = skin.getLayoutParams();
                lp.width = width;
                skin.setLayoutParams(lp);


                ImageView skinIcon = skin.findViewById(R.id.menu_bottom_setting_bg_skin_icon);
                skinIcon.setImageBitmap(themeInfo.style.bgIcon);
                // The click listener goes on the icon rather than the tile, and bgClickListener
                // matches the icon's id to select the skin.
                skinIcon.setOnClickListener(bgClickListener);

                ImageView skinTagIcon = skin.findViewById(R.id.menu_bottom_setting_bg_skin_tag_icon);
                skinTagIcon.setImageBitmap(themeInfo.style.tagIcon);

                bgSkinSelect = skin.findViewById(R.id.menu_bottom_setting_bg_skin_select);

                // Only the last tile, night, gets a right margin, so the scrolled row ends with
                // spacing.
                setItemWidth(R.id.menu_bottom_setting_bg_default, false, width);
                setItemWidth(R.id.menu_bottom_setting_bg_green, false, width);
                setItemWidth(R.id.menu_bottom_setting_bg_brown, false, width);
                setItemWidth(R.id.menu_bottom_setting_bg_night, true, width);
            }
        }
    }

    /**
     * Replaces a tile's weighted width with a fixed one. The weight must be reset to 0, or the
     * LinearLayout would still share out leftover space. The cast requires the tile to sit in a
     * LinearLayout.
     */
    private void setItemWidth(int id, boolean lastOne, int width) {
        ViewGroup item = (ViewGroup) rootLayout.findViewById(id);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) item.getLayoutParams();
        lp.width = width;
        lp.weight = 0;
        if (lastOne) {
            lp.rightMargin = Dimens.spacingLarge;
        }
        item.setLayoutParams(lp);
    }

    /**
     * 绑定阅读页Presenter,阅读引擎和菜单回调
     */
    public void bind(@NonNull ReadingPresenter presenter, ReadContext callback, ReadMenuListener listener, @NonNull MenuFontLayout fontLayout, @NonNull MenuMoreSettingLayout moreSettingLayout, @NonNull MenuLockScreenLayout lockScreenLayout) {
        // Order matters. The sub-panels are bound first. themeInfo is read before applySettings
        // and initSkinBackground use it. refreshAll comes last because updateBgButtons and the
        // selectors read themeInfo and the bgSkinSelect set by the earlier steps.
        this.presenter = presenter;
        this.menuCallback = callback;
        this.listener = listener;
        this.fontLayout = fontLayout;
        fontLayout.bind(presenter, callback, this);
        this.moreSettingLayout = moreSettingLayout;
        moreSettingLayout.bind(callback, presenter, this, lockScreenLayout);
        themeInfo = presenter.readSettings;
        applySettings(themeInfo);
        initSkinBackground();
        refreshAll();
    }

    /**
     * Resets the slider to the stored or system value, then registers or removes the observer to
     * match the follow-system flag.
     */
    public void onBrightnessSettingsChanged() {
        syncBrightnessObserver(true);
    }

    /**
     * Shows the current typeface name drawn in that typeface.
     */
    public void updateTypeface() {
        typefaceText.setTypeface(LineSpaceSettings.getTypeface());
        typefaceText.setText(LineSpaceSettings.getTypefaceName());

    }

    /**
     * The extra work runs only when the base class reports a change: the check marks move to or
     * from the night tile, and a shown skin tile is dimmed to half opacity at night.
     */
    @Override
    public boolean setNightMode(boolean nightMode) {
        if (super.setNightMode(nightMode)) {
            updateSkinSelectors();
            ViewGroup bg = rootLayout.findViewById(R.id.menu_bottom_setting_bg_skin);
            if (bg.getVisibility() == View.VISIBLE) {
                bg.setAlpha(nightMode ? 0.5f : 1f);
            }
            return true;
        }
        return false;
    }

    /**
     * Dispatches background and page-turn taps by view id. For color tiles, the check marks are
     * refreshed only when applyBackground reports a real change, while the usage report is sent on
     * every tap.
     */
    private final OnClickListener bgClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.menu_bottom_setting_bg_default) {
                if (applyBackground(bgDefaultValue, false)) {
                    updateSkinSelectors();
                }
                ReadEngineHelper.reportFunctionClick(getSkinType(), "背景色-白");
            } else if (viewId == R.id.menu_bottom_setting_bg_green) {
                if (applyBackground(bgGreenValue, false)) {
                    updateSkinSelectors();
                }
                ReadEngineHelper.reportFunctionClick(getSkinType(), "背景色-绿");
            } else if (viewId == R.id.menu_bottom_setting_bg_brown) {
                if (applyBackground(bgBrownValue, false)) {
                    updateSkinSelectors();
                }
                ReadEngineHelper.reportFunctionClick(getSkinType(), "背景色-棕");
            } else if (viewId == R.id.menu_bottom_setting_bg_night) {
                // The result is ignored because applyBackground returns false on every night
                // request.
                applyBackground(0, true);
                ReadEngineHelper.reportFunctionClick(getSkinType(), "背景色-黑");
            } else if (viewId == R.id.menu_bottom_setting_turnmode_scrollhor) {
                // Turn mode codes: 2 for horizontal swipe, 3 for vertical, 1 for none, matching
                // updateTurnModeViews.
                applyTurnMode(2);
                ReadEngineHelper.reportFunctionClick(getSkinType(), "左右滑动");
            } else if (viewId == R.id.menu_bottom_setting_turnmode_scrollver) {
                applyTurnMode(3);
                ReadEngineHelper.reportFunctionClick(getSkinType(), "竖排版");
            } else if (viewId == R.id.menu_bottom_setting_turnmode_null) {
                applyTurnMode(1);
                ReadEngineHelper.reportFunctionClick(getSkinType(), "无滑动");
            } else if (viewId == R.id.menu_bottom_setting_bg_skin_icon) {
                // The skin tile passes DARK_BG_COLOR, which applyBackground treats as a request
                // for the skin rather than as a plain color.
                if (applyBackground(ReadSettings.DARK_BG_COLOR, false)) {
                    updateSkinSelectors();
                }
                ReadEngineHelper.reportFunctionClick(getSkinType(), "背景色-皮肤");
            }
        }
    };

    /**
     * Handles the brightness-follow, font size, typeface, auto-read and more-settings taps.
     */
    private final ClickUtil.OnAvoidQuickClickListener quickClickListener = new ClickUtil.OnAvoidQuickClickListener() {
        @Override
        public void onAvoidQuickClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.menu_bottom_setting_brightness_with_system) {
                // The target state is the opposite of the current check, computed before
                // setChecked so both branches act on the new state.
                boolean withSys = !systemBrightnessCheck.isChecked();
                boolean needObserver = true;
                if (withSys) {
                    ReadSettings.setBrightnessWithSystem();
                    // 跟随系统更改亮度后等待一段时间,屏蔽对应的ContentObserver
                    setReadingBrightness(-1);
                    // Observer callbacks in the next 300 ms are ignored, see
                    // getBrightnessObserver.
                    brightnessSkipUntil = SystemClock.elapsedRealtime() + 300;
                    // Below Android 11 with automatic brightness on, the slider is not reset to
                    // the system value. The observer is still registered, because
                    // syncBrightnessObserver registers whenever follow-system is on.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && SystemUtil.isAutoBrightness()) {
                        needObserver = false;
                    }
                } else {
                    // Leaving follow-system: a negative stored value triggers the fallback. The
                    // current system level is then converted to a fraction, e.g. 100 with
                    // progressMax 200 gives 0.5, before being saved and applied to the window.
                    float brightness = ReadSettings.getBrightness();
                    // 未保存过亮度时使用当前系统亮度
                    if (brightness < 0) {
                        brightness = 0f + readSystemBrightness() / (float) progressMax;
                    }
                    ReadSettings.setBrightness(brightness);
                    setReadingBrightness(brightness);
                }
                systemBrightnessCheck.setChecked(withSys);
                // With needObserver true, the slider is reset to the new source before the
                // observer is switched.
                syncBrightnessObserver(needObserver);
            } else if (viewId == R.id.menu_bottom_setting_font_reduce) {
                // The store supplies the neighbouring size; applyFontSize acts only if the store
                // accepts it.
                int fontSize = LineSpaceSettings.getPrevFontSize();
                applyFontSize(fontSize);
            } else if (viewId == R.id.menu_bottom_setting_font_add) {
                int fontSize = LineSpaceSettings.getNextFontSize();
                applyFontSize(fontSize);
            } else if (viewId == R.id.menu_bottom_setting_font_typeface_layout) {
                fontLayout.show();
            } else if (viewId == R.id.menu_bottom_setting_auto_read_layout) {
                // Auto-read only closes the menu through the listener and reports the tap; nothing
                // else is started here.
                if (listener != null) {
                    listener.onMenuClosed();
                }
                ReadEngineHelper.reportFunctionClick(getSkinType(), "自动阅读");
            } else if (viewId == R.id.menu_bottom_setting_more_setting_layout) {
                moreSettingLayout.show();
            }
        }
    };

    /**
     * Progress is converted to a 0..1 fraction of progressMax. The fraction is saved when a drag
     * starts and stops. The window brightness is changed live only when fromUser is set.
     */
    private final ProgressView.ProgressListener brightnessChangeListener = new ProgressView.ProgressListener() {
        @Override
        public void onProgressStart(int progress) {
            ReadSettings.setBrightness(0f + progress / (float) progressMax);
        }

        @Override
        public void onProgressChanged(int progress, boolean fromUser) {
            if (fromUser) {
                setReadingBrightness(0f + progress / (float) progressMax);
            }
        }

        @Override
        public void onProgressStop(int progress) {
            // Saved again on stop, so the final position replaces the value saved at the start.
            ReadSettings.setBrightness(0f + progress / (float) progressMax);
            // 亮度关闭跟随系统
            systemBrightnessCheck.setChecked(false);
        }
    };

    /**
     * Applies the value to the reading activity's window only when the presenter is bound, its
     * view is attached and the host is a ReadingActivity; otherwise the call is dropped.
     */
    private void setReadingBrightness(float brightness) {
        if (presenter != null && presenter.isViewAttached() && presenter.getView().getActivity() instanceof ReadingActivity) {
            ((ReadingActivity) presenter.getView().getActivity()).setScreenBrightness(brightness);
        }
    }

    /**
     * Skin type for usage reports; 0 before bind.
     */
    private int getSkinType() {
        return presenter == null ? 0 : presenter.skinType;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so onChange is delivered on that thread.
     */
    private ContentObserver getBrightnessObserver() {
        if (brightnessObserver == null) {
            brightnessObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    // A change is shown only while following the system and after the skip
                    // deadline. The raw system level is passed because the slider works in system
                    // units.
                    if (ReadSettings.isBrightnessWithSystem() && SystemClock.elapsedRealtime() > brightnessSkipUntil) {
                        int brightness = readSystemBrightness();
                        brightnessBar.setProgress(brightness);
                    }
                }
            };
        }
        return brightnessObserver;
    }

    /**
     * Current system brightness, in the same units as the slider range.
     */
    private int readSystemBrightness() {
        return SystemUtil.getScreenBrightness();
    }

    /**
     * Optionally resets the slider, then makes the registration match the follow-system flag.
     * Unregistering before registering keeps repeated calls from stacking duplicate registrations.
     * Example: a stored 0.4 with progressMax 255 gives progress (int) 102.0 = 102.
     */
    private void syncBrightnessObserver(boolean needPollingSystemBrightness) {
        if (needPollingSystemBrightness) {
            // 当前进度条亮度值重置
            int progress = ReadSettings.isBrightnessWithSystem() ? readSystemBrightness() : (int) (ReadSettings.getBrightness() * progressMax);
            brightnessBar.setProgress(progress);
        }
        if (ReadSettings.isBrightnessWithSystem()) {
            getContext().getContentResolver().unregisterContentObserver(getBrightnessObserver());
            getContext().getContentResolver().registerContentObserver(
                    Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true,
                    getBrightnessObserver());
        } else if (brightnessObserver != null) {
            // When not following the system, the observer is removed only if it was ever created,
            // so none is built just to be unregistered.
            getContext().getContentResolver().unregisterContentObserver(getBrightnessObserver());
        }
    }

    /**
     * getBrightnessObserver creates the observer here if needed. Showing the panel again does not
     * register it; syncBrightnessObserver does that.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // 不可见时注销亮度监听
        if (ReadSettings.isBrightnessWithSystem()) {
            if (visibility != View.VISIBLE) {
                getContext().getContentResolver().unregisterContentObserver(getBrightnessObserver());
            }
        }
    }

    /**
     * Uses the field directly, so no observer is created just to be removed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (brightnessObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(brightnessObserver);
        }
    }

    /**
     * Only when the store accepts the size are the label updated and the engine sent pixel size,
     * horizontal padding, row spacing and line height together. All of these are read after the
     * new size is saved.
     */
    private void applyFontSize(int fontSize) {
        if (LineSpaceSettings.setFontSize(fontSize)) {
            updateFontSizeState(fontSize);
            if (menuCallback != null) {
                menuCallback.onTextStyleChanged(LineSpaceSettings.getFontSizePx(),
                        LineSpaceSettings.getPaddingHorizontal(),
                        LineSpaceSettings.getScaledRowSpacing(),
                        LineSpaceSettings.getLineHeight());
            }
        }
    }

    /**
     * Reduce is disabled exactly at size 12 and add exactly at 40. For example, size 40 keeps
     * reduce enabled and greys out the add tile, its label and its icon.
     */
    private void updateFontSizeState(int fontSize) {
        fontSizeText.setText(String.valueOf(fontSize));
        boolean canReduce = fontSize != 12;
        fontReduceLayout.setEnabled(canReduce);
        fontReduceDesc.setEnabled(canReduce);
        fontReduceIcon.setEnabled(canReduce);
        boolean canAdd = fontSize != 40;
        fontAddLayout.setEnabled(canAdd);
        fontAddDesc.setEnabled(canAdd);
        fontAddIcon.setEnabled(canAdd);
    }

    /**
     * An active skin supplies all three slider colors. Otherwise the track uses the light card
     * color and the fill gradient follows the stored background; any color that is neither default
     * nor green gets the brown gradient.
     */
    private void updateProgressColors() {
        int startColor;
        int endColor;
        int pathColor;
        if (null != themeInfo && themeInfo.isSkinSelected()) {
            startColor = themeInfo.style.progressStartColor;
            endColor = themeInfo.style.progressEndColor;
            pathColor = themeInfo.style.cardBgColor;
        } else {
            pathColor = ResourceUtil.getColor(R.color.Reading_Bg_FloatContentCard_Light);
            if (ReadSettings.isDefaultBg()) {
                startColor = ResourceUtil.getColor(R.color.Reading_DefaultProgressBarLighting_start);
                endColor = ResourceUtil.getColor(R.color.Reading_DefaultProgressBarLighting_end);
            } else if (ReadSettings.isGreenBg()) {
                startColor = ResourceUtil.getColor(R.color.Reading_GreenProgressBarLighting_start);
                endColor = ResourceUtil.getColor(R.color.Reading_GreenProgressBarLighting_end);
            } else {
                startColor = ResourceUtil.getColor(R.color.Reading_BrownProgressBarLighting_start);
                endColor = ResourceUtil.getColor(R.color.Reading_BrownProgressBarLighting_end);
            }
        }
        brightnessBar.setColors(startColor, endColor, pathColor);
    }

    /**
     * The engine and the tiles are updated only when setPageTurnMode returns true.
     */
    private void applyTurnMode(int turnMode) {
        if (ReadSettings.setPageTurnMode(turnMode)) {
            if (menuCallback != null) {
                menuCallback.onPageTurnModeChanged(turnMode);
            }
            updateTurnModeViews();
        }
    }

    /**
     * In night mode the tile fills are left untouched. Otherwise the three color tiles get rounded
     * fills from the skin's button colors or from resources. The follow-system check gets the
     * skin's icons, or null for both icons without a skin. The night tile is never recolored here.
     */
    private void updateBgButtons() {
        if (!ReadSettings.isNightMode()) {
            int white, brown, green;
            int radius = Dimens.cornerRadius;

            if (themeInfo.isSkinSelected()) {
                systemBrightnessCheck.setIcons(themeInfo.style.checkOnIcon, themeInfo.style.checkOffIcon);
                white = themeInfo.style.defaultBtnColor;
                brown = themeInfo.style.brownBtnColor;
                green = themeInfo.style.greenBtnColor;
            } else { // 非皮肤模式使用默认背景框颜色
                systemBrightnessCheck.setIcons(null, null);
                white = ResourceUtil.getColor(R.color.Reading_Bg_Btn_ColorDefault);
                brown = ResourceUtil.getColor(R.color.Reading_Bg_Btn_ColorBrown);
                green = ResourceUtil.getColor(R.color.Reading_Bg_Btn_ColorGreen);
            }
            ViewGroup white_bg = rootLayout.findViewById(R.id.menu_bottom_setting_bg_default);
            white_bg.setBackground(DrawableUtil.createRoundDrawable(white, radius));
            ViewGroup green_bg = rootLayout.findViewById(R.id.menu_bottom_setting_bg_green);
            green_bg.setBackground(DrawableUtil.createRoundDrawable(green, radius));
            ViewGroup brown_bg = rootLayout.findViewById(R.id.menu_bottom_setting_bg_brown);
            brown_bg.setBackground(DrawableUtil.createRoundDrawable(brown, radius));
        }
    }

    /**
     * Highlights the tile matching the stored mode with the stronger text color and shows its
     * check mark; setNightTextColor sets the night-palette variant. A mode other than 1, 2 or 3
     * leaves all three tiles unselected.
     */
    private void updateTurnModeViews() {
        int colorMain = ResourceUtil.getColor(R.color.Reading_Text_40);
        int colorNight = ResourceUtil.getColor(R.color.Reading_Text_40_night);
        int colorSelectedMain = ResourceUtil.getColor(R.color.Reading_Text_80);
        int colorSelectedNight = ResourceUtil.getColor(R.color.Reading_Text_80_night);

        boolean rSelect = ReadSettings.getPageTurnModeOrDefault() == 2;
        scrollHorText.setTextColor(rSelect ? colorSelectedMain : colorMain);
        scrollHorText.setNightTextColor(rSelect ? colorSelectedNight : colorNight);
        scrollHorSelect.setVisibility(rSelect ? View.VISIBLE : View.GONE);

        boolean bSelect = ReadSettings.getPageTurnModeOrDefault() == 3;
        scrollVerText.setTextColor(bSelect ? colorSelectedMain : colorMain);
        scrollVerText.setNightTextColor(bSelect ? colorSelectedNight : colorNight);
        scrollVerSelect.setVisibility(bSelect ? View.VISIBLE : View.GONE);

        boolean wSelect = ReadSettings.getPageTurnModeOrDefault() == 1;
        turnNullText.setTextColor(wSelect ? colorSelectedMain : colorMain);
        turnNullText.setNightTextColor(wSelect ? colorSelectedNight : colorNight);
        turnNullSelect.setVisibility(wSelect ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns true only when a day background actually changed and the views were refreshed. A
     * night request switches night mode on and notifies both callbacks, but returns false, so
     * callers skip updateSkinSelectors. A day request first leaves night mode if needed.
     */
    private boolean applyBackground(int bgColor, boolean isNightMode) {
        if (isNightMode && ReadSettings.isNightMode()) {
            return false;
        }
        boolean isAutoSkin = false;
        boolean nightChanged = false;

        if (isNightMode) {
            ReadSettings.setNightMode(true);
            if (menuCallback != null) {
                menuCallback.onNightModeChanged(true);
            }
            if (listener != null) {
                listener.onNightModeChanged(true);
            }
            invalidate();
            return false;
        }
        // DARK_BG_COLOR marks a request for the skin.
        boolean autoSkinSelected = bgColor == ReadSettings.DARK_BG_COLOR;
        if (ReadSettings.isNightMode()) {
            ReadSettings.setNightMode(false);
            nightChanged = true;
            if (menuCallback != null) {
                menuCallback.onNightModeChanged(false);
            }
            if (listener != null) {
                listener.onNightModeChanged(false);
            }
            // 立即刷新界面
            invalidate();
        }

        // Skin already selected and requested again: reuse the skin color if night mode was just
        // left, otherwise nothing changed. Skin requested while off: select it and repaint the
        // cards. Plain color with the skin off: stop if the store reports no change. Plain color
        // with the skin on: deselect the skin, save the color and repaint. isAutoSkin tells the
        // listener the skin was toggled.
        if (themeInfo != null && themeInfo.hasSkin()) {
            if (themeInfo.isSkinSelected() && autoSkinSelected) {
                if (nightChanged) {
                    bgColor = themeInfo.style.bgColor;
                } else {
                    return false;
                }
            } else if (autoSkinSelected) {
                themeInfo.setSkinSelected(true);
                bgColor = themeInfo.style.bgColor;
                applyBackgroundDrawable();
                isAutoSkin = true;
            } else if (!themeInfo.isSkinSelected()) {
                if (!ReadSettings.setBgColor(bgColor)) {
                    return false;
                }
            } else {
                themeInfo.setSkinSelected(false);
                ReadSettings.setBgColor(bgColor);
                applyBackgroundDrawable();
                isAutoSkin = true;
            }
        } else if (!ReadSettings.setBgColor(bgColor)) {
            // Without a skin, the stored color may be unchanged while the engine's color differs.
            // In that case the listener is asked to repaint with isSkin true, yet false is
            // returned.
            if (menuCallback != null && menuCallback.getBgColor() != bgColor && listener != null) {
                listener.onBackgroundChanged(bgColor, true);
            }
            return false;
        }

        // Slider colors and tile fills depend on the new background, so they are refreshed before
        // the listener is told.
        updateProgressColors();
        updateBgButtons();
        if (listener != null) {
            listener.onBackgroundChanged(bgColor, isAutoSkin);
        }
        invalidate();
        return true;
    }


    /**
     * Shows exactly one check mark. Night mode takes precedence, then an active skin, then the
     * stored color; any color other than green or brown marks the default tile. INVISIBLE keeps
     * each mark's layout space, so tiles do not shift.
     */
    private void updateSkinSelectors() {
        if (ReadSettings.isNightMode()) {
            bgNightSelect.setVisibility(View.VISIBLE);
            if (bgSkinSelect != null) {
                bgSkinSelect.setVisibility(View.INVISIBLE);
            }

            bgDefaultSelect.setVisibility(View.INVISIBLE);
            bgGreenSelect.setVisibility(View.INVISIBLE);
            bgBrownSelect.setVisibility(View.INVISIBLE);
        } else {
            bgNightSelect.setVisibility(View.INVISIBLE);
            if (bgSkinSelect != null) {
                if (themeInfo.isSkinSelected()) {
                    bgSkinSelect.setVisibility(View.VISIBLE);
                    bgDefaultSelect.setVisibility(View.INVISIBLE);
                    bgGreenSelect.setVisibility(View.INVISIBLE);
                    bgBrownSelect.setVisibility(View.INVISIBLE);
                    return;
                } else {
                    bgSkinSelect.setVisibility(View.INVISIBLE);
                }

            }
            //皮肤整体没有被选中
            if (ReadSettings.getBgColor() == bgGreenValue) {
                bgDefaultSelect.setVisibility(View.INVISIBLE);
                bgGreenSelect.setVisibility(View.VISIBLE);
                bgBrownSelect.setVisibility(View.INVISIBLE);
            } else if (ReadSettings.getBgColor() == bgBrownValue) {
                bgDefaultSelect.setVisibility(View.INVISIBLE);
                bgGreenSelect.setVisibility(View.INVISIBLE);
                bgBrownSelect.setVisibility(View.VISIBLE);
            } else {
                bgDefaultSelect.setVisibility(View.VISIBLE);
                bgGreenSelect.setVisibility(View.INVISIBLE);
                bgBrownSelect.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Repaints the font, typeface and turn-mode cards in the skin's card color when the skin is
     * active, otherwise in the light card color. The reduce and add tiles share one drawable, and
     * the three turn-mode tiles share another.
     */
    private void applyBackgroundDrawable() { // 皮肤颜色变换后触发
        int color = themeInfo != null && themeInfo.isSkinSelected() ? themeInfo.style.cardBgColor : ResourceUtil.getColor(R.color.Reading_Bg_FloatContentCard_Light);
        GradientDrawable gd = DrawableUtil.createCornerDrawable(color, Dimens.cornerRadius, true, true);
        fontReduceLayout.setBackground(gd);
        fontAddLayout.setBackground(gd);

        ViewGroup typefaceLayout = (ViewGroup) rootLayout.findViewById(
                R.id.menu_bottom_setting_font_typeface_layout);
        GradientDrawable gd2 = DrawableUtil.createCornerDrawable(color, Dimens.cornerRadius, true, true);
        typefaceLayout.setBackground(gd2);

        // 底部模式设置
        GradientDrawable gd_turn_mode = DrawableUtil.createCornerDrawable(color, Dimens.cornerRadius, true, true);
        ViewGroup scrollHor = rootLayout.findViewById(
                R.id.menu_bottom_setting_turnmode_scrollhor);
        scrollHor.setBackground(gd_turn_mode);
        ViewGroup scrollVer = rootLayout.findViewById(
                R.id.menu_bottom_setting_turnmode_scrollver);
        scrollVer.setBackground(gd_turn_mode);
        ViewGroup turnNull = rootLayout.findViewById(R.id.menu_bottom_setting_turnmode_null);
        turnNull.setBackground(gd_turn_mode);
    }
}
