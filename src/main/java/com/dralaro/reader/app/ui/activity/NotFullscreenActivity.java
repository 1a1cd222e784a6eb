package com.dralaro.reader.app.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.framework.ui.fragment.base.AbsBaseFragment;
import com.dralaro.reader.base.activity.BaseActivity;
import com.dralaro.reader.widget.view.SlideFollowFrameLayout;
import com.dralaro.utils.ActivityUtil;
import com.dralaro.utils.BarUtil;

/**
 * 半屏页面的宿主：页面贴底显示在（可变暗的）遮罩上，可下滑或点遮罩关闭
 */
public class NotFullscreenActivity extends BaseActivity {
    public static final String BUNDLE_BG_MASK_DARK = "BUNDLE_BG_MASK_DARK";
    public static final String BUNDLE_NEED_BG_SCALE = "BUNDLE_NEED_BG_SCALE";
    public static final String BUNDLE_ALLOW_SLIDE_DOWN = "BUNDLE_ALLOW_SLIDE_DOWN";
    public static final String BUNDLE_FRAGMENT_WRAP_CONTENT = "BUNDLE_FRAGMENT_WRAP_CONTENT";
    public static final String BUNDLE_TOP_MARGIN = "BUNDLE_TOP_MARGIN";

    public FrameLayout rootLayout;
    public SlideFollowFrameLayout slideLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        boolean allowSlideDown = extras.getBoolean(BUNDLE_ALLOW_SLIDE_DOWN, true);

        rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(extras.getBoolean(BUNDLE_BG_MASK_DARK, true) ? 0x99000000 : Color.TRANSPARENT);
        if (allowSlideDown) {
            // 点遮罩关闭
            rootLayout.setOnClickListener(v -> finish());
        }

        slideLayout = new SlideFollowFrameLayout(this);
        slideLayout.setClickable(true);
        slideLayout.setInterceptDisabled(!allowSlideDown);
        slideLayout.setSlideListener(new SlideFollowFrameLayout.SlideListener() {
            @Override
            public void onSettle(boolean isFinish) {
                if (isFinish) {
                    finishWithoutAnimation();
                }
            }

            @Override
            public void onSlide(float position) {
            }
        });
        boolean wrapContent = extras.getBoolean(BUNDLE_FRAGMENT_WRAP_CONTENT, false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                wrapContent ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
        lp.topMargin = extras.getInt(BUNDLE_TOP_MARGIN, BarUtil.getStatusBarHeight());
        rootLayout.addView(slideLayout, lp);
        setContentView(rootLayout);

        AbsBaseFragment fragment = RouterHelper.getFragment(extras.getString(RouterHelper.BUNDLE_KEY_URL), extras);
        if (fragment == null) {
            finish();
            return;
        }
        getFragmentManagerWrapper().startFragment(fragment, slideLayout);
        if (extras.getBoolean(BUNDLE_NEED_BG_SCALE, false)) {
            // 页面自底部滑入
            slideLayout.post(() -> {
                slideLayout.setTranslationY(slideLayout.getHeight());
                slideLayout.animate().translationY(0).setDuration(200).start();
            });
        }
    }

    public void finishWithoutAnimation() {
        finish();
        ActivityUtil.overridePendingTransition(this, 0, 0);
    }
}
