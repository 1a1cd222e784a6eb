/*
 * Runs the launch screen. It builds an ad container in code and closes at once for some launches.
 * If needed it shows the agreement dialog, then starts the launch flow, either directly in the
 * main process or after background initialization. The shared startRunnable records a first launch
 * and requests a splash ad. Ad results lead to jumpToNextPage, or to a delayed onSplashFinished
 * when the ad is skipped. The isStopped, isSplashDone, isResumed and hasPendingJump flags keep the
 * flow from running twice and hold a jump back until the activity is resumed.
 */
package com.dralaro.reader.splash.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.beizi.fusion.SplashAd;
import com.dralaro.framework.model.AbsAppHelper;
import com.dralaro.jni.JNIUtil;
import com.dralaro.reader.R;
import com.dralaro.reader.homeframe.ui.activity.HomeActivity;
import com.dralaro.reader.login.ui.activity.LoginActivity;
import com.dralaro.reader.read.ui.activity.ReadingActivity;
import com.dralaro.utils.BarUtil;
import com.dralaro.utils.DateUtil;
import com.dralaro.utils.DeviceUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.StringUtil;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.qq.e.ads.splash.SplashAD;

import java.util.Set;

import reader.ad.SplashAdManager;
import agreement.AgreementChecker;
import app.sdk.AppInfo;
import app.audio.AudioPlayManager;
import network.NetworkGuard;
import stat.StatUtil;
import app.router.ToastUtil;
import dialog.ConfirmCallback;
import app.executor.ExecutorManager;
import app.prefs.PrefKeys;
import splash.SplashHelper;
import app.startup.AppInitializer;
import app.drawable.StatusBarHelper;
import config.AppSwitches;
import app.user.UserHelper;

/**
 * 开屏页：展示开屏广告，必要时先弹出协议，然后跳转到首页或登录页。
 */

public class SplashActivity extends Activity {

    /**
     * Key of the boolean extra that prepareIntent sets to true when the user is not registered.
     */
    public static String EXTRA_FROM_SPLASH = "IS_FORM_SPLASH_PAGE";

    /**
     * 拦截“返回键”事件，启动页屏蔽返回键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyCode) {
        // The short-circuit returns true for back key events without passing them to super, so
        // both press and release are consumed.
        return keyCode.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(keyCode);
    }

    /**
     * Read in onCreate and cleared once the dialog answers, so a later startOrRequestPermission
     * goes straight to initAndLaunch.
     */
    public boolean needsPermission;

    /**
     * Enter animation passed to overridePendingTransition in jumpToNextPage; onCreate sets it to
     * the no-op animation.
     */
    public int    enterAnim;
    /**
     * Starts as the launch intent; prepareIntent replaces it with an intent for the home or login
     * page that carries over the original data and extras.
     */
    public Intent targetIntent;

    /**
     * 创建时是否处于主进程
     */
    public boolean isAppReady;

    /**
     * 是否处于 stop 状态，回到前台时据此重新执行启动流程
     */
    public boolean isStopped;
    /**
     * 是否已执行启动流程，防止重复执行
     */
    public boolean isSplashDone;

    // 布局相关组件
    public LinearLayout rootLayout;
    /**
     * Ad views are shown in here, and onNewIntent treats a single child as an ad already on
     * screen.
     */
    public LinearLayout adContainer;

