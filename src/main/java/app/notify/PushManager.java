/*
 * Wires the Umeng push SDK into the app and routes tapped pushes to screens. initPush installs a
 * message handler and a click handler on the PushAgent, registers the device, then registers the
 * vendor channels with keys from UmengConfig. A custom-action tap goes through
 * handleCustomMessage, which decrypts and parses the payload, and then into handlePushJson. That
 * method records a click event and either routes the URL at once or, when no activity is current,
 * launches the app with the URL as an intent extra that handleIntentUrl reads back. Push is set up
 * only for registered users; for others, ensurePushInit calls BookUpdateNotify.report directly.
 */
package app.notify;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.prefs.PrefKeys;

import app.user.UserHelper;

import app.router.RouteLauncher;
import app.router.ToastUtil;

import com.dralaro.framework.model.AbsAppHelper;
import com.dralaro.utils.DateUtil;
import com.dralaro.utils.LogUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import app.drawable.StringUtil2;

import stat.StatUtil;

import org.android.agoo.honor.HonorRegister;
import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 友盟推送管理类
 */
public class PushManager {

    /**
     * Key that handleCustomMessage passes to StringUtil2.decrypt for each message's custom field;
     * any change here must match the key used by the sender of the payloads.
     */
    public static final String UMENG_CUSTOM_KEY = "YOUR_PUSH_CUSTOM_KEY";
    // 注册成功后上报的最小间隔（12小时）
    public static final long REPORT_INTERVAL_MS = 12 * 60 * 60 * 1000L;
    public static final int PUSH_TYPE_201 = 201;
    public static final int PUSH_TYPE_101 = 101;
    public static final int PUSH_TYPE_301 = 301;
    public static final int PUSH_TYPE_401 = 401;
    public static final String LOG_TAG = "PushManager";

    /**
     * 推送点击统计
     */
    public static void openPushLink(String url,String title,String msg) {
        // 记录推送点击
        trackPushClick(url,title,msg);
    }
    /**
     * 获取推送令牌
     */
    public static String getDeviceToken() {
        // Reads the registration id the PushAgent holds; before registration has succeeded it can
        // be empty or null.
        String token = PushAgent.getInstance(ToastUtil.getContext()).getRegistrationId();
        // Null and empty are both turned into "", so callers get a non-null string and can test
        // for it with isEmpty.
        if (TextUtils.isEmpty(token)) {
            return "";
        }
        return token;
    }


    /**
     * 如果用户是正式用户，初始化推送
     *
     * @return true: 初始化成功, false: 用户未注册
     */
    public static boolean initPushIfEnabled(){
        if (!UserHelper.isRegistered()){
            return false;
        }
        // initPush returns true unconditionally, so this returns true for every registered user,
        // whether or not device registration later succeeds.
        return initPush(ToastUtil.getContext());
    }

