/*
 * Turns Application activity callbacks into app-wide foreground and background events.
 * registerLifecycle installs one callback set. It fires onForeground when the started-activity
 * count reaches 1 and onBackground when the count drops to zero or below. Both handlers forward to
 * AppInitializer's receiver hooks, and the rest of their work depends on whether launch has
 * completed. The same callbacks also keep mCurrentActivity up to date, clearing it when the
 * recorded activity pauses or is destroyed.
 */
package app.startup;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralaro.jni.JNIUtil;
import com.dralaro.utils.LogUtil;

import app.card.ui.WallpaperSetter;
import config.AppSwitches;
import promotion.PromotionHelper;
import login.LoginState;
import pay.PayResultFlag;
import app.audio.AudioPlayManager;
import app.session.AppLeaveStore;

/**
 * Counts started activities to detect when the whole app moves between foreground and background.
 * It also remembers the last created or resumed activity.
 */
public class ForegroundTracker {
    public static Application.ActivityLifecycleCallbacks sActivityLifecycleCallbacks;
    /**
     * Started minus stopped activities; reset to 0 when the callbacks are registered.
     */
    public static int sActiveCount = 0;

    public static int getActivityCount() {
        return sActiveCount;
    }

    /**
     * Post-increment: it returns the count before adding one (0 returns 0 and leaves 1). The
     * callbacks ignore this value and read the new count through getActivityCount.
     */
    public static int incrementActivityCount() {
        return sActiveCount++;
    }

    /**
     * Post-decrement: it returns the count before subtracting one, and the callbacks read the new
     * count separately.
     */
    public static int decrementActivityCount() {
        return sActiveCount--;
    }

    public static void notifyForeground() {
        onForeground();
    }

    public static void notifyBackground() {
        onBackground();
    }

    public static Activity mCurrentActivity;
    /**
     * Starts false and changes only in onForeground and onBackground, so isInBackground is true
     * before the first activity starts.
     */
    public static boolean isForeground;
    public static long mLeaveTime;

    public static Activity getCurrentActivity() {
        return mCurrentActivity;
    }


    public static Activity setCurrentActivity(Activity c) {
        mCurrentActivity = c;
        return c;
    }

    /**
     * Reads the same field as getCurrentActivity, so it can return an activity that has been
     * created but not yet resumed.
     */
    public static Activity getResumedActivity() {
        return mCurrentActivity;
    }

    public static boolean isInBackground() {
        return !isForeground;
    }

    /**
     * mLeaveTime is passed to PayResultFlag on the next return to the foreground. The native,
     * login, audio and leave-state hooks run only after launch has completed, so going to the
     * background during agreement or splash skips them.
     */
    public static void onBackground() {
        LogUtil.i("LifeCycle", "回到后台");
        isForeground = false;
        AppInitializer.onEnterBackground();
        mLeaveTime = System.currentTimeMillis();
        if (AppInitializer.isLaunchCompleted()) {
            JNIUtil.onAppBackground();
            LoginState.onAppBackground();
            AudioPlayManager.getInstance().onAppBackground();
            AppLeaveStore.onAppBackground();
        }
    }

    public static void onForeground() {
        LogUtil.i("LifeCycle", "回到前台");
        isForeground = true;
        AppInitializer.onEnterForeground();
        // Only the native hook waits for launch to complete. The clipboard check, wallpaper
        // temp-dir cleanup and pay check run on every return, including during splash.
        // PayResultFlag gets the time stored by the previous onBackground, or 0 on the first
        // foreground.
        if (AppInitializer.isLaunchCompleted()) {
            JNIUtil.onAppForeground();
        }
        PromotionHelper.checkClipboardUnlessFlagged(AppSwitches.isFlagged());
        WallpaperSetter.deleteTempDir();
        PayResultFlag.onForeground(mLeaveTime);
    }

    public static void registerLifecycle(Application application) {
        if (sActivityLifecycleCallbacks != null) {
            return;
        }
        sActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
                // The current activity is set here and again in onActivityResumed, so resuming
                // an earlier activity restores it after a pause has cleared it.
                ForegroundTracker.setCurrentActivity(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                ForegroundTracker.incrementActivityCount();
                // Only the change from 0 to 1 reports foreground. Going from activity A to B
                // starts B before A stops, so the count goes 1, 2, 1 and no background and
                // foreground pair fires.
                if (ForegroundTracker.getActivityCount() == 1) {
                    ForegroundTracker.notifyForeground();
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                ForegroundTracker.setCurrentActivity(activity);
            }


            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                // The field is cleared only if the pausing activity is still the recorded one, so
                // a late pause does not wipe an activity recorded after it.
                if (ForegroundTracker.getCurrentActivity() == activity) {
                    ForegroundTracker.setCurrentActivity(null);
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                ForegroundTracker.decrementActivityCount();
                // Using <= 0 rather than == 0 also reports background when the count has gone
                // negative, for example from stops of activities that started before registration.
                if (ForegroundTracker.getActivityCount() <= 0) {
                    ForegroundTracker.notifyBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                if (ForegroundTracker.getCurrentActivity() == activity) {
                    ForegroundTracker.setCurrentActivity(null);
                }
            }
        };
        // The count is reset just before registering. Because the early return skips repeat calls,
        // the count is never reset while callbacks are already counting.
        sActiveCount = 0;
        application.registerActivityLifecycleCallbacks(sActivityLifecycleCallbacks);
    }
}
