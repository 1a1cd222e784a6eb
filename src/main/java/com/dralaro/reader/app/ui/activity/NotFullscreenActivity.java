/*
 * Hosts a routed fragment as a bottom sheet over the launching page. onCreate reads intent extras
 * and stacks up to three layers in rootLayout: an optional shrinking snapshot of the caller, a dim
 * or clear mask, and slideLayout at the bottom holding the fragment. Each BUNDLE_ flag has a
 * default when absent: dark mask on, scaling off, slide-down on, match-parent height, and a top
 * margin equal to the status bar height. A tap on the mask closes the page with the normal
 * animation, while a slide that settles as finished closes it with none.
 */
package com.dralaro.reader.app.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dralaro.framework.model.AbsAppHelper;
import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.framework.ui.fragment.base.AbsBaseFragment;
import com.dralaro.reader.base.activity.BaseActivity;
import com.dralaro.reader.widget.view.SlideFollowFrameLayout;
import com.dralaro.utils.ActivityUtil;
import com.dralaro.utils.BarUtil;

/**
 * 半屏页面的宿主：页面贴底显示在（可变暗的）遮罩上，背后页面可缩小，可下滑或点遮罩关闭
 */
public class NotFullscreenActivity extends BaseActivity {
    /**
     * Extra keys a launcher may put in the intent; each one is optional.
     */
    public static final String BUNDLE_BG_MASK_DARK = "BUNDLE_BG_MASK_DARK";
    public static final String BUNDLE_NEED_BG_SCALE = "BUNDLE_NEED_BG_SCALE";
    public static final String BUNDLE_ALLOW_SLIDE_DOWN = "BUNDLE_ALLOW_SLIDE_DOWN";
    public static final String BUNDLE_FRAGMENT_WRAP_CONTENT = "BUNDLE_FRAGMENT_WRAP_CONTENT";
    public static final String BUNDLE_TOP_MARGIN = "BUNDLE_TOP_MARGIN";

    public FrameLayout rootLayout;
    public SlideFollowFrameLayout slideLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 打开本页的 Activity（super.onCreate 之后当前 Activity 变为本页）
        Activity caller = AbsAppHelper.getCurActivity();
        super.onCreate(savedInstanceState);
        // A launch without extras still works, and every flag then takes its default.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        boolean allowSlideDown = extras.getBoolean(BUNDLE_ALLOW_SLIDE_DOWN, true);

        rootLayout = new FrameLayout(this);
        // The snapshot is taken only when asked for and when a caller exists. It is added first so
        // it lies beneath the mask and the sheet.
        if (extras.getBoolean(BUNDLE_NEED_BG_SCALE, false) && caller != null) {
            addScaledSnapshot(caller.getWindow().getDecorView());
        }
        View mask = new View(this);
        // 0x99000000 is black at 0x99 (153 of 255) alpha.
        mask.setBackgroundColor(extras.getBoolean(BUNDLE_BG_MASK_DARK, true) ? 0x99000000 : Color.TRANSPARENT);
        // With slide-down off the mask ignores taps too, so neither gesture closes the page.
        if (allowSlideDown) {
            // 点遮罩关闭
            mask.setOnClickListener(v -> finish());
        }
        rootLayout.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        slideLayout = new SlideFollowFrameLayout(this);
        // Clickable so taps on the sheet's empty areas are consumed there and don't fall through
        // to the mask below and close the page.
        slideLayout.setClickable(true);
        slideLayout.setInterceptDisabled(!allowSlideDown);
        slideLayout.setSlideListener(new SlideFollowFrameLayout.SlideListener() {
            @Override
            public void onSettle(boolean isFinish) {
                if (isFinish) {
                    // Closes with no exit transition. A settle that is not a finish leaves the
                    // page open.
                    finishWithoutAnimation();
                }
            }

            @Override
            public void onSlide(float position) {
            }
        });
        boolean wrapContent = extras.getBoolean(BUNDLE_FRAGMENT_WRAP_CONTENT, false);
        // Wrap-content lets a short fragment sit at the bottom with the mask visible above it.
        // Match-parent fills everything below the top margin.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                wrapContent ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
        // The default top margin is the status bar height, so even a full-height sheet leaves that
        // strip of mask showing.
        lp.topMargin = extras.getInt(BUNDLE_TOP_MARGIN, BarUtil.getStatusBarHeight());
        rootLayout.addView(slideLayout, lp);
        setContentView(rootLayout);

        AbsBaseFragment fragment = RouterHelper.getFragment(extras.getString(RouterHelper.BUNDLE_KEY_URL), extras);
        // Checked after setContentView. An unknown URL finishes the page with nothing attached to
        // slideLayout.
        if (fragment == null) {
            finish();
            return;
        }
        getFragmentManagerWrapper().startFragment(fragment, slideLayout);
    }

    /**
     * 背后页面的截图铺在底层并缩小一点，半屏页面像是从它上面升起
     */
    private void addScaledSnapshot(View callerView) {
        // A caller that has not been laid out has zero size, and createBitmap would throw on it,
        // so no snapshot is taken.
        if (callerView.getWidth() <= 0 || callerView.getHeight() <= 0) {
            return;
        }
        Bitmap snapshot = Bitmap.createBitmap(callerView.getWidth(), callerView.getHeight(), Bitmap.Config.ARGB_8888);
        callerView.draw(new Canvas(snapshot));
        // The black background shows in the margins the snapshot uncovers as it shrinks.
        rootLayout.setBackgroundColor(Color.BLACK);
        ImageView background = new ImageView(this);
        background.setScaleType(ImageView.ScaleType.FIT_XY);
        background.setImageBitmap(snapshot);
        rootLayout.addView(background, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Shrinks to 92% over 200 ms around the view's center, which is the default pivot.
        background.animate().scaleX(0.92f).scaleY(0.92f).setDuration(200).start();
    }

    public void finishWithoutAnimation() {
        finish();
        ActivityUtil.overridePendingTransition(this, 0, 0);
    }
}
