package com.dralaro.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listeners that ignore a second tap arriving too soon after the first.
 */
public class ClickUtil {
    public static final long MIN_CLICK_INTERVAL = 500;
    public static long lastClickTime;

    /** True when the last accepted click was less than MIN_CLICK_INTERVAL ago. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public abstract static class OnAvoidQuickClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!isFastClick()) {
                onAvoidQuickClick(v);
            }
        }

        public abstract void onAvoidQuickClick(View v);
    }
}
