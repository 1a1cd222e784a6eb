package com.dralaro.framework.model.route;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralaro.framework.model.AbsAppHelper;
import com.dralaro.framework.model.PageTrackHelper;
import com.dralaro.framework.ui.fragment.base.AbsBaseFragment;
import com.dralaro.framework.ui.fragment.base.Fragment;
import com.dralaro.utils.DeviceUtil;
import com.dralaro.utils.LogUtil;
import com.dralaro.utils.Util;

import java.net.URI;

/**
 * 路由工具类，解析路由并打开页面
 */
public class RouterHelper {
    /** 路由地址，在{@link Bundle}、{@link Intent}中传递 */
    public static final String BUNDLE_KEY_URL = "BUNDLE_KEY_URL";

    /**
     * RouteTarget.start sets this to true unless the caller already supplied a value.
     */
    public static final String BUNDLE_KEY_SKIP_START_ACTIVITY = "BUNDLE_KEY_SKIP_START_ACTIVITY";

    /**
     * Read with a default of true; false makes any route that resolves to webFragmentClass return
     * false instead of opening.
     */
    public static final String BUNDLE_KEY_START_WEB_PAGE = "startWebPage";

    /**
     * True forces a fragment route into the container Activity instead of a push onto the current
     * Activity's stack.
     */
    public static final String BUNDLE_KEY_NEW_ACTIVITY = "newActivity";

    public static final String BUNDLE_KEY_ACTIVITY_ENTER_ANIM = "activityEnterAnim";

    public static final String BUNDLE_KEY_ACTIVITY_EXIT_ANIM = "activityExitAnim";

    public static final String BUNDLE_KEY_ENABLE_GUESTURE = "isEnableGuesture";

    public static final String BUNDLE_KEY_NOT_FULLSCREEN = "BUNDLE_KEY_NOT_FULLSCREEN";

    public static final String BUNDLE_KEY_NOT_FULLSCREEN_TITLE = "BUNDLE_KEY_NOT_FULLSCREEN_TITLE";

    /**
     * 带着参数：outsideBKN=true，就用浏览器打开
     */
    public static final String URL_PARAM_H5_OUTSIDE = "outsideBKN=true";

    public static final String SCHEME_PAGE = "page";

    public static final String HOST_MAIN = "main";

    public static final String SCHEME_HTTP = "http";

    public static final String SCHEME_HTTPS = "https";

    /**
     * 默认处理H5的fragment, web fragment由外部注入
     */
    public static Class webFragmentClass;
    /**
     * 承载fragment的容器activity, 由外部注入
     */
    public static Class containerActivityClass;


    /**
     * Static, so one listener applies to every route started through RouteTarget.start; null
     * disables interception.
     */
    public static RouterListener routerListener;

    /**
     * The enter transition used by RouteTarget.start when the extras lack
     * BUNDLE_KEY_ACTIVITY_ENTER_ANIM; it stays 0 until set.
     */
    public static int activityEnterAnim;

    /**
     * 由外部注入的容器Activity, 不在当前Activity内打开的Fragment由此Activity来承载
     */
    public static void setContainerActivityClass(Class clazz) {
        containerActivityClass = clazz;
    }

    /**
     * 由外部注入的webFragment, 打开http链接时由此来承载
     */
    public static void setWebFragmentClass(Class clazz) {
        webFragmentClass = clazz;
    }

    public static void setRouterListener(RouterListener listener) {
        routerListener = listener;
    }

    public static void setActivityEnterAnim(int activityEnterAnim) {
        RouterHelper.activityEnterAnim = activityEnterAnim;
    }

