/*
 * Hosts the home screen: onCreate puts a MainTabFragment into a full-screen MainTabFrameLayout,
 * then handleIntent reads the extras to exit, switch tabs or clear the fragment stack before
 * passing the intent to push and protocol routing. onNewIntent repeats that handling for later
 * intents. Static fields record creation and weakly hold the latest instance, so a newer instance
 * finishes an older one. The window is made opaque before other screens open or on pause, and a
 * pending activity is finished once the home layout has drawn.
 */
package com.dralaro.reader.homeframe.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dralaro.framework.model.AbsAppHelper;
import com.dralaro.reader.base.activity.BaseActivity;
import com.dralaro.reader.homeframe.model.MainTabConfig;
import com.dralaro.reader.homeframe.ui.fragment.MainTabFragment;
import com.dralaro.reader.homeframe.ui.widget.MainTabFrameLayout;
import com.dralaro.utils.ActivityUtil;
import com.dralaro.utils.BarUtil;
import com.umeng.message.UmengNotifyClick;
import com.umeng.message.entity.UMessage;

import java.lang.ref.WeakReference;

import app.audio.AudioPlayManager;
import bookshelf.BookShelfRepository;
import init.HomeInitTasks;
import launch.IntentRouter;
import launch.StartupHelper;
import promotion.PromotionHelper;
import app.notify.PushManager;
import app.router.RouteLauncher;
import app.router.ToastUtil;
import app.session.AppLeaveStore;

public class HomeActivity extends BaseActivity {
    public static final String EXTRA_TAB_POSITION = "tab_position";    // 启动后选中的tab位置
    public static final String EXTRA_EXIT_APP     = "exit_app";        // 退出应用
    public static final String EXTRA_CHANNEL_KEY  = "channel_key";     // 设置默认渠道
    public static final String EXTRA_CLEAR_TOP    = "clearTop";        // 清除页栈顶

    //UMeng消息回调
    public final UmengNotifyClick notifyClickListener = new UmengNotifyClick() {
        @Override
        public void onMessage(UMessage msg) {
            // Null messages and messages without a raw payload are dropped.
            if (msg != null && msg.getRaw() != null) {
                PushManager.handleCustomMessage(msg);
            }
        }
    };
    public MainTabFragment      mainTabFragment;         // 主Fragment
    public MainTabFrameLayout   frameLayout;             // 主Layout


    public static WeakReference<BaseActivity> topActivity;

    public static boolean isExiting;

    /**
     * 首页是否已创建
     */
    public static boolean isCreated;