    /**
     * 打开应用通知设置页面
     *
     * @param context 上下文
     */
    public static void openNotificationSettings(Context context) {
        try {
            // 根据版本跳转通知设置页面
            Intent intent = new Intent();
            // The per-app notification settings screen; if no activity handles it, startActivity
            // throws and the catch block falls back to the app details screen.
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            // API 26 and above use the platform package extra name. Older builds use "app_package".
            // Both pass "app_uid".
            if (Build.VERSION.SDK_INT >= 26) {
                intent.putExtra("android.provider.extra.APP_PACKAGE", ToastUtil.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            } else {
                intent.putExtra("app_package", ToastUtil.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            }
            // An ActivityNotFoundException or any other exception from here is caught below; the
            // fallback startActivity in the catch block is outside any try, so an exception there
            // reaches the caller.
            context.startActivity(intent);
        } catch (Exception e) { // 抛出异常就直接打开应用详情页面
            e.printStackTrace();
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", ToastUtil.getPackageName(), null));
            context.startActivity(intent);
        }
    }

    /**
     * For unregistered users initPushIfEnabled returns false without touching the SDK, and the
     * report runs here instead; registered users report from the registration callback in
     * initPush.
     */
    public static void ensurePushInit() {
        if (!initPushIfEnabled()) {
            BookUpdateNotify.report();
        }
    }

    /**
     * 推送消息接收
     */
    public static UmengMessageHandler messageHandler = new UmengMessageHandler() {
        /**
         * 自定义消息的回调方法
         */
        @Override
        public void dealWithCustomMessage(final Context context, final UMessage msg) {
            super.dealWithCustomMessage(context, msg);
            LogUtil.i(LOG_TAG, "custom receiver:" + msg.getRaw().toString());

        }

        /**
         * 通知的回调方法
         */
        @Override
        public void dealWithNotificationMessage(Context context, UMessage msg) {
            super.dealWithNotificationMessage(context, msg);
            LogUtil.i(LOG_TAG, "notification receiver:" + msg.getRaw().toString());
        }

        /**
         * 自定义通知栏样式的回调方法
         */
        @Override
        @Nullable
        public Notification getNotification(Context context, UMessage msg) {
            return super.getNotification(context, msg);
        }
    };

    public static void trackPushClick(String url, String title, String content){
        Uri uri = Uri.parse(url);
        if (url.startsWith("dralaro://native/book/reading")){
            String bookId = uri.getQueryParameter("bookId");
            if (bookId != null){
                StatUtil.trackEvent("push_click",
                        "pushTitle", title,
                        "pushContent", content,
                        "bookId", bookId,
                        "linkUrl", url);
            }
        }
    }



    /**
     * dealWithCustomAction：点击回调方法(包括自定义、通知)
     * launchApp：点击回调方法(通知功能)
     * openActivity：点击回调方法(通知功能)
     * dismissNotification：通知栏删除的回调方法
     */
    public static UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
        // This callback does not call super, so the SDK's default action for a custom click does
        // not run; handleCustomMessage does all the routing. The other three callbacks keep the
        // SDK behaviour and only add a log line.
        @Override
        public void dealWithCustomAction(Context context, UMessage msg) {
            // 解析自定义消息并跳转
            handleCustomMessage(msg);
            LogUtil.i(LOG_TAG, "click dealWithCustomAction: " + msg.getRaw().toString());
        }

        @Override
        public void dismissNotification(Context context, UMessage msg) {
            super.dismissNotification(context, msg);
            LogUtil.i(LOG_TAG, "dismissNotification");
        }

        @Override
        public void launchApp(Context context, UMessage msg) {
            super.launchApp(context, msg);
            LogUtil.i(LOG_TAG, "launchApp");
        }

        @Override
        public void openActivity(Context context, UMessage msg) {
            super.openActivity(context, msg);
            LogUtil.i(LOG_TAG, "openActivity");
        }

    };

    /**
     * Ignores a null message, a custom field that decrypts to null, and text that is not a JSON
     * object; a parse error is printed, and in each of these cases nothing is opened.
     */
    public static void handleCustomMessage(UMessage msg) {
        if (msg == null) {
            return;
        }

        String customContent = StringUtil2.decrypt(msg.custom, UMENG_CUSTOM_KEY);
        if (customContent == null) {
            return;
        }

        try {
            JSONObject customJson = new JSONObject(customContent);
            handlePushJson(customJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The url, title and msg fields are read from the top level of the payload, but the method
     * goes on only if a "data" object is present. Without it, nothing is tracked or opened, even
     * when a url is present. A missing field reads as "", and that value is passed on as it is.
     */
    public static void handlePushJson(final JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        final JSONObject obj = jsonObject.optJSONObject("data");

        final String url = jsonObject.optString("url");
        final String title = jsonObject.optString("title");
        final String msg = jsonObject.optString("msg");
        jsonObject.optString("id");
        LogUtil.d(LOG_TAG, "短链：" + url);

        if (obj == null) {
            return;
        }
        obj.optInt("type");

        // The click is tracked and the URL is routed on the UI thread, since RouteLauncher and
        // startActivity are called from this Runnable.
        ToastUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                openPushLink(url,title,msg);

                // With a current activity the app is in front and can route directly; otherwise
                // the URL travels as an extra on the launch intent and is routed once the app
                // starts.
                if (AbsAppHelper.getCurActivity() != null) {
                    RouteLauncher.openUrl(url);
                } else { // 应用退后台时，打开应用再跳转
                    try {
                        // The application context is used so that no activity has to be alive when
                        // the launch intent is started.
                        Context context = ToastUtil.getContext().getApplicationContext();
                        Intent launchIntent = context.
                                getPackageManager().
                                getLaunchIntentForPackage("com.dralaro.reader");
                        // getLaunchIntentForPackage returns null when that package has no
                        // launchable activity, and in that case the tap is dropped.
                        if (launchIntent != null) {
                            launchIntent.putExtra(EXTRA_PUSH_NATIVE_URL, url);
                            context.startActivity(launchIntent);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        })  ;
    }

    /**
     * Extra key that handlePushJson writes and handleIntentUrl reads; both sides must use the same
     * constant.
     */
    public static final String EXTRA_PUSH_NATIVE_URL = "PUSH_NATIVE_URL";

    /**
     * 处理推送拉起传递的 native 协议
     *
     * @param intent intent
     * @return true 有 native 且成功处理
     *
     */
    public static boolean handleIntentUrl(Intent intent){
        if (intent != null){
            String url = intent.getStringExtra(EXTRA_PUSH_NATIVE_URL);
            if (!TextUtils.isEmpty(url)){
                RouteLauncher.openUrl(url);
                return true;
            }
        }
        return false;

    }

    /**
     * 初始化推送服务
     *
     * @param context 上下文
     * @return 始终返回 true
     */
    public static boolean initPush(Context context) {
        PushAgent pushAgent = PushAgent.getInstance(context);
        LogUtil.i(LOG_TAG,"推送开始初始化");
        // 设置通知栏显示数量
        pushAgent.setDisplayNotificationNumber(0);
        // 注册消息处理
        pushAgent.setMessageHandler(messageHandler);
        // 注册通知点击事件
        pushAgent.setNotificationClickHandler(notificationClickHandler);
        // 注册推送服务
        pushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                LogUtil.i(LOG_TAG,"推送注册成功 deviceToken="+deviceToken);

                // A report is sent only when strictly more than REPORT_INTERVAL_MS (43,200,000 ms)
                // has passed since the stored time. With a stored time of 1,000,000 and now at
                // 44,200,000, the gap equals the interval and nothing is reported; one millisecond
                // later it reports. A missing value reads as 0, so the first success always
                // reports. This method reads the time but does not store it.
                final long now = DateUtil.getNowMills();
                final long lastReportTime = PrefKeys.systemNormalPrefs.getLong("PUSH_LAST_LONG_TIME", 0L);
                if (now - lastReportTime > REPORT_INTERVAL_MS) {
                    // 距上次上报超过间隔时才再次上报
                    BookUpdateNotify.report();
                    LogUtil.i(LOG_TAG,"冷启动判断时间间隔6小时执行上报");
                }
            }


            @Override
            public void onFailure(String s, String s1) {
                LogUtil.e(LOG_TAG,"推送注册失败"+"  code："+s+",desc:"+s1);
            }
        });
        
        // 配置厂商推送
        registerVendorChannels(context);
        
        return true;
    }
    
    /**
     * 注册厂商推送通道
     */
    public static void registerVendorChannels(Context context) {
        MiPushRegistar.register(context, UmengConfig.XIAOMI_APP_ID, UmengConfig.XIAOMI_APP_KEY);
        HuaWeiRegister.register(context.getApplicationContext());
        OppoRegister.register(context, UmengConfig.OPPO_APP_KEY, UmengConfig.OPPO_APP_SECRET);
        VivoRegister.register(context);
        MeizuRegister.register(context, UmengConfig.MEIZU_APP_ID, UmengConfig.MEIZU_APP_KEY);
        HonorRegister.register(context);
    }


}