    public static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith(SCHEME_HTTP + "://") || url.startsWith(SCHEME_HTTPS + "://"));
    }

    /**
     * 启用页面来源跟踪
     */
    public static void enableTrackFragment() {
        PageTrackHelper.enable();
    }

    /**
     * 通过路由地址创建fragment
     *
     * @param url    路由地址
     * @param extras 需要设置到 fragment #extras# 参数的值
     * @return 如果可以通过路由解析URL，并创建fragment，则返回fragment；如果无法解析URL或者URL不是对应fragment类，则返回null。
     */
    public static AbsBaseFragment getFragment(String url, Bundle extras) {
        if (extras == null) {
            extras = new Bundle();
        }
        // Stored under the lowercase "url" key, only when absent, and before parsing, so it keeps
        // any spaces that parseRoute strips.
        if (!extras.containsKey("url")) {
            extras.putString("url", url);
        }
        RouteTarget target = parseRoute(url, extras);
        // A route that resolves to an Activity yields null, because createFragment returns null
        // for that type.
        return target == null ? null : target.createFragment();
    }

    public static int getActivityEnterAnim() {
        return activityEnterAnim;
    }

    public static Class<?> getContainerActivityClass() {
        return containerActivityClass;
    }

    /**
     * 获取统一的页面归纳唯一地址
     *
     * @param clazz 规范的页面Class
     * @return 统一的页面地址
     */
    public static String makePageUrl(Class clazz) {
        return clazz == null ? "" : (SCHEME_PAGE + "://" + HOST_MAIN + "/" + clazz.getName());
    }

    /**
     * 获取统一的页面地址
     *
     * @param className 页面Class的完整类名
     * @return 统一的页面地址
     */
    public static String makePageUrl(String className) {
        return SCHEME_PAGE + "://" + HOST_MAIN + "/" + className;
    }

    /**
     * 打开路由页面，使用当前界面为parent activity
     *
     * @param klass 目标klass
     * @return 打开成功
     */
    public static boolean startActivityOrFragment(Class<?> klass) {
        return startActivityOrFragment(klass, null);
    }

    /**
     * 打开路由页面，使用当前界面为parent activity
     *
     * @param url url地址
     * @return 打开成功
     */
    public static boolean startActivityOrFragment(String url) {
        return startActivityOrFragment(url, null);
    }

    /**
     * 打开路由页面，使用当前界面为parent activity
     *
     * @param url    url地址
     * @param extras 打开目标的参数
     * @return 打开成功
     */
    public static boolean startActivityOrFragment(String url, Bundle extras) {
        return startActivityOrFragment(AbsAppHelper.getCurActivity(), url, extras);
    }

    /**
     * 打开路由页面，使用@parent 为parent activity
     *
     * @param parent 目标parent activity
     * @param url    url地址
     * @param extras 打开目标的参数
     * @return 打开成功
     */
    public static boolean startActivityOrFragment(Activity parent, String url, Bundle extras) {
        // The non-result overloads reach the six-argument method through here or through the
        // five-argument startActivityOrFragment, in both cases with REQUEST_CODE_NONE.
        return startActivityOrFragmentForResult(parent, url, extras, REQUEST_CODE_NONE);
    }

    public static final int REQUEST_CODE_NONE = -1;

    /**
     * 打开路由页面，使用当前界面为parent activity
     *
     * @param klass       目标klass
     * @param extras      打开目标的参数
     * @param requestCode 跳转回调意图
     * @return 打开成功
     */
    public static boolean startActivityOrFragmentForResult(Class<?> klass, Bundle extras, int requestCode) {
        return startActivityOrFragmentForResult(makePageUrl(klass), extras, requestCode);
    }

    /**
     * 打开路由页面，使用当前界面为parent activity
     *
     * @param klass 目标klass
     * @return 打开成功
     */
    public static boolean startActivityOrFragment(Class<?> klass, Bundle extras) {
        return startActivityOrFragment(makePageUrl(klass), extras);
    }

    /**
     * 打开路由页面，使用当前界面为parent activity
     *
     * @param url         url地址
     * @param extras      打开目标的参数
     * @param requestCode 跳转回调意图
     * @return 打开成功
     */
    public static boolean startActivityOrFragmentForResult(String url, Bundle extras, int requestCode) {
        return startActivityOrFragmentForResult(AbsAppHelper.getCurActivity(), url, extras, requestCode);
    }

    /**
     * @param parent      目标parent activity
     * @param url         url地址
     * @param requestCode 指定parent的requestCode,用于onActivityResult,{@link #REQUEST_CODE_NONE}表示不需要结果
     * @param extras      打开目标的参数
     * @return 打开成功
     */
    public static boolean startActivityOrFragmentForResult(Activity parent, String url, Bundle extras, int requestCode) {
        return startActivityOrFragmentForResult(true, parent, url, extras, requestCode, false);
    }

    /**
     * 打开路由页面，带动画
     *
     * @param parent 目标parent activity
     * @param url    url地址
     * @param extras 打开目标的参数
     * @param newAct 写入{@link #BUNDLE_KEY_START_WEB_PAGE}，为false时不打开网页页面
     * @return 打开成功
     */
    public static boolean startActivityOrFragment(Activity parent, String url, Bundle extras, boolean newAct) {
        return startActivityOrFragment(true, parent, url, extras, newAct);
    }

    /**
     * 打开路由页面，使用当前界面为parent activity
     *
     * @param requestCode 指定parent的requestCode,用于onActivityResult,{@link #REQUEST_CODE_NONE}表示不需要结果
     * @param klass       目标klass
     * @param extras      打开目标的参数
     * @return 打开成功
     */
    public static boolean startActivityOrFragmentForResult(boolean anim, Class<?> klass, Bundle extras, int requestCode) {
        return startActivityOrFragmentForResult(anim, makePageUrl(klass), extras, requestCode);
    }

    public static boolean startActivityOrFragmentForResult(boolean anim, String url, Bundle extras, int requestCode) {
        return startActivityOrFragmentForResult(anim, AbsAppHelper.getCurActivity(), url, extras, requestCode);
    }

    public static boolean startActivityOrFragment(boolean anim, String url, Bundle extras, boolean newAct) {
        return startActivityOrFragment(anim, AbsAppHelper.getCurActivity(), url, extras, newAct);
    }

    /**
     * 打开路由页面
     *
     * @param parent 目标parent activity
     * @param url    url地址
     * @param extras 打开目标的参数
     * @param newAct 写入{@link #BUNDLE_KEY_START_WEB_PAGE}，为false时不打开网页页面
     * @return 打开成功
     */
    public static boolean startActivityOrFragment(boolean anim, Activity parent, String url, Bundle extras, boolean newAct) {
        if (extras == null) {
            extras = new Bundle();
        }
        // Always overwrites any value the caller put in extras, so the newAct parameter takes
        // precedence.
        extras.putBoolean(BUNDLE_KEY_START_WEB_PAGE, newAct);
        return startActivityOrFragmentForResult(anim, parent, url, extras, REQUEST_CODE_NONE);
    }


    /**
     * 打开路由页面
     *
     * @param requestCode 指定parent的requestCode,用于onActivityResult,{@link #REQUEST_CODE_NONE}表示不需要结果
     * @param parent      目标parent activity
     * @param url         url地址
     * @param extras      打开目标的参数
     * @return 打开成功
     */
    public static boolean startActivityOrFragmentForResult(boolean anim, Activity parent, String url, Bundle extras, int requestCode) {
        return startActivityOrFragmentForResult(anim, parent, url, extras, requestCode, false);
    }

    public static boolean startActivityOrFragmentForResult(String url, Bundle extras, int requestCode, boolean newActivity) {
        return startActivityOrFragmentForResult(AbsAppHelper.getCurActivity(), url, extras, requestCode, newActivity);
    }

    public static boolean startActivityOrFragment(String url, Bundle extras, boolean newAct) {
        return startActivityOrFragment(AbsAppHelper.getCurActivity(), url, extras, newAct);
    }

    public static boolean startActivityOrFragmentForResult(Activity parent, String url, Bundle extras, int requestCode, boolean newActivity) {
        return startActivityOrFragmentForResult(true, parent, url, extras, requestCode, newActivity);
    }

    public static boolean startActivityOrFragmentForResult(boolean anim, String url, Bundle extras, int requestCode, boolean newActivity) {
        return startActivityOrFragmentForResult(anim, AbsAppHelper.getCurActivity(), url, extras, requestCode, newActivity);
    }

    public static boolean startActivityOrFragmentForResult(boolean anim, Activity parent, String url, Bundle extras,
                                                            int requestCode, boolean newActivity) {
        // Null or empty URLs fail before anything else, so no extras are created and no listener
        // is consulted.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (isHttpUrl(url) && url.contains(URL_PARAM_H5_OUTSIDE)) {
            return openInBrowser(parent, url);
        }
        if (extras == null) {
            extras = new Bundle();
        }
        // A BUNDLE_KEY_NEW_ACTIVITY value already present in extras wins over the newActivity
        // parameter.
        if (!extras.containsKey(BUNDLE_KEY_NEW_ACTIVITY)) {
            extras.putBoolean(BUNDLE_KEY_NEW_ACTIVITY, newActivity);
        }
        url = url.replace(" ", "");
        // This unconditionally replaces any BUNDLE_KEY_URL the caller supplied, so the launched
        // page sees the cleaned URL.
        extras.putString(BUNDLE_KEY_URL, url);
        RouteTarget target = parseRoute(url, extras);
        if (null == target) {
            return false;
        }
        boolean success = false;
        if (extras.getBoolean(BUNDLE_KEY_START_WEB_PAGE, true)) {
            success = target.start(anim, parent, requestCode, routerListener);
        } else if (target.targetClass != webFragmentClass) {
            success = target.start(anim, parent, requestCode, routerListener);
        }
        return success;
    }

    /**
     * 解析路由地址
     *
     * @param entryUrl 路由地址
     * @param extras   打开目标的参数
     * @return 解析失败or不能识别 返回空
     */
    public static RouteTarget parseRoute(String entryUrl, Bundle extras) {
        if (TextUtils.isEmpty(entryUrl)) {
            return null;
        }
        try {
            entryUrl = entryUrl.replace(" ", "");
            // A malformed URL makes URI.create throw IllegalArgumentException, which the catch
            // below turns into null.
            URI targetUri = URI.create(entryUrl);
            RouteTarget target;
            if (SCHEME_PAGE.equals(targetUri.getScheme()) && HOST_MAIN.equals(targetUri.getAuthority())) {
                String targetUrl = targetUri.getPath();
                // An empty or missing path makes the class lookup fail, and createRoute returns
                // null.
                target = createRoute(TextUtils.isEmpty(targetUrl) ? targetUrl : targetUrl.substring(1), extras);
            } else {
                target = null;
            }
            // The web fallback runs only when the page route failed and a web fragment has been
            // injected. It reuses the same extras, so the URL stored by the caller reaches that
            // fragment.
            if (target == null && webFragmentClass != null && isHttpUrl(entryUrl)) {
                target = new RouteTarget();
                target.extras = extras;
                target.type = RouteTarget.TYPE_FRAGMENT;
                target.targetClass = webFragmentClass;
            }
            return target;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static RouteTarget createRoute(String targetClass, Bundle extras) {
        RouteTarget target = new RouteTarget();
        try {
            // The class is loaded by name through the application's ClassLoader; an unknown name
            // throws and makes this method return null.
            target.targetClass = Util.getApp().getClassLoader().loadClass(targetClass);
            if (isSubclassOf(target.targetClass, Fragment.class)
                    || isSubclassOf(target.targetClass, Fragment.class)) {
                target.type = RouteTarget.TYPE_FRAGMENT;
            } else if (isSubclassOf(target.targetClass, Activity.class)) {
                // When the class is neither a fragment nor an Activity, type stays 0, and
                // RouteTarget.start rejects it.
                target.type = RouteTarget.TYPE_ACTIVITY;
            }
            target.extras = extras;
            return target;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isSubclassOf(Class sourceClass, Class superClass) {
        if (sourceClass == superClass) {
            return true;
        } else if (sourceClass == Object.class) {
            return !sourceClass.isPrimitive();
        } else if (sourceClass.isArray()) {
            return !sourceClass.isArray() ? false : isSubclassOf(sourceClass.getComponentType(), superClass.getComponentType());
        } else {
            if (!sourceClass.isInterface()) {
                // Walks only the superclass chain, starting from the direct parent. Implemented
                // interfaces are not inspected, and an interface sourceClass falls through to
                // false. Example: for C extends B extends A, isSubclassOf(C, A) matches on the
                // second step.
                for (Class cls = sourceClass.getSuperclass(); cls != null; cls = cls.getSuperclass()) {
                    if (cls == superClass) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * 通过外部应用（浏览器等）打开链接。
     *
     * @param activity activity
     * @param url      网页 url，或者是 Uri.parse 可识别的 Uri
     * @return {@code true} 已启动外部应用打开链接
     * <p>
     * {@code false} 参数无效或启动失败
     */
    public static boolean openInBrowser(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }

        try {
            if (url.startsWith("HTTPS://")) {
                url = url.replaceFirst("HTTPS://", SCHEME_HTTPS + "://");
            } else if (url.startsWith("HTTP://")) {
                url = url.replaceFirst("HTTP://", SCHEME_HTTP + "://");
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The package-specific Intent is used only when the package manager can resolve it;
            // otherwise the generic ACTION_VIEW Intent lets the system choose an app.
            if (DeviceUtil.isMIUI()) {
                // MIUI上优先使用系统自带浏览器打开
                Intent systemIntent = new Intent(intent);
                String pkg = "com.android.browser";
                systemIntent.setPackage(pkg);
                if (activity.getPackageManager().resolveActivity(systemIntent, 0) != null) {
                    intent = systemIntent;
                }
            }
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            // Failures such as no app handling the Intent are logged and reported as false rather
            // than thrown.
            LogUtil.e(e.getMessage());
            return false;
        }
    }

    /**
     * RouteTarget.start consults this before any launch. Returning true reports success without
     * opening anything, and the listener may change the extras that will be used.
     */
    public interface RouterListener {
        /**
         * @param activity    parent activity
         * @param requestCode 请求码
         * @param extras      打开目标的参数
         * @return 是否拦截
         */
        boolean onIntercept(Activity activity, int requestCode, Bundle extras);
    }
}
