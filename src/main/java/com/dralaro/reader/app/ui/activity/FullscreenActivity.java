/*
 * Container activity that turns the intent's URL extra into a fragment through RouterHelper. It
 * shows that fragment in a plain FrameLayout filling the window and passes all intent extras as
 * the fragment's arguments.
 */
package com.dralaro.reader.app.ui.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.framework.ui.fragment.base.AbsBaseFragment;

/**
 * RouterHelper 的容器 Activity：不在当前 Activity 内打开的页面由它承载（BUNDLE_KEY_URL 指定页面）
 */
public class FullscreenActivity extends AbsFullscreenActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        AbsBaseFragment fragment = RouterHelper.getFragment(getIntent().getStringExtra(RouterHelper.BUNDLE_KEY_URL), getIntent().getExtras());
        // A URL that resolves to no fragment closes the activity at once instead of leaving an
        // empty screen.
        if (fragment == null) {
            finish();
            return;
        }
        getFragmentManagerWrapper().startFragment(fragment, container);
    }
}
