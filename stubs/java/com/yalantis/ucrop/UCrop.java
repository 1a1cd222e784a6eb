// Stand-in for uCrop: with no screen to drag a frame on, UCropActivity crops the centre of the image to the asked ratio and size.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {
    public static final int REQUEST_CROP = 300;
    static final String EXTRA_INPUT_URI = "input_uri";
    static final String EXTRA_OUTPUT_URI = "output_uri";
    static final String EXTRA_ASPECT_X = "aspect_x";
    static final String EXTRA_ASPECT_Y = "aspect_y";
    static final String EXTRA_MAX_X = "max_width";
    static final String EXTRA_MAX_Y = "max_height";

    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(EXTRA_INPUT_URI, source);
        intent.putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_ASPECT_X, x);
        intent.putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_X, width);
        intent.putExtra(EXTRA_MAX_Y, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        return this;
    }

    public void start(Activity activity) {
        intent.setClass(activity, UCropActivity.class);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /** The crop screen's look and gestures; there is no crop screen here, so they are kept nowhere. */
    public static class Options {
        public void setToolbarTitle(String title) {}
        public void setToolbarCancelDrawable(int drawable) {}
        public void setToolbarWidgetColor(int color) {}
        public void setAllowedGestures(int tabScale, int tabRotate, int tabAspectRatio) {}
        public void setHideBottomControls(boolean hide) {}
        public void setShowCropGrid(boolean show) {}
        public void setShowCropFrame(boolean show) {}
        public void setMaxScaleMultiplier(float multiplier) {}
        public void setImageToCropBoundsAnimDuration(int duration) {}
        public void setToolbarColor(int color) {}
        public void setStatusBarColor(int color) {}
        public void setCropFrameColor(int color) {}
    }
}
