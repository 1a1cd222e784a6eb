/*
 * Builds, in code, layered children: a full-size background, a role image 206dp high aligned to
 * the end, and two text lines placed at fixed top margins. bindBook fills the name line and loads
 * both images, preferring local files found by RoleConfigHelper over URLs. setRoleConfig and
 * setRoleInfoVisible control the two text lines. resumeRoleAnimation and pauseRoleAnimation start
 * and stop an endless up-and-down float of the role image that is created lazily.
 */
package com.dralaro.reader.bookshelf.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import app.role.shelf.RoleConfigHelper;
import image.ImageLoader;
import shelf.RoleShelfInfo;

/**
 * The shelf's role, drawn behind the sliding list: background, the role figure (floating gently
 * while shown), its name and daily impression, and a speech line.
 */
public class BookShelfWithRoleView extends FrameLayout {
    public ImageView backgroundView;
    public ImageView roleView;
    public TextView infoView;
    public TextView tipView;
    public ValueAnimator floatAnimator;

    public BookShelfWithRoleView(Context context) {
        super(context);
        backgroundView = new ImageView(context);
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        roleView = new ImageView(context);
        roleView.setScaleType(ImageView.ScaleType.FIT_END);
        // FIT_END places the figure at the bottom end of its 206dp band.
        addView(roleView, new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.dp_206), Gravity.END));
        infoView = new TextView(context);
        infoView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        LayoutParams infoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START);
        infoParams.topMargin = ResourceUtil.getDimen(R.dimen.dp_53);
        infoParams.leftMargin = ResourceUtil.getDimen(R.dimen.dp_11);
        addView(infoView, infoParams);
        tipView = new TextView(context);
        tipView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START);
        // The speech line sits at twice the info line's top margin, which puts it below the info
        // line.
        tipParams.topMargin = ResourceUtil.getDimen(R.dimen.dp_53) * 2;
        tipParams.leftMargin = ResourceUtil.getDimen(R.dimen.dp_11);
        addView(tipView, tipParams);
    }

    /**
     * Images from the role's downloaded folder when there, else from its URLs.
     */
    public void bindBook(RoleShelfInfo info) {
        // Example: name "A" with balance 3 of 10 shows "A  3/10".
        infoView.setText(info.roleName + "  " + info.dayBalance + "/" + info.dayTotal);
        // first is the role image path and second the background path. Either may be null, and
        // then showImage uses the URL.
        Pair<String, String> paths = RoleConfigHelper.findRoleImagePaths(info.roleId, info.clothingId, info.roleActionKey);
        showImage(roleView, paths.first, info.roleImgUrl);
        showImage(backgroundView, paths.second, info.roleBgUrl);
    }

    private void showImage(ImageView view, String path, String url) {
        if (path != null) {
            // decodeFile runs synchronously on the calling thread.
            view.setImageBitmap(BitmapFactory.decodeFile(path));
        } else if (!TextUtils.isEmpty(url)) {
            ImageLoader.load(url).into(view);
        }
    }

    /** The speech line: the update tip or one of the role's lines (null hides it). */
    public void setRoleConfig(Pair<Boolean, String> tip) {
        // Only tip.second is shown; the Boolean part is not read here.
        tipView.setVisibility(tip == null ? View.GONE : View.VISIBLE);
        tipView.setText(tip == null ? null : tip.second);
    }

    public void setRoleInfoVisible(boolean visible) {
        infoView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        // INVISIBLE keeps the layout space. The speech line is shown only when it has text, so an
        // empty tip stays hidden.
        tipView.setVisibility(visible && !TextUtils.isEmpty(tipView.getText()) ? View.VISIBLE : View.INVISIBLE);
    }

    public void resumeRoleAnimation() {
        if (floatAnimator == null) {
            // This floats from 0 up to -8dp and back, 1500ms each way, forever.
            floatAnimator = ValueAnimator.ofFloat(0, -ResourceUtil.getDimen(R.dimen.dp_8));
            floatAnimator.setDuration(1500);
            floatAnimator.setRepeatMode(ValueAnimator.REVERSE);
            floatAnimator.setRepeatCount(ValueAnimator.INFINITE);
            floatAnimator.addUpdateListener(a -> roleView.setTranslationY((float) a.getAnimatedValue()));
        }
        // The isStarted check prevents a second call from restarting a float that is already
        // running.
        if (!floatAnimator.isStarted()) {
            floatAnimator.start();
        }
    }

    public void pauseRoleAnimation() {
        if (floatAnimator != null) {
            // Cancel stops the float at its current height. The next resume starts again from 0.
            floatAnimator.cancel();
        }
    }
}
