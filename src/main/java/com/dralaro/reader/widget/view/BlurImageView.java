/*
 * Shows a blurred copy of a bitmap in a center-cropped ImageView, with a light gray placeholder
 * layered over it until a bitmap arrives. loadBlurImage stores the URL in key and asks ImageLoader
 * for it. The callback drops any result whose URL no longer matches key, so a view reused for a
 * new URL shows only its latest request. setBlurImage blurs by scaling down and back up, then
 * hides the placeholder.
 */
package com.dralaro.reader.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import image.ImageLoadCallback;
import image.ImageLoader;

/**
 * A blurred copy of an image (a cover behind a card), with an optional dark mask; the placeholder
 * shows until the image is set.
 */
public class BlurImageView extends FrameLayout {
    public final ImageView imageView;
    public final View placeholderView;
    /**
     * The URL of the latest request. The load callback compares it to discard stale results, and
     * setBlurImage overwrites it with the key it is given.
     */
    public String key;

    public BlurImageView(Context context) {
        this(context, null);
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        placeholderView = new View(context);
        placeholderView.setBackgroundColor(Color.LTGRAY);
        // Added after the image so it draws on top of it. setBlurImage hides it, and no method
        // here shows it again.
        addView(placeholderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBlurAlpha(float alpha) {
        imageView.setAlpha(alpha);
    }

    public void loadBlurImage(final String url, final boolean mask, final int sampling, final int radius) {
        key = url;
        ImageLoader.load(url, new ImageLoadCallback() {
            @Override
            public void onLoaded(String loadedUrl, Bitmap bitmap) {
                // url is the value captured when this request started. If loadBlurImage has run
                // since with another URL, key differs and this bitmap is dropped. TextUtils.equals
                // counts two nulls as equal.
                if (!TextUtils.equals(url, key)) {
                    return;
                }
                setBlurImage(loadedUrl, bitmap, mask, sampling, radius, 1);
            }
        });
    }

    /**
     * Blurs by scaling the bitmap down by sampling * radius and back up, iterations times.
     */
    public void setBlurImage(String key, Bitmap bitmap, boolean mask, int sampling, int radius, int iterations) {
        if (bitmap == null) {
            return;
        }
        this.key = key;
        // Zero or negative inputs count as 1. Example: sampling 4 and radius 5 give factor 20, so
        // a 400×600 bitmap shrinks to 20×30 and is scaled back to 400×600.
        int factor = Math.max(1, sampling * Math.max(1, radius));
        Bitmap blurred = bitmap;
        for (int i = 0; i < Math.max(1, iterations); i++) {
            // Each side is kept at least 1 pixel, since createScaledBitmap needs positive sizes.
            // Every pass scales back to the source bitmap's size, so each iteration shrinks the
            // same full size again.
            int w = Math.max(1, blurred.getWidth() / factor);
            int h = Math.max(1, blurred.getHeight() / factor);
            blurred = Bitmap.createScaledBitmap(Bitmap.createScaledBitmap(blurred, w, h, true),
                    bitmap.getWidth(), bitmap.getHeight(), true);
        }
        imageView.setImageBitmap(blurred);
        if (mask) {
            // Without a mask the filter is cleared, so a reused view does not keep the tint from
            // an earlier image.
            imageView.setColorFilter(0x66000000);
        } else {
            imageView.clearColorFilter();
        }
        placeholderView.setVisibility(GONE);
    }
}
