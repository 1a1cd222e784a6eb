/*
 * Describes one resolved route: whether it opens an Activity or a fragment, which class, and with
 * which extras. It also launches that route. start is the entry point. It lets a RouterListener
 * intercept first, then either pushes a new fragment onto the current AbsBaseActivity's own stack
 * or starts an Activity. Fragments that cannot be pushed in place are wrapped in the container
 * Activity configured on RouterHelper. createIntent and createFragment each return null when
 * called for the other type.
 */
package com.dralaro.framework.model.route;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dralaro.framework.model.AbsAppHelper;
import com.dralaro.framework.ui.activity.base.AbsBaseActivity;
import com.dralaro.framework.ui.fragment.base.AbsBaseFragment;
import com.dralaro.utils.ActivityUtil;
import com.dralaro.utils.LogUtil;

/**
 * 路由目标，打开目标
 */
public class RouteTarget {
    public static final int TYPE_ACTIVITY = 1;
    public static final int TYPE_FRAGMENT = 2;

    /**
     * @see {@link RouteTarget#TYPE_ACTIVITY}
     * @see {@link RouteTarget#TYPE_FRAGMENT}
     */
    public int type;

    public Class targetClass;

    public Bundle extras;

    /**
     * 创建打开目标Activity的Intent
     *
     * @return 目标不是Activity时返回null
     */
    public Intent createIntent(Activity activity) {
        if (type != TYPE_ACTIVITY) {
            return null;
        }
        Intent intent = new Intent(activity, targetClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    public AbsBaseFragment createFragment() {
        if (type != TYPE_FRAGMENT) {
            return null;
        }
        try {
            // Reflection needs an accessible no-argument constructor. Any failure, including a
            // class that is not an AbsBaseFragment, is logged and yields null. The extras Bundle
            // is what gets passed to setArguments.
            AbsBaseFragment fragment = (AbsBaseFragment) targetClass.newInstance();
            fragment.setArguments(extras);
            return fragment;
        } catch (Throwable e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    public boolean start(boolean anim, Activity activity, int requestCode, RouterHelper.RouterListener listener) {
        // Rejects a null Activity and any type other than the two constants, such as the default 0
        // that remains when createRoute matched neither a fragment nor an Activity class.
        if (activity == null || TYPE_ACTIVITY != type && TYPE_FRAGMENT != type) {
            return false;
        }
        if (extras == null) {
            extras = new Bundle();
        }
        // Interception runs before the defaults below are written. A listener returning true
        // counts as success without anything being launched, and any edits it makes to extras
        // carry into the launch.
        if (listener != null && listener.onIntercept(activity, requestCode, extras)) {
            return true;
        }
        // The flag is written only when absent, so a value the caller supplied survives. It
        // travels with the extras to the launched page.
        if (!extras.containsKey(RouterHelper.BUNDLE_KEY_SKIP_START_ACTIVITY)) {
            extras.putBoolean(RouterHelper.BUNDLE_KEY_SKIP_START_ACTIVITY, true);
        }
        Intent intent;
        if (type == TYPE_FRAGMENT) {
            // 参数newActivity用来判断是否强制打开新页面
            boolean newActivity = extras.getBoolean(RouterHelper.BUNDLE_KEY_NEW_ACTIVITY, false);
            // An in-place push needs three things: the parent is an AbsBaseActivity, it is the
            // Activity recorded in AbsAppHelper, and newActivity was not requested. On this path
            // the requestCode goes to the fragment manager wrapper and no transition override is
            // applied.
            if (activity instanceof AbsBaseActivity && activity == AbsAppHelper.getCurActivity() && !newActivity) {
                AbsBaseActivity act = (AbsBaseActivity) activity;
                act.getFragmentManagerWrapper().startDyncFragmentForResult(anim, createFragment(), requestCode);
                // 当前Fragment被Push到当前Activity, 不用走Activity的流程
                return true;
            } else {
                // 否则包在容器Activity下
                intent = new Intent(activity, RouterHelper.getContainerActivityClass());
                // Only the extras travel in this Intent; the target fragment class itself is not
                // added here.
                intent.putExtras(extras);
            }
        } else {
            intent = createIntent(activity);
        }
        // With REQUEST_CODE_NONE (-1), Android's startActivityForResult delivers no result, so it
        // behaves like startActivity.
        activity.startActivityForResult(intent, requestCode);
        // The enter animation falls back to RouterHelper's static setting and the exit animation
        // to 0 unless the extras override them. The anim flag is not consulted on this Activity
        // path.
        ActivityUtil.overridePendingTransition(activity,
                extras.getInt(RouterHelper.BUNDLE_KEY_ACTIVITY_ENTER_ANIM, RouterHelper.getActivityEnterAnim()),
                extras.getInt(RouterHelper.BUNDLE_KEY_ACTIVITY_EXIT_ANIM, 0));
        return true;
    }
}
