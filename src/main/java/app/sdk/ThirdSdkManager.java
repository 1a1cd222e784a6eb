/*
 * Starts and updates the app's third-party ad, analytics, crash-report and push SDKs according to
 * whether the user has agreed to the privacy policy. initAll pre-initialises UMConfigure first in
 * every case. Then, only when AgreementChecker reports consent, it starts crash reporting, Sensors
 * analytics, full Umeng, GDT, TTAd and BeiZi in that order. Sign-in, sign-off and info updates
 * apply the same gate: Umeng profile calls run regardless of consent, while Sensors and
 * CrashReport calls run only after it. Each SDK gets the Application from
 * ToastUtil.getApplication(), so that must return the app before any of these methods runs.
 */
package app.sdk;

import android.app.Application;

import com.beizi.fusion.BeiZis;
import com.dralaro.utils.LogUtil;
import com.dralaro.utils.ResourceUtil;
import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.dralaro.reader.R;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.notify.PushManager;
import app.router.ToastUtil;
import app.user.UserHelper;
import app.api.ApiUrls;
import agreement.AgreementChecker;

/**
 * 三方SDK 初始化管理
 */
public class ThirdSdkManager {
    /**
     * 初始化 BeiZi 广告
     */
    public static void initBeiziAds() {
        // BeiZis is initialised before the personalised-ad flag is set, and that flag is read from
        // UserHelper once, when this runs.
        BeiZis.init(ToastUtil.getApplication(), "YOUR_BEIZI_APP_ID");
        BeiZis.setSupportPersonalized(UserHelper.isPersonalAdEnabled());
    }

