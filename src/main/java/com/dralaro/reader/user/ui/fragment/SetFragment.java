/*
 * Builds the settings screen in code: a title bar over a scroll view that holds a vertical list of
 * menu rows and a logout button, where most rows just open another screen through RouteLauncher.
 * Three rows keep state. The reading-preference switch starts from the user's platform value and
 * is written back to the server only in onStop, when it differs from that value and the network is
 * usable. The audio switch reads and writes a per-account boolean preference that a message with
 * what 1012 can re-read. The cache row shows the summed size of four caches and is recomputed
 * after they are cleared on a background thread. The logout button's visibility follows the guest
 * state on every resume.
 */
package com.dralaro.reader.user.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.user.ui.view.MenuWithIcon;
import com.dralaro.reader.user.ui.view.MenuWithPag;
import com.dralaro.reader.user.ui.view.MenuWithSwitch;
import com.dralaro.reader.user.ui.view.MenuWithText;
import com.dralaro.reader.widget.titlebar.TitleBar;
import com.dralaro.reader.widget.widget.BKNScrollView;
import com.dralaro.utils.BarUtil;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.FileUtil;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.Util;

import app.drawable.FileOps;
import app.executor.ExecutorManager;
import app.pag.PagCacheManager;
import app.prefs.PrefKeys;
import app.role.shelf.RoleConfigHelper;
import app.router.RouteLauncher;
import app.router.ToastUtil;
import app.user.UserHelper;

import image.ImageCache;

import login.LoginHelper;

import java.io.File;

import dialog.ConfirmCallback;

import app.audio.AudioHelper;
import res.Dimens;

import pay.PayResultFlag;

/*
 * 设置界面
 */
public class SetFragment extends BaseFragment {

