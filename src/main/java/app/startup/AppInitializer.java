/*
 * Runs app start-up in stages and handles exit. init takes the Application and sets up MMKV,
 * environment, agreement, toast helper, lifecycle tracking and the default refresh header. Once
 * the agreement is accepted, initBasic runs only the deferred stage, and initWhenReady runs both
 * the deferred stage and initFull. Three static flags coordinate this: launching blocks re-entry
 * while a stage runs, launchCompleted stops a second launch until exitApp resets it, and
 * coreInitialized limits initFull to one run. The connectivity receiver is registered by initFull
 * and on each return to the foreground, and it is removed on background and on exit.
 */
package app.startup;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.ViewConfiguration;

import com.dralaro.framework.model.AbsAppHelper;
import com.dralaro.reader.base.application.GlobalReceiver;
import com.dralaro.reader.homeframe.ui.activity.HomeActivity;
import com.dralaro.reader.splash.ui.activity.SplashActivity;
import com.dralaro.reader.widget.refresh.RefreshLottieHeader;
import com.dralaro.utils.DiffShapeScreenUtil;
import com.dralaro.reader.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.tencent.mmkv.MMKV;

import app.prefs.PrefKeys;
import reader.overlay.ReadSettings;
import app.router.ToastUtil;
import app.session.AppLeaveStore;
import app.session.ThanksInfoStore;
import app.sdk.AppInfo;
import app.user.UserHelper;
import db.NotificationManager;
import config.AppSwitches;
import agreement.AgreementChecker;
import login.LoginState;
import app.audio.AudioHelper;
import pay.PayResultFlag;
import task.TaskHelper;
import config.EnvironmentSetup;
import app.audio.AudioPlayManager;
import login.LoginChecker;
import refresh.RefreshStyler;

public class AppInitializer {
    public static boolean launching;
    public static boolean launchCompleted;
    /**
     * exitApp never resets this flag, so initFull runs at most once per process, even after an
     * exit that leaves the process alive.
     */
    public static boolean coreInitialized;