    /**
     * Main-thread handler that the background path uses to post startRunnable and that onStop uses
     * to cancel it.
     */
    public final Handler  mainHandler  = new Handler(Looper.getMainLooper());
    public final Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            if (isStopped || isSplashDone) {
                return;
            }
            // Set before any work so a second run, such as one from onStart after a stop, returns
            // at the check above.
            isSplashDone = true;
            // 首次启动时记录版本号
            if (PrefKeys.systemHighPrefs.getString("APP_VERSION", null) == null) {
                // A missing APP_VERSION is treated as a first launch; writing the version makes
                // later launches skip this branch.
                AppSwitches.firstLaunch = true;
                PrefKeys.systemHighPrefs.putString("APP_VERSION", AppInfo.getAppVersion());
            }
            // With isAppReady from onCreate, no ad code is fetched and loadSplashAd gets null;
            // otherwise the code returned by SplashHelper is passed in.
            if (isAppReady) {
                loadSplashAd(null);
            } else {
                SplashHelper.loadAdCode(new SplashHelper.Callback() {
                    @Override
                    public void onResult(String code) {
                        loadSplashAd(code);
                    }
                });
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 创建代码生成的布局
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        
        adContainer = new LinearLayout(this);
        adContainer.setGravity(Gravity.CENTER);
        
        // MATCH_PARENT both ways plus the fixed bottom margin leaves a strip of the root layout
        // visible below the ad.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        
        // 广告容器底部留出固定边距
        params.bottomMargin = ResourceUtil.getDimen(R.dimen.dp_100);
        
        rootLayout.addView(adContainer, params);

        setContentView(rootLayout);
        isAppReady = ToastUtil.isMainProcess();
        // 已在前台的应用被桌面图标再次启动时直接关闭
        if (getIntent() != null) {
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                if (isLauncherIntent(getIntent())) {
                    finish();
                    return;
                }
            }
        }

        // In the main process the screen finishes at once while AppSwitches.isEnabled() is true;
        // initAndLaunch repeats the same check.
        if (ToastUtil.isMainProcess() && AppSwitches.isEnabled()) {
            finish();
            return;
        }

        if (ToastUtil.isMainProcess() && getIntent() != null) {
            // Source 1 closes only when a ReadingActivity is current, source 2 stops audio and
            // closes, and any other value, including the default 0, continues.
            int from = getIntent().getIntExtra("SOURCE_FROM_NOTIFICATION", 0);
            if (from == 1) {
                if (AbsAppHelper.getCurActivity() instanceof ReadingActivity) {
                    finish();   // 阅读页已在前台，直接关闭
                    return;
                }
            } else if (from == 2) {
                AudioPlayManager.getInstance().stop();
                finish();// 停止播放并关闭
                return;
            }
        }