    /**
     * Checked means female mode (platform "1"); onStop sends "1" when checked and "2" when not, if
     * it differs from the stored platform.
     */
    public MenuWithPag readPreferenceMenu;
    /**
     * Mirrors the per-account preference "USER_PLAY_AUDIO_IN_4G_NET_ALWAYS_" plus the account id,
     * defaulting to false.
     */
    public MenuWithSwitch audioWifiMenu;
    /**
     * Its value text is the formatted total of the audio, image, PAG and role cache sizes.
     */
    public MenuWithText clearCacheMenu;
    /**
     * Hidden for guests in onResume and also hidden right after a confirmed logout.
     */
    public TextView logoutView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard_Bk));

        int titleHeight = ResourceUtil.getDimen(R.dimen.titlebar_height);
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setId(R.id.id_common_titlebar);
        LayoutParams titleBarParam = new LayoutParams(LayoutParams.MATCH_PARENT, titleHeight);
        layout.addView(titleBar, titleBarParam);

        BKNScrollView scrollView = new BKNScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        LayoutParams scrollViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Keeps the list clear of the title bar and of the status bar when it is shown; e.g. a
        // title height of 144 px plus a status bar of 72 px gives a top margin of 216 px.
        scrollViewParams.topMargin = titleHeight + (isStatusBarVisible() ? BarUtil.getStatusBarHeight() : 0);
        layout.addView(scrollView, scrollViewParams);

        LinearLayout container2 = new LinearLayout(context);
        container2.setPadding(Dimens.PADDING_HORIZONTAL, Dimens.PADDING_TOP, Dimens.PADDING_HORIZONTAL, Dimens.PADDING_BOTTOM);
        container2.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams containerParams2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollView.addView(container2, containerParams2);


        // 账号安全
        MenuWithIcon accountSafeMenu = new MenuWithIcon(context, ResourceUtil.getString(R.string.account_safe), true, false);
        container2.addView(accountSafeMenu);

        // 隐私设置
        MenuWithIcon privacyMenu = new MenuWithIcon(context, ResourceUtil.getString(R.string.setup_privacy), false, false);
        container2.addView(privacyMenu);

        // 地址管理
        MenuWithIcon addressMenu = new MenuWithIcon(context, ResourceUtil.getString(R.string.address_manage), false, true);
        container2.addView(addressMenu);

        // 阅读偏好
        readPreferenceMenu = new MenuWithPag(context, ResourceUtil.getString(R.string.read_preference),
                "pag/boygirl/boy_girl_status_switch_set.pag",
                ResourceUtil.getDimen(R.dimen.dp_62),
                ResourceUtil.getDimen(R.dimen.dp_24), isFemaleMode(), true, false);
        container2.addView(readPreferenceMenu);

        // 非Wi-Fi环境下自动播放
        audioWifiMenu = new MenuWithSwitch(context, ResourceUtil.getString(R.string.audio_wifi_menu_title), false, false);
        // Including the account id in the key gives each account its own setting; with no stored
        // value the switch starts off.
        audioWifiMenu.setChecked(PrefKeys.userPrefs.getBoolean("USER_PLAY_AUDIO_IN_4G_NET_ALWAYS_" + UserHelper.getAccountId(), false));
        container2.addView(audioWifiMenu);

        // 消息通知
        MenuWithIcon msgNotifyMenu = new MenuWithIcon(context, ResourceUtil.getString(R.string.msg_notify_label), false, false);
        container2.addView(msgNotifyMenu);

        // 自动订阅设置
        MenuWithIcon autoSubscribeMenu = new MenuWithIcon(context, ResourceUtil.getString(R.string.auto_subscribe_set), false, true);
        container2.addView(autoSubscribeMenu);

        // 关于应用
        MenuWithIcon aboutMenu = new MenuWithIcon(context, ResourceUtil.getString(R.string.about_app), true, false);
        container2.addView(aboutMenu);

        // 清除缓存
        clearCacheMenu = new MenuWithText(context, ResourceUtil.getString(R.string.clear_cache), false, true);
        container2.addView(clearCacheMenu);
        // The size is computed on the spot while the view is built, so the row shows a value from
        // the start.
        showCacheSize();

        // 退出登录
        logoutView = new TextView(getContext());
        logoutView.setBackgroundResource(R.drawable.shape_bg_contentcard_radius_18);
        logoutView.setGravity(Gravity.CENTER);
        logoutView.setTextColor(ResourceUtil.getColor(R.color.BranColor_Main_D));
        logoutView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.LOGOUT_TEXT_SIZE);
        logoutView.setText(ResourceUtil.getString(R.string.logout));
        LinearLayout.LayoutParams logoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ResourceUtil.getDimen(R.dimen.common_item_line_height));
        logoutParams.topMargin = Dimens.LOGOUT_MARGIN_TOP;
        container2.addView(logoutView, logoutParams);
        // 事件监听
        accountSafeMenu.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openAccountSafety();
            }
        });

        privacyMenu.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openPrivacySettings();
            }
        });

        addressMenu.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openAddressList(true, null);
            }
        });

        /*
         * 阅读偏好Menu
         */
        readPreferenceMenu.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // Without a network the switch is left unchanged and no event is tracked, because
                // the new preference could not be synced later.
                if (NetUtil.isInvalid()) {
                    ToastUtil.showToast(R.string.common_net_error);
                    return;
                }
                // The event name is picked from the state before the toggle, so a checked switch
                // reports a switch to the other channel.
                PayResultFlag.trackEvent(readPreferenceMenu.isChecked() ? "切换男频" : "切换女频");
                // Only the local switch state changes here; the server is updated in onStop.
                readPreferenceMenu.toggle();
            }
        });

        /*
         * 非Wi-Fi环境下功能音频自动播放
         */
        audioWifiMenu.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // The preference and the switch are flipped together so the stored value and the
                // UI always match.
                if (audioWifiMenu.isChecked()) {
                    PrefKeys.userPrefs.putBoolean("USER_PLAY_AUDIO_IN_4G_NET_ALWAYS_" + UserHelper.getAccountId(), false);
                    audioWifiMenu.setChecked(false);
                } else {
                    PrefKeys.userPrefs.putBoolean("USER_PLAY_AUDIO_IN_4G_NET_ALWAYS_" + UserHelper.getAccountId(), true);
                    audioWifiMenu.setChecked(true);
                }
            }
        });

        // 消息通知设置
        msgNotifyMenu.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openUpdateNotify();
            }
        });

        // 自动订阅设置
        autoSubscribeMenu.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openAutoBuy();
            }
        });

        // 清除缓存
        clearCacheMenu.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                clearCache();
            }
        });

        // 关于应用
        aboutMenu.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openAbout();
            }
        });

        // 退出
        logoutView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // Result code 11 is taken as confirmation; any other result leaves the user logged
                // in and the button visible.
                ToastUtil.showConfirmDialog(ResourceUtil.getString(R.string.logout_tips), new ConfirmCallback() {
                    @Override
                    public void onResult(int requestCode, Object object) {
                        // 点击确认
                        if (requestCode == 11) {
                            UserHelper.refreshVipInfo();
                            logoutView.setVisibility(View.GONE);
                            RouteLauncher.openLogin();
                        }
                    }
                });
            }
        });

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluated on every resume, not once at creation, so the button follows the current
        // guest state each time the page returns.
        if (UserHelper.isGuest()) {
            logoutView.setVisibility(View.GONE);
        } else {
            logoutView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isFemaleMode() {
        // Only the exact string "1" counts as female mode; any other value, including null, reads
        // as false because TextUtils.equals handles null.
        return TextUtils.equals(UserHelper.getPlatform(), "1");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Syncs only on a real change. For example, with platform "2" and the switch now checked,
        // the values differ and "1" is sent. A failed sync shows nothing.
        if (isFemaleMode() != readPreferenceMenu.isChecked() && !NetUtil.isInvalid()) {
            // 有修改才更新且网络通畅
            LoginHelper.syncUserInfo(new LoginHelper.SyncCallback() {
                @Override
                public void onSuccess(String toastText) {
                    ToastUtil.showToast(toastText);
                }

                @Override
                public void onFail() {
                }

            }, readPreferenceMenu.isChecked() ? "1" : "2");
        }
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.read_menu_setting);
    }

    @Override
    public String getPageName() {
        return "设置";
    }

    private void clearCache() {
        // Tracks the event and shows a loading indicator before handing the deletion work to the
        // executor, off the UI thread.
        PayResultFlag.trackEvent("清除缓存");
        ToastUtil.showLoading(R.string.clear_cache_handing);

        ExecutorManager.execute2(new Runnable() {
            @Override
            public void run() {
                String audioDir = AudioHelper.getCacheDir();
                // Clears the same four sources that computeCacheSize adds up, so the recomputed
                // value reflects what was removed.
                FileUtil.deleteDir(new File(audioDir));
                ImageCache.clear();
                PagCacheManager.clearPagCache();
                RoleConfigHelper.clearRoleCache();
                // The loading indicator is dismissed from the worker thread. The toast and the
                // size refresh are posted to the UI thread because they touch views.
                ToastUtil.hideLoading();
                Util.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(R.string.clear_cache_success);
                        showCacheSize();
                    }
                });
            }
        });
    }

    private void showCacheSize() {
        // Recomputes the size synchronously on the calling thread; in this class it is called
        // during view creation and from the UI-thread runnable after clearing.
        clearCacheMenu.setValue(computeCacheSize());
    }

    /**
     * Adds the audio directory size to the image, PAG and role cache sizes and formats the total
     * with FileOps.formatSize.
     */
    private String computeCacheSize() {
        String audioDir = AudioHelper.getCacheDir();
        long size = 0;
        size += FileUtil.getDirSize(audioDir);
        size += ImageCache.getSize();
        size += PagCacheManager.getPagCacheSize();
        size += RoleConfigHelper.getRoleCacheSize();
        return FileOps.formatSize(size);
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Message 1012 re-reads the stored audio preference, but only while the switch is off, so
        // this message can turn it on and never off.
        int type = msg.what;
        switch (type) {
            // 刷新非Wi-Fi自动播放开关状态
            case 1012:
                if (!audioWifiMenu.isChecked()) {
                    audioWifiMenu.setChecked(PrefKeys.userPrefs.getBoolean("USER_PLAY_AUDIO_IN_4G_NET_ALWAYS_" + UserHelper.getAccountId(), false));
                }
                break;
        }
        // Reports 1012 as handled and passes every other message to the base class.
        return 1012 == type || super.handleMessage(msg);
    }
}
