package com.dralaro.reader.base.application;

import android.app.Application;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.R;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.app.ui.fragment.WebFragment;
import com.dralaro.utils.Util;

import app.sdk.ThirdSdkManager;
import app.startup.AppInitializer;

/**
 * The application: starts utilities, prefs, account and agreement state, the SDKs (in full only
 * once agreed) and the router's container activity, web page and enter animation.
 */
public class ReaderApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Util.init(this);
        AppInitializer.init(this);
        RouterHelper.setContainerActivityClass(FullscreenActivity.class);
        RouterHelper.setWebFragmentClass(WebFragment.class);
        RouterHelper.setActivityEnterAnim(R.anim.push_left_in);
        ThirdSdkManager.initAll();
        AppInitializer.initWhenReady();
    }
}
