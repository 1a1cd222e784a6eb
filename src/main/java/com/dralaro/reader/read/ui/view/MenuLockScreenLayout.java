/*
 * Slide-up panel for choosing how long the reading screen stays lit: system default, 5, 15 or no
 * limit, stored through ReadSettings as 0, 5, 15 and -1. bind must run first to supply the screen
 * lock helper, skin settings and the more-settings panel. show then inflates the views on first
 * use, marks the button matching the stored value, and slides in while fading the more-settings
 * panel out. Choosing a new value saves it, resets the lock timer, refreshes the more-settings
 * entry and hides the panel, which fades the more-settings panel back in.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.read.ui.widget.ReadSkinThemeLinearLayout;
import com.dralaro.reader.theme.ThemeFrameLayout;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import presenter.ReadingPresenter;

import reader.overlay.AnimInterpolators;
import reading.ScreenLockHelper;
import reader.overlay.ReadSettings;

/**
 * desc   : 屏幕常亮设置
 */
public class MenuLockScreenLayout extends ThemeFrameLayout {

    public ScreenLockHelper readView;
    public ReadSkinThemeLinearLayout lockLayout;
    public ThemeSettings skinHelper;
    public TextView systemButton;
    public TextView fiveButton;
    public TextView fifteenButton;
    public TextView alwaysButton;

    public MenuMoreSettingLayout moreSettingLayout;

    /**
     * Shared by the backdrop and every button. A tap on the layout itself or on the close button
     * only hides the panel; the other buttons map to a time value for applyLock.
     */
    public final ClickUtil.OnAvoidQuickClickListener clickListener = new ClickUtil.OnAvoidQuickClickListener() {

        @Override
        public void onAvoidQuickClick(View view) {
            if (view == MenuLockScreenLayout.this) {
                MenuLockScreenLayout.this.hide();
            } else {
                int id = view.getId();
                if (id == R.id.menu_lock_screen_close) {
                    MenuLockScreenLayout.this.hide();
                } else if (id == R.id.menu_lock_screen_system) {
                    applyLock(view, 0);
                } else if (id == R.id.menu_lock_screen_five) {
                    applyLock(view, 5);
                } else if (id == R.id.menu_lock_screen_fifteen) {
                    applyLock(view, 15);
                } else if (id == R.id.menu_lock_screen_always) {
                    applyLock(view, -1);
                }
            }
        }
    };

    public int normalColor;
    public int normalNightColor;
    public int selectedColor;
    public int selectedNightColor;

    /**
     * Tapping the already selected button, or a value that ReadSettings refuses, changes nothing
     * but still hides the panel. Example: with 5 stored, tapping fifteen makes
     * setScreenLightTime(15) succeed, resets the timer, makes fifteen the only selected button and
     * refreshes the more-settings entry.
     */
    private void applyLock(@NonNull View button, int time) {
        if (!button.isSelected()) {
            if (ReadSettings.setScreenLightTime(time)) {
                readView.resetTimer();
                updateSelection(button);
                moreSettingLayout.updateScreenItem();
            }
        }
        this.hide();
    }

    public MenuLockScreenLayout(Context context) {
        super(context);
        init(context);
    }