    public static void createShortcut(Context context) {
        // The flag is written after the broadcast is sent, so it records that the request went
        // out, not that a launcher accepted it. Once it is set, every later call returns here.
        if (PrefKeys.systemHighPrefs.getBoolean(PrefKeys.shortcutHasAdd, false)) {
            return;
        }
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(R.string.app_name));
        intent.putExtra("duplicate", false);
        // The shortcut targets SplashActivity with MAIN and LAUNCHER, started as a new task.
        ComponentName comp = new ComponentName(context.getPackageName(), SplashActivity.class.getName());
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN).setComponent(comp);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(context, com.dralaro.reader.R.mipmap.ic_launcher);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        context.sendBroadcast(intent);
        PrefKeys.systemHighPrefs.putBoolean(PrefKeys.shortcutHasAdd, true);
    }


    /**
     * Called by initWhenReady and initBasic after the agreement check has passed.
     */
    public static void initDeferred() {
        PrefKeys.readTestSwitch();
        AppInfo.resetState();
        AudioHelper.init();
        NotificationManager.init();
        ReadSettings.loadConfig();
        ToastUtil.initAfterAgreement();
        AppLeaveStore.clearExpiredAppState();
    }

    public static void initWhenReady() {
        // Does nothing until the agreement is accepted, and nothing after a completed launch. It
        // can run again only after exitApp clears launchCompleted; initFull also checks
        // coreInitialized on its own.
        if (!launchCompleted && !launching && AgreementChecker.isAgreed()) {
            launching = true;
            initDeferred();
            initFull();
            launching = false;
            launchCompleted = true;
        }
    }

    public static void initBasic() {
        // Uses the same guards as initWhenReady but skips initFull, yet still sets
        // launchCompleted. A later initWhenReady then does nothing, so the receiver, shortcut and
        // other initFull steps run only if initFull is called directly.
        if (!launchCompleted && !launching && AgreementChecker.isAgreed()) {
            launching = true;
            initDeferred();
            launching = false;
            launchCompleted = true;
        }
    }

    public static void initFull() {
        if (coreInitialized) return;
        coreInitialized = true;
        // registerReceiver returns early if a receiver is already held, for example one added by
        // onEnterForeground.
        registerReceiver();
        createShortcut(ToastUtil.getAppContext());
        UserHelper.onAppLaunched();
        TaskHelper.start(null, false, "init");
        DiffShapeScreenUtil.init();
        AppSwitches.init();
        PayResultFlag.init();
        ThanksInfoStore.checkThanksPopup();
    }

    public static boolean isLaunchCompleted() {
        return launchCompleted;
    }

    public static final void exitProcess() {
        // With no app context the process is killed at once; otherwise the kill is posted through
        // ToastUtil with a 100 ms delay.
        if (ToastUtil.getAppContext() == null) {
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }

        ToastUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 100);
    }

    public static void onEnterBackground() {
        unregisterReceiver();
    }

    public static final void exitApp(boolean justKillApp) {
        LoginState.onAppExit();
        unregisterReceiver();
        AudioPlayManager.getInstance().saveGlobalInfo();
        // If justKillApp is set or there is no current activity, the screen handling is skipped:
        // the flags are reset and the process ends.
        if (AbsAppHelper.getCurActivity() == null || justKillApp) {
            launchCompleted = false;
            launching = false;
            exitProcess();
            return;
        }

        // On the home screen, or on the splash screen before launch has completed, the activity is
        // finished and the kill is posted for a later handler turn; exitProcess then adds its own
        // 100 ms delay.
        if (AbsAppHelper.getCurActivity() instanceof HomeActivity
                || (AbsAppHelper.getCurActivity() instanceof SplashActivity && !AppInitializer.isLaunchCompleted())) {
            try {
                AbsAppHelper.getCurActivity().finish();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            ToastUtil.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    exitProcess();
                }
            });
        } else {
            // On any other screen the process is not killed. When LoginChecker.check() returns
            // false, HomeActivity is started with exit_app=true, and CLEAR_TOP finishes the
            // activities above an existing HomeActivity.
            if (!LoginChecker.check()) {
                Intent intent = new Intent(AbsAppHelper.getCurActivity(), HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                bundle.putBoolean("exit_app", true);
                intent.putExtras(bundle);
                AbsAppHelper.getCurActivity().startActivity(intent);
            }
        }

        // Reached after both the finish-and-kill branch and the redirect branch, so a later
        // initWhenReady can run the deferred stage again.
        launchCompleted = false;
        launching = false;
    }

    public static void onEnterForeground() {
        registerReceiver();
    }

    public static DefaultRefreshHeaderCreator headerCreator;

    public static void init(Application application) {
        MMKV.initialize(application);
        EnvironmentSetup.init();
        UserHelper.refreshUserInfo();
        AgreementChecker.init();
        ToastUtil.init();
        ForegroundTracker.registerLifecycle(application);
        // Each refresh layout created after this gets its header from this lambda: the layout is
        // styled first, then a new RefreshLottieHeader is built for it.
        headerCreator = (context, layout) -> {
            RefreshStyler.apply(layout);
            RefreshLottieHeader header = new RefreshLottieHeader(context);
            return header;
        };
        // The default creator applies only to layouts built after it is set, so it is installed
        // here during application start-up.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(headerCreator);
        try {
            // The result is not used, and any failure is ignored.
            ViewConfiguration.get(application);
        } catch (Throwable e) {
        }
    }


    public static GlobalReceiver globalReceiver;

    public static void registerReceiver() {
        // A non-null field means a receiver is registered, so at most one is held. If registration
        // fails, the field is cleared so the next call tries again.
        if (globalReceiver != null) {
            return;
        }
        try {
            globalReceiver = new GlobalReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            ToastUtil.getAppContext().registerReceiver(globalReceiver, filter);
        } catch (Exception e) {
            globalReceiver = null;
        }
    }

    public static void unregisterReceiver() {
        // Called on background and on exit; any exception from unregistering is ignored.
        try {
            ToastUtil.getAppContext().unregisterReceiver(globalReceiver);
            globalReceiver = null;
        } catch (Exception e) {
        }
    }
}