    private void handleIntent(Intent intent, boolean firstLaunch) {
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            // Exit request: the activity finishes and the exit toast is posted through getHandler,
            // possibly the top fragment's handler; returning here skips tab selection, push
            // handling and routing.
            if (bundle.getBoolean(EXTRA_EXIT_APP)) {
                finish();
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.exitApp();
                    }
                });
                return;
            }
            int tabPosition = bundle.getInt(EXTRA_TAB_POSITION, MainTabConfig.INVALID_POSITION);
            // Any index of 0 or more forces the switch and clears fragments above the main tab,
            // but selectTab still rejects indexes past the last tab, e.g. 4 clears the stack and
            // switches nothing.
            if (tabPosition > MainTabConfig.INVALID_POSITION) {
                mainTabFragment.setForceSwitch(true);
                getFragmentManagerWrapper().clearTop(true);
                selectTab(tabPosition, bundle.getString(EXTRA_CHANNEL_KEY, null));
            } else if (bundle.getBoolean(EXTRA_CLEAR_TOP, false)) {
                getFragmentManagerWrapper().clearTop(true);
            }
        }
        //处理友盟推送
        if (firstLaunch) {
            // After Umeng's hook, a push URL in the intent is tried before generic protocol
            // routing. The clipboard promotion check runs on every call that gets past the exit
            // branch.
            notifyClickListener.onCreate(this, getIntent());
        } else {
            notifyClickListener.onNewIntent(getIntent());
        }
        //处理自定义协议推送
        if (!PushManager.handleIntentUrl(intent)) {
            //处理自定义协议
            IntentRouter.dispatch(intent);
        }
        //检查是否需要去拿推广码
        PromotionHelper.checkClipboardOnStart();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public Handler getHandler() {
        // Messages posted through this handler go to the fragment currently on top; the activity's
        // own handler is used until a fragment manager and a top fragment exist.
        if (getFragmentManagerWrapper() != null && getFragmentManagerWrapper().getTopFragment() != null) {
            return getFragmentManagerWrapper().getTopFragment().getHandler();
        }
        return super.getHandler();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // When opened with fromActivityWeb set, the window is made opaque at once rather than on
        // the next pause or launch.
        if (getIntent().getBooleanExtra("fromActivityWeb", false)) {
            convertToOpaque();
        }
        isCreated = true;
        isExiting = false;
        frameLayout = new MainTabFrameLayout(this);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(frameLayout);
        frameLayout.setDrawCallback(new MainTabFrameLayout.DrawCallback() {
            @Override
            public void onDrawFinished() {
                // Each time the layout reports a finished draw, the pending activity is finished
                // 20 ms later, so it closes only after the home layout is on screen.
                frameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 关闭等待关闭的Activity
                        finishPendingActivity();
                    }
                }, 20);
            }
        });
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getDecorView().setBackgroundDrawable(null);
        //添加主Tab Fragment
        mainTabFragment = new MainTabFragment();
        // Must run before handleIntent below, which calls setForceSwitch and selectTab on this
        // fragment.
        getFragmentManagerWrapper().startFragment(mainTabFragment, frameLayout);
        if (topActivity != null && topActivity.get() != null && topActivity.get() != this) {
            topActivity.get().finish();
        }
        topActivity = new WeakReference<>(this);
        handleIntent(getIntent(), true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only when it still points to this instance, so destroying an older instance does
        // not drop a newer one's reference.
        if (topActivity != null && topActivity.get() == this) {
            topActivity = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Needed before handleIntent so that its getIntent calls for Umeng return this new intent.
        setIntent(intent);
        BarUtil.setStatusBarMode(this, true);
        finishPendingActivity();
        AbsAppHelper.setCurActivity(this);
        handleIntent(intent, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        convertToOpaque();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Last-book and audio state are restored only on a fresh start, not on recreation from
        // saved state; the init tasks, with prepare before start, and the bookshelf rebuild run in
        // both cases.
        if (savedInstanceState == null) {
            AppLeaveStore.restoreLastBook();
            AudioPlayManager.getInstance().restoreGlobalInfo();
        }
        StartupHelper.init();
        HomeInitTasks.prepare();
        HomeInitTasks.start();
        // 重建书架数据
        BookShelfRepository.rebuild();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Activity的窗口焦点变化时调用
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean allowSwipeBack() {
        return true;
    }

    @Override
    public void setCurAcvitity() {
        super.setCurAcvitity();
        // The router's reference is replaced when missing, collected, or pointing to another
        // instance.
        if (RouteLauncher.sHomeActivityRef == null
                || RouteLauncher.sHomeActivityRef.get() == null
                || RouteLauncher.sHomeActivityRef.get() != this) {
            RouteLauncher.sHomeActivityRef = new WeakReference<HomeActivity>(this);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Every outgoing launch turns the window opaque first, as onPause also does.
        convertToOpaque();
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        convertToOpaque();
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * 将Activity转为不透明
     */
    private void convertToOpaque() {
        ActivityUtil.convertActivityFromTranslucent(this);
    }

    /**
     * 选择Tab
     *
     * @param channelKey 随选中发送给主Tab的渠道
     */
    public void selectTab(int position, String channelKey) {
        // Positions outside 0..3 or a missing main fragment are ignored. Otherwise the tab
        // switches first, then message 5 carries channelKey, which may be null; e.g. selectTab(2,
        // null) shows the bookshelf and sends a null key.
        if (position >= 0 && position < MainTabConfig.getTabs().size() && mainTabFragment != null) {
            mainTabFragment.switchTab(position);
            Message msg = Message.obtain();
            msg.what = 5;
            msg.obj = channelKey;
            mainTabFragment.getHandler().sendMessage(msg);
        }
    }

    private void finishPendingActivity() {
        // The static field is cleared after finishing so the same activity is not finished again
        // by the draw callback or a later onNewIntent.
        if (ToastUtil.pendingActivity != null) {
            ToastUtil.pendingActivity.finish();
            ToastUtil.pendingActivity = null;
        }
    }
}