    public MenuLockScreenLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MenuLockScreenLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MenuLockScreenLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
    }

    /**
     * Runs on each show but inflates only once, with lockLayout doubling as the inflated flag. It
     * reads skinHelper, so bind must come first, and hide must not be called before the first show
     * because animateVisibility uses lockLayout.
     */
    private void initViews() {
        if (lockLayout != null) {
            return;
        }

        normalColor = ResourceUtil.getColor(R.color.Reading_Text_40);
        normalNightColor = ResourceUtil.getColor(R.color.Reading_Text_40_night);
        selectedColor = ResourceUtil.getColor(R.color.Reading_Text_80);
        selectedNightColor = ResourceUtil.getColor(R.color.Reading_Text_80_night);

        // 全屏点击隐藏
        this.setOnClickListener(clickListener);
        LayoutInflater.from(getContext()).inflate(R.layout.read_menu_lock_screen_setting, this);
        lockLayout = findViewById(R.id.menu_lock_screen_layout);
        // Makes the panel consume its own taps so they don't reach the backdrop listener and close
        // it.
        lockLayout.setClickable(true);
        lockLayout.applySettings(skinHelper);
        lockLayout.findViewById(R.id.menu_lock_screen_close).setOnClickListener(clickListener);
        systemButton = lockLayout.findViewById(R.id.menu_lock_screen_system);
        systemButton.setOnClickListener(clickListener);
        fiveButton = lockLayout.findViewById(R.id.menu_lock_screen_five);
        fiveButton.setOnClickListener(clickListener);
        fifteenButton = lockLayout.findViewById(R.id.menu_lock_screen_fifteen);
        fifteenButton.setOnClickListener(clickListener);
        alwaysButton = lockLayout.findViewById(R.id.menu_lock_screen_always);
        alwaysButton.setOnClickListener(clickListener);

        // Night mode is applied only here, at first inflation.
        if (ReadSettings.isNightMode()) {
            lockLayout.setNightMode(true);
        }
    }

    /**
     * Slides the panel by its own height over 200 ms and fades moreSettingLayout the opposite way.
     * On show it goes from 1 to 0 after a 100 ms delay, so both end together; on hide it goes from
     * 0 to 1 in the first 100 ms.
     */
    private void animateVisibility(final boolean show) {
        // Made visible before animating so the slide-in is seen; on hide, GONE is set only once
        // the animation ends.
        if (show) {
            setVisibility(VISIBLE);
        }

        int h = lockLayout.getHeight();

        // Before the first layout pass the height is 0, so a 4 dp distance is used instead.
        if (h == 0) {
            h = AnimInterpolators.dipToPx(4);
        }

        ObjectAnimator ani = ObjectAnimator.ofFloat(lockLayout, "translationY", show ? h : 0, show ? 0 : h);
        ani.setDuration(200L);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(moreSettingLayout, "alpha", show ? 1.0f : 0f, !show ? 1.0f : 0f);
        alphaAnimator.setDuration(100L);

        if (show) {
            alphaAnimator.setStartDelay(100L);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ani, alphaAnimator);
        animatorSet.setInterpolator(AnimInterpolators.interpolator);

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

    /**
     * Selects the one button equal to view and clears the rest; a view that matches none leaves
     * all four unselected.
     */
    private void updateSelection(View view) {
        updateItem(systemButton, systemButton == view);
        updateItem(fiveButton, fiveButton == view);
        updateItem(fifteenButton, fifteenButton == view);
        updateItem(alwaysButton, alwaysButton == view);
    }

    /**
     * Selected text is bold in the 80 colour, unselected text is plain in the 40 colour, and null
     * buttons (before inflation) are skipped.
     */
    private void updateItem(TextView view, boolean selected) {
        if (view == null) {
            return;
        }

        view.setSelected(selected);

        int color;
        if (selected) {
            // Colours follow isNightMode() at the time of each call.
            color = isNightMode() ? selectedNightColor : selectedColor;
            view.getPaint().setFakeBoldText(true);
        } else {
            color = isNightMode() ? normalNightColor : normalColor;
            view.getPaint().setFakeBoldText(false);
        }
        view.setTextColor(color);
    }

    public void hide() {
        animateVisibility(false);
    }

    public void bind(@NonNull ReadingPresenter host, MenuMoreSettingLayout moreSettingLayout) {
        readView = host.getView().getScreenLockHelper();
        this.moreSettingLayout = moreSettingLayout;
        skinHelper = host.readSettings;
    }

    public void show() {
        initViews();

        // Any stored value other than -1, 5 or 15 selects the system button.
        int selectTime = ReadSettings.getScreenLightTime();
        View selectedView;
        if (selectTime == -1) {
            selectedView = alwaysButton;
        } else if (selectTime == 5) {
            selectedView = fiveButton;
        } else if (selectTime == 15) {
            selectedView = fifteenButton;
        } else {
            selectedView = systemButton;
        }
        updateSelection(selectedView);

        animateVisibility(true);
    }
}
