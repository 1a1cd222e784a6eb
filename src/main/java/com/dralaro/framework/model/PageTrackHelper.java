/*
 * Records a text description of the page a user came from and hands it to the next page.
 * attachPrePageInfo writes the current top fragment or Activity into an outgoing Intent,
 * attachPrePageInfoToFragment writes into a new fragment's arguments, and the two getPrePageInfo
 * overloads read the value back under the same key. Descriptions come from joinPageInfo, which
 * combines the class simple name, page name and page keys. The static enabled flag is off by
 * default and is set only by enable; it gates every read and write of the key, so nothing is
 * recorded or returned before enable runs.
 */
package com.dralaro.framework.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralaro.framework.ui.activity.base.AbsBaseActivity;
import com.dralaro.framework.ui.fragment.base.AbsBaseFragment;
import com.dralaro.framework.ui.fragment.base.model.FragmentNavigator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动记录前一个页面的工具类
 */
public class PageTrackHelper {
    /**
     * 前一个页面信息的key
     */
    public static final String KEY_PRE_PAGE_INFO = "trackPrePageInfo";

    /**
     * 是否启用了页面跟踪，{@code true}表示启用。 默认不启用
     */
    public static boolean enabled = false;

    /**
     * 启用页面来源跟踪
     */
    public static void enable() {
        enabled = true;
    }

    /**
     * 获取fragment参数中记录的来源页面信息
     *
     * @return 来源页面信息，未启用或不存在时返回null
     */
    public static String getPrePageInfo(AbsBaseFragment<?> fragment) {
        if (enabled && fragment != null && fragment.getArguments() != null) {
            return fragment.getArguments().getString(KEY_PRE_PAGE_INFO);
        }
        return null;
    }

    /**
     * 将当前页面（栈顶fragment或activity）信息作为来源页面写入Intent
     *
     * @param intent 注入前一个页面信息的Intent
     */
    public static void attachPrePageInfo(AbsBaseActivity activity, Intent intent) {
        if (!enabled) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (intent == null) {
            intent = new Intent();
        }
        // A top fragment identifies the visible page more precisely than its host, so it wins; the
        // Activity's own description is used only when the wrapper reports no top fragment.
        AbsBaseFragment topFragment = activity.getFragmentManagerWrapper().getTopFragment();
        intent.putExtra(KEY_PRE_PAGE_INFO, topFragment == null ? getActivityPageInfo(activity) : getFragmentPageInfo(topFragment));
    }

    /**
     * 将来源页面信息写入被启动fragment的参数
     *
     * @param navigator    当前的fragment栈管理者，可获取源Fragment的数据
     * @param host         宿主活动，用于获取Activity的启动Intent携带的来源页面信息
     * @param toFragment   被启动的要显示的fragment
     */
    public static void attachPrePageInfoToFragment(FragmentNavigator navigator, Activity host, AbsBaseFragment<?> toFragment) {
        if (!enabled) {
            return;
        }
        if (navigator == null || toFragment == null) {
            return;
        }
        // 栈内没有fragment时，来源页面取Activity启动时传过来的Intent信息
        String prePageInfo = navigator.getFragmentCount() == 0 ? (host == null || host.getIntent() == null ? "" : host.getIntent().getStringExtra(KEY_PRE_PAGE_INFO))
                // 否则来源页面取navigator里的栈顶fragment
                : getFragmentPageInfo(navigator.getTopFragment());
        // Existing arguments are reused so the tracking key sits alongside the fragment's own
        // parameters. setArguments runs in both cases so that a freshly created Bundle is
        // attached. With an empty stack the value may be null when the host Intent lacks the key,
        // or "" when there is no host.
        Bundle args = toFragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putString(KEY_PRE_PAGE_INFO, prePageInfo);
        toFragment.setArguments(args);
    }

    /**
     * 获取Activity启动Intent中记录的来源页面信息
     *
     * @return 来源页面信息，未启用或不存在时返回null
     */
    public static String getPrePageInfo(Activity topActivity) {
        if (enabled && topActivity != null && topActivity.getIntent() != null) {
            return topActivity.getIntent().getStringExtra(KEY_PRE_PAGE_INFO);
        }
        return null;
    }

    /**
     * Builds a JSONObject from alternating key and value arguments, and returns null for null or
     * one-element input or when putOpt throws. Example: toJson("id", 5, "name") runs the loop once
     * (size = 2), stores id → 5 and ignores the trailing unpaired "name".
     */
    public static JSONObject toJson(Object... args) {
        if (args != null && args.length > 1) {
            try {
                JSONObject jsonObject = new JSONObject();
                for (int i = 0, size = args.length - 1; i < size; i += 2) {
                    // A key that is not a String becomes null, and org.json's putOpt stores
                    // nothing when the name or the value is null, so such a pair is silently
                    // dropped.
                    String key = args[i] instanceof String ? String.valueOf(args[i]) : null;
                    jsonObject.putOpt(key, args[i + 1]);
                }
                return jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getFragmentPageInfo(AbsBaseFragment<?> fragment) {
        // A null fragment yields null, and attachPrePageInfoToFragment then stores that null under
        // the key.
        return fragment == null ? null : joinPageInfo(fragment.getClass().getSimpleName(), fragment.getPageName(), fragment.getPageKeys());
    }

    public static String getActivityPageInfo(AbsBaseActivity activity) {
        return activity == null ? null : joinPageInfo(activity.getClass().getSimpleName(), activity.getPageName(), activity.getPageKeys());
    }

    public static String joinPageInfo(String className, String pageName, JSONObject pageKeys) {
        // With no page name and no keys, only the simple class name is returned, e.g.
        // "HomeFragment". Otherwise the parts are joined with " ; ", e.g. "DetailFragment ; detail
        // ; {"id":5}", or "DetailFragment ; detail" when the keys are null. A null name with keys
        // prints as "null".
        if (TextUtils.isEmpty(pageName) && pageKeys == null) {
            return className;
        }
        return className + " ; " + pageName + (pageKeys == null ? "" : " ; " + pageKeys);
    }
}