        // Every early finish above returns before this line, so only a screen that continues
        // registers itself as the current activity.
        registerCurrentActivity();
        isStopped = false;
        enterAnim = R.anim.anim_none;
        // 保存传递过来的intent信息
        targetIntent = getIntent();
        BarUtil.setStatusBarMode(this, true);
        // Decided here but acted on only when the window attaches or the activity restarts,
        // through startOrRequestPermission.
        needsPermission = AgreementChecker.shouldShowAgreement();
        JNIUtil.init();
    }

    @Override
    public void onStart() {
        super.onStart();
        registerCurrentActivity();
        // On the first start isStopped is false and onAttachedToWindow begins the flow; after a
        // stop the cancelled start is re-entered here.
        if (isStopped) {
            isStopped = false;
            startOrRequestPermission();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        registerCurrentActivity();
    }


    @Override
    public void onResume() {
        super.onResume();
        registerCurrentActivity();
        isResumed = true;
        // A jump refused while paused is retried here once the flag has been set.
        if (hasPendingJump) {
            jumpToNextPage();
        }
    }

    /**
     * True between onResume and onPause; jumpToNextPage starts the next page only while it is set.
     */
    public boolean isResumed = false;
    /**
     * Set when a jump is refused or an ad is dismissed; onResume calls jumpToNextPage again while
     * it is true.
     */
    public boolean hasPendingJump = false;

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearCurActivity();

        rootLayout.removeAllViews();
        
        SplashAdManager.releaseAds();
    }

    /**
     * Clears the global only if it still points at this instance, leaving in place any newer
     * activity that has registered since.
     */
    private void clearCurActivity() {
        if (AbsAppHelper.getCurActivity() == this) {
            AbsAppHelper.setCurActivity(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isStopped = true;
        // Drops a start posted by the background path so it cannot run while stopped;
        // startRunnable also checks isStopped itself.
        mainHandler.removeCallbacks(startRunnable);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //广告容器中已有广告时，不更新intent
        if (adContainer != null && adContainer.getChildCount() == 1) {
            return;
        }
        targetIntent = intent;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startOrRequestPermission();
    }

    @Override
    public Context getApplicationContext() {
        return ToastUtil.getAppContext();
    }

    /**
     * 需要时先展示协议弹窗，处理完成后再启动
     */
    private void startOrRequestPermission() {
        // The callback records agree (11) or refuse, clears needsPermission and calls back in, so
        // the second pass reaches initAndLaunch; a refusal still launches, and loadSplashAd checks
        // AgreementChecker.isAgreed() before any ad request.
        if (needsPermission) {
            //11为同意并使用
            AgreementChecker.showAgreement(this, new ConfirmCallback() {
                @Override
                public void onResult(int res, Object data) {
                    if (11 == res) { //同意并使用
                        AgreementChecker.setAgreed(true);
                    } else {
                        AgreementChecker.setAgreed(false);
                    }
                    needsPermission = false;
                    startOrRequestPermission();
                }
            });
        } else {
            initAndLaunch();
        }
    }

    private void initAndLaunch() {
        // In the main process the flow runs synchronously here unless AppSwitches is enabled;
        // otherwise initialization moves to a worker thread and the start is posted back.
        if (ToastUtil.isMainProcess()) {
            if (!AppSwitches.isEnabled()) {
                prepareIntent();

                startRunnable.run();
            }
        } else {
            ExecutorManager.execute2(new Runnable() {
                @Override
                public void run() {
                    prepareIntent();

                    //基本环境数据初始化
                    AppInitializer.initBasic();

                    if (DeviceUtil.isMIUI()) {
                        try {
                            // A 30 ms pause on MIUI before posting the start; any throwable from
                            // the sleep is ignored.
                            Thread.sleep(30);
                        } catch (Throwable ignore) {
                        }
                    }

                    // Posting at the front of the queue runs startRunnable ahead of messages
                    // already waiting; the worker then finishes initialization at the lowest
                    // priority.
                    mainHandler.postAtFrontOfQueue(startRunnable);

                    // 降低当前后台线程的优先级
                    Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
                    try {
                        Thread.yield();
                    } catch (Throwable ignore) {
                    }

                    //完成进程初始化工作
                    AppInitializer.initFull();
                    DeviceUtil.isFlyme();
                }
            });
        }

    }

    /**
     * Example: an unregistered user opening a link with data X gets an intent for LoginActivity
     * carrying X, the old extras, EXTRA_FROM_SPLASH set to true and SINGLE_TOP plus CLEAR_TOP.
     */
    private void prepareIntent() {
        // 决定跳转的目标页面
        Class<?> cls = UserHelper.isRegistered() ? HomeActivity.class : LoginActivity.class;

        // 先取出必要的参数
        Uri data = null;
        Bundle extras = null;
        if (targetIntent != null) {
            data = targetIntent.getData();
            extras = targetIntent.getExtras();
        }
        // Data and extras are read above because targetIntent is overwritten here.
        targetIntent = new Intent(this, cls);
        if (data != null) {
            targetIntent.setData(data);
        }
        if (extras != null) {
            targetIntent.putExtras(extras);
        }
        if (!UserHelper.isRegistered()) {
            //未登陆状态设置标记 从启动页跳转到登录页
            targetIntent.putExtra(EXTRA_FROM_SPLASH, true);
        }
        //FLAG_ACTIVITY_SINGLE_TOP|FLAG_ACTIVITY_CLEAR_TOP
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Points both global current-activity references at this screen; called from onCreate,
     * onStart, onRestart and onResume.
     */
    private void registerCurrentActivity() {
        AbsAppHelper.setCurActivity(this);
        ToastUtil.currentActivity = this;
    }

    private boolean isLauncherIntent(Intent intent) {
        String action = intent == null ? "" : intent.getAction();
        Set<String> categories = intent == null ? null : intent.getCategories();
        // A null intent yields an empty action and returns false; otherwise the action must be
        // MAIN and the categories must include LAUNCHER.
        return !StringUtil.isEmpty(action) && action.equals(Intent.ACTION_MAIN) && categories != null && categories.contains(Intent.CATEGORY_LAUNCHER);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            StatusBarHelper.setStatusBarColor(getWindow().getNavigationBarColor());
            StatusBarHelper.exitFullScreen(this);
        }
    }

    private void loadSplashAd(String appCode) {
        // A skipped ad never calls jumpToNextPage here; only onSplashFinished is scheduled, 1000
        // ms later.
        if (SplashHelper.shouldSkipAd(appCode, targetIntent)) {
            ToastUtil.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.onSplashFinished();
                }
            }, 1000);
        } else if (!NetworkGuard.isConnected() || !AgreementChecker.isAgreed()) {
            // With no network or no agreement, the ad request is skipped and the next page opens
            // directly.
            jumpToNextPage();
        } else {
            try {
                // Blocks the calling thread for 200 ms before the request; an interrupt is
                // rethrown as a RuntimeException.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            SplashAdManager.SplashAdListener listener = new SplashAdManager.SplashAdListener() {
                @Override
                public void onAdLoaded(CSJSplashAd cSJSplashAd, SplashAD sPLSplashAD, SplashAd bZSplashAd, String thirdAppId) {
                    rootLayout.setBackground(ResourceUtil.getDrawable(R.drawable.splash_background));
                    // Only the first non-null ad object is shown, checked in this fixed order; if
                    // all three are null it is handled like a missing fill.
                    if (cSJSplashAd != null) {
                        cSJSplashAd.showSplashView(adContainer);
                        trackAdShow("穿山甲", thirdAppId, true);
                    } else if (sPLSplashAD != null) {
                        sPLSplashAD.showAd(adContainer);
                        trackAdShow("广点通", thirdAppId, true);
                    } else if (bZSplashAd != null) {
                        bZSplashAd.show(adContainer);
                        trackAdShow("倍孜", thirdAppId, true);
                    } else {
                        jumpToNextPage();
                        SplashAdManager.logAdResult(false);
                    }
                    // Written after every branch above, including the one where no ad object was
                    // delivered.
                    PrefKeys.systemNormalPrefs.putLong("SPLASH_THIRD_AD_SHOW_TIME", DateUtil.getNowMills());

                }

                @Override
                public void onDismiss() {
                    // Set first so that, if the activity is paused, onResume performs the jump.
                    hasPendingJump = true;
                    jumpToNextPage();
                }

                @Override
                public void onNoFill() {
                    jumpToNextPage();
                    SplashAdManager.logAdResult(false);
                }

                @Override
                public void onError(int code, String thirdAppId) {
                    jumpToNextPage();
                    // Code 1 is reported under the first network's label, and any other code under
                    // the second's.
                    trackAdShow(code == 1 ? "穿山甲" : "广点通", thirdAppId, false);
                    SplashAdManager.logAdResult(false);
                }
            };

            SplashAdManager.loadSplashAd(true, listener);
        }
    }


    private void trackAdShow(String appSource, String appID, boolean showStatus) {
        // Position, launch type and event id are fixed; only source, ad code and show status vary.
        StatUtil.event("AD_show", "ADPosition", "开屏", "ADType", appSource, "ADCode", appID, "isShow", showStatus, "type", "冷起", "umengEventId", "AD_show");
    }

    /**
     * 直接跳转到除开屏页外的页面，指 Home 或者 Login
     */
    public void jumpToNextPage() {
        // While paused the jump is deferred to onResume and the delayed finish callback is not scheduled.
        if (!isResumed) {
            hasPendingJump = true;
            return;
        }
        // When a LoginActivity is already current, no new page starts, but onSplashFinished is
        // still scheduled below.
        if (!(AbsAppHelper.getCurActivity() instanceof LoginActivity)) {
            startActivity(targetIntent);
            overridePendingTransition(enterAnim, R.anim.anim_none);
        }
        // Runs onSplashFinished 1000 ms later on ToastUtil's main handler, the same delay as the
        // skip path in loadSplashAd.
        ToastUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtil.onSplashFinished();
            }
        }, 1000);
    }
}
