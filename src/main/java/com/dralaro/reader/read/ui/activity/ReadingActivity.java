/*
 * Full-screen host for one ReadingFragment, which gets the launching intent's extras as its
 * arguments. Queries about the current chapter, page count, page index and menu visibility are
 * answered from that fragment's readEngine, with neutral values when it is absent. A static
 * activeInstance registers the newest reader once its enter animation ends and closes the previous
 * one without animation. Stopping saves progress while the app counts as foreground, and
 * destroying clears the registration and resets a stored preference.
 */
package com.dralaro.reader.read.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.drawable.WindowHelper;
import login.LoginState;
import app.prefs.PrefKeys;
import engine.ReadContext;
import app.router.ToastUtil;
import app.startup.ForegroundTracker;

import com.dralaro.framework.ui.widget.WrapNoSaveStateFrameLayout;
import com.dralaro.reader.R;
import com.dralaro.reader.app.ui.activity.AbsFullscreenActivity;
import com.dralaro.reader.read.ui.fragment.ReadingFragment;
import com.dralaro.utils.ActivityUtil;

import java.util.ArrayList;

import reader.overlay.ReadSettings;

public class ReadingActivity extends AbsFullscreenActivity {
    /**
     * Set only in onEnterAnimationComplete, so until that moment a newly created reader is not
     * registered and an older one still is.
     */
    public static ReadingActivity activeInstance;

    public ReadingFragment readingFragment;

    @Override
    public boolean isLayoutBelowStatusBar() {
        return true;
    }

    @Override
    public boolean isEnableGuesture() {
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WrapNoSaveStateFrameLayout container = new WrapNoSaveStateFrameLayout(this);
        setContentView(container);
        readingFragment = new ReadingFragment();
        readingFragment.setArguments(getIntent().getExtras());
        getFragmentManagerWrapper().startFragment(readingFragment, container);
        applyDefaultBrightness();
        WindowHelper.applyImmersive(getWindow());
    }

    /**
     * Leaves the window brightness untouched when the settings follow the system; otherwise it
     * applies the app's stored level.
     */
    private void applyDefaultBrightness() {
        // 跟随系统亮度时使用系统亮度(默认)
        if (ReadSettings.isBrightnessWithSystem()) {
            return;
        }
        // app自己的亮度
        setScreenBrightness(ReadSettings.getBrightness());
    }

    /**
     * Android reads a screenBrightness from 0 to 1 as an override for this window and a negative
     * value as no override. The modified attributes must be written back with setAttributes to
     * take effect.
     */
    public void setScreenBrightness(float light) {
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.screenBrightness = light;
        mWindow.setAttributes(lp);
    }

    @Override
    public void onDestroy() {
        // Clears the static only if it still points here, so destroying an older reader after a
        // newer one has registered leaves the newer one registered.
        if (activeInstance == this) {
            activeInstance = null;
        }
        PrefKeys.systemHighPrefs.putInt("READING_BOOK_ID_LEAVING_APP", 0);
        super.onDestroy();
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        // Example: reader A is registered and reader B opens. When B's enter animation ends, A is
        // finished without animation and B becomes activeInstance.
        if (activeInstance != this) {
            if (activeInstance != null) {
                activeInstance.finishWithoutAnimation();
            }
            activeInstance = this;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves only when ForegroundTracker reports foreground and the fragment exists.
        if (ForegroundTracker.isForeground && readingFragment != null) {
            readingFragment.saveProgress();
        }
    }

    @Override
    public ArrayList<View> getPageViews() {
        return readingFragment.getMenuViews();
    }

    @Override
    public void onContentClick(View v) {
        readingFragment.adjustMenuPadding();
    }

    /**
     * Returns "" when the fragment or engine is missing, the engine is not ready, or it is in
     * special mode. Otherwise it returns the title at the engine's current chapter index.
     */
    public String getCurrentChapterName() {
        if (readingFragment == null || readingFragment.readEngine == null) {
            return "";
        }
        ReadContext read = readingFragment.readEngine;
        if (!read.isReady() || read.isSpecial()) {
            return "";
        } else {
            return read.getChapterTitle(read.getChapterIndex());
        }
    }

    public boolean isSpecialReadMode() {
        if (readingFragment == null || readingFragment.readEngine == null) {
            return false;
        }
        return readingFragment.readEngine.isSpecial();
    }

    /**
     * Returns 0 in the same cases where getCurrentChapterName returns "".
     */
    public int getPageCount() {
        if (readingFragment == null || readingFragment.readEngine == null) {
            return 0;
        }
        ReadContext read = readingFragment.readEngine;
        if (!read.isReady() || read.isSpecial()) {
            return 0;
        } else {
            return read.getPageNum();
        }
    }

    /**
     * Unlike getPageCount, it does not check isSpecial, so once the engine is ready it returns the
     * engine's page index even in special mode.
     */
    public int getPageIndex() {
        if (readingFragment == null || readingFragment.readEngine == null) {
            return 0;
        }
        ReadContext read = readingFragment.readEngine;
        if (!read.isReady()) {
            return 0;
        } else {
            return read.getPageIndex();
        }
    }

    /**
     * True only when the menu layout exists and is VISIBLE; INVISIBLE and GONE both count as not
     * showing.
     */
    public boolean isMenuShowing() {
        return readingFragment != null && readingFragment.menuMainLayout != null
                && readingFragment.menuMainLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void finish() {
        super.finish();
        // Logged out, there is no exit animation; logged in, the page slides out to the right.
        // Calling after super.finish() sets the transition for this exit.
        if (!LoginState.isLoggedIn()) {
            ActivityUtil.overridePendingTransition(this, R.anim.anim_none, R.anim.anim_none);
        } else {
            ActivityUtil.overridePendingTransition(this, R.anim.anim_none, R.anim.push_right_out);
        }

    }

    @Override
    public void finishWithoutAnimation() {
        // finish() first sets an exit animation, and the later call with 0, 0 overrides it. This
        // order is what makes the exit play no animation.
        finish();
        ActivityUtil.overridePendingTransition(this, 0, 0);
    }
}