    /**
     * 初始化穿山甲
     */
    public static void initTTAd(boolean agreePolicy) {
        // agreePolicy only governs phone-state access in the custom controller; every other
        // identifier and permission below is declared unavailable whatever its value.
        log("初始化 穿山甲");
        TTAdSdk.init(ToastUtil.getApplication(),
                new TTAdConfig.Builder()
                        .appId("YOUR_PANGLE_APP_ID")
                        .useMediation(true)
                        .useTextureView(true)
                        .appName(ResourceUtil.getString(R.string.app_name))
                        .titleBarTheme(1)
                        .allowShowNotify(true)
                        .debug(true)
                        .directDownloadNetworkType(4)
                        .supportMultiProcess(true)// 支持多进程
                        .customController(new TTCustomController() { // 配置申明

                            @Override
                            public boolean isCanUseWifiState() {
                                return false;
                            }

                            @Override
                            public boolean isCanUseWriteExternal() {
                                return false;
                            }

                            @Override
                            public String getDevOaid() {
                                return null;
                            }

                            @Override
                            public boolean alist() {
                                return false;
                            }

                            @Override
                            public boolean isCanUsePermissionRecordAudio() {
                                return false;
                            }

                            // Phone state is the one permission tied to the consent flag; initAll
                            // passes true.
                            @Override
                            public boolean isCanUsePhoneState() {
                                return agreePolicy;
                            }

                            @Override
                            public String getAndroidId() {
                                return null;
                            }

                            @Override
                            public String getMacAddress() {
                                return null;
                            }

                            @Override
                            public String getDevImei() {
                                return null;
                            }


                            @Override
                            public boolean isCanUseAndroidId() {
                                return false;
                            }

                            @Override
                            public boolean isCanUseLocation() {
                                return false;
                            }

                            @Override
                            public LocationProvider getTTLocation() {
                                return null;
                            }

                            // Both answers are read from UserHelper on each query, so for the same
                            // setting they are opposite: limiting personal ads is true exactly
                            // when programmatic recommendation is false.
                            @Override
                            public MediationPrivacyConfig getMediationPrivacyConfig() {
                                return new MediationPrivacyConfig() {
                                    @Override
                                    // 是否限制个性广告推荐
                                    public boolean isLimitPersonalAds() {
                                        return !UserHelper.isPersonalAdEnabled();
                                    }

                                    @Override
                                    // 是否允许编程个性广告推荐
                                    public boolean isProgrammaticRecommend() {
                                        return UserHelper.isPersonalAdEnabled();
                                    }
                                };
                            }
                        })
                        .build()
        );
        // start is called only after init has been given the config; its success and failure
        // callbacks take no action.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int code, String msg) {

            }
        });

    }

    /**
     * 初始化bugly
     */
    public static void initBugly() {
        log("初始化bugly");
        CrashReport.initCrashReport(ToastUtil.getApplication(), "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * 初始化广点通
     */
    public static void initGdt(boolean isAgree) {
        // The MAC, Android ID, device ID and OAID permissions and app-install collection all take
        // the same consent flag, and they are set through GlobalSetting before GDTAdSdk.init.
        log("初始化 广点通");
        Map<String, Boolean> info = new HashMap<>();
        info.put("mac_address", isAgree);
        info.put("android_id", isAgree);
        info.put("device_id", isAgree);
        info.put("oaid", isAgree);
        GlobalSetting.setAgreeReadPrivacyInfo(info);
        GlobalSetting.setEnableCollectAppInstallStatus(isAgree);
        GDTAdSdk.init(ToastUtil.getApplication(), "YOUR_GDT_APP_ID");
    }

    /**
     * 初始化三方SDK
     */
    public static void initAll() {
        // The Umeng pre-init is the only step taken before the consent check; all other SDKs start
        // inside the branch, in the order listed, with true passed to GDT and TTAd.
        preInitUmeng();
        if (AgreementChecker.isPrivacyAgreed()) {
            initBugly();
            initSensors();
            initUmeng();
            initGdt(true);
            initTTAd(true);
            initBeiziAds();
        } else {
            log("未初始化三方SDK, 由于未同意隐私协议");
        }
    }


    /**
     * 初始化神策
     */
    public static void initSensors() {
        log("初始化 神策统计");
        // initSensors is what starts the SDK that onUserSignIn, onUserSignOff and
        // registerSensorsSuperProperties later reach through sharedInstance(); the collection
        // endpoint comes from ApiUrls.sensorsServerUrl.
        SAConfigOptions options = new SAConfigOptions(ApiUrls.sensorsServerUrl);
        options.setAutoTrackEventType(0)
                .enableLog(false)
                .enableTrackAppCrash();
        SensorsDataAPI.startWithConfigOptions(ToastUtil.getApplication(), options);
        // Super properties are registered before login so that events after login carry the
        // channel and user-type fields.
        registerSensorsSuperProperties();
        SensorsDataAPI.sharedInstance().login(UserHelper.getAccountId());
    }

    /**
     * 初始化友盟
     */
    public static void initUmeng() {
        log("初始化 友盟统计");
        UMConfigure.init(ToastUtil.getApplication(), "YOUR_UMENG_APP_KEY", "", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
        // In manual page mode, page views are reported only where the app calls the tracking API
        // itself.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        // Push setup follows the full UMConfigure.init, not the pre-init.
        PushManager.initPushIfEnabled();
    }

    public static void log(String message) {
        LogUtil.i("ThirdSdkManager", message);
    }

    public static void onAppKill() {
        MobclickAgent.onKillProcess(ToastUtil.getApplication());
    }

    /**
     * The Umeng profile sign-in runs with or without consent; with consent, Sensors super
     * properties are refreshed before login so the user-type flag reflects the signed-in account,
     * and the crash-report user id is set last.
     */
    public static void onUserSignIn() {
        MobclickAgent.onProfileSignIn(UserHelper.getAccountId());
        if (!AgreementChecker.isPrivacyAgreed()) {
            return;
        }
        registerSensorsSuperProperties();
        SensorsDataAPI.sharedInstance().login(UserHelper.getAccountId());
        CrashReport.setUserId(UserHelper.getAccountId());
    }

    /**
     * Mirrors sign-in: Umeng sign-off runs first regardless of consent, then, with consent,
     * Sensors logout is followed by re-registering super properties so later events carry the
     * signed-out user's values.
     */
    public static void onUserSignOff() {
        MobclickAgent.onProfileSignOff();
        if (!AgreementChecker.isPrivacyAgreed()) {
            return;
        }
        SensorsDataAPI.sharedInstance().logout();
        registerSensorsSuperProperties();
    }

    /**
     * Logging is switched off before preInit, which takes the same app key as initUmeng and an
     * empty channel; initAll calls this even without consent.
     */
    public static void preInitUmeng() {
        log("预初始化 友盟统计");
        Application app = ToastUtil.getApplication();
        UMConfigure.setLogEnabled(false); // 设置组件化的Log开关
        UMConfigure.preInit(app, "YOUR_UMENG_APP_KEY", "");
    }

    /**
     * 更新app服务商信息
     */
    public static void updateAppInfo() {
        // Umeng info is updated in every case, CrashReport info only with consent.
        updateUmengInfo();
        boolean agreePrivacy = AgreementChecker.isPrivacyAgreed();
        if (agreePrivacy) {
            updateBuglyInfo();
        }
    }

    public static void updateBuglyInfo() {
        log("更新 bugly 信息");
        Application app = ToastUtil.getApplication();
        // The device model is URL-encoded through AppInfo before CrashReport gets it, while the
        // channel and account id go in as they are.
        CrashReport.setAppChannel(app, AppInfo.getChannel());
        CrashReport.setUserId(app, UserHelper.getAccountId());
        CrashReport.setDeviceModel(app, AppInfo.getEncodedDeviceModel());
    }

    /**
     * bknCUser is true only for a registered user who is not a guest, so a registered guest gives
     * false. Any exception, including a JSONException from put, is swallowed and the super
     * properties are then left unchanged.
     */
    public static void registerSensorsSuperProperties() {
        try {
            JSONObject properties = new JSONObject();
            properties.put("appChannel", AppInfo.getChannel());
            properties.put("bknCUser", UserHelper.isRegistered() && !UserHelper.isGuest());
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
        } catch (Exception e) {
            // ignore
        }
    }

    public static void updateUmengInfo() {
        log("更新 友盟统计 信息");
        // The channel is written straight into UMConfigure.sChannel, then the account id is sent
        // again as the profile sign-in.
        UMConfigure.sChannel = AppInfo.getChannel();
        MobclickAgent.onProfileSignIn(UserHelper.getAccountId());
    }
}
