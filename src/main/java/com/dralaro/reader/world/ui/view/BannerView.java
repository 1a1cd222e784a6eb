/*
 * Shows one picture at a time from a list of URLs, loaded through ImageLoader into a single
 * center-cropped ImageView over a gradient background. show records the index at once and sets the
 * bitmap only if that index is still current when the load ends, so a slow earlier load cannot
 * cover a newer one. startPlay queues nextRunnable, which steps forward every INTERVAL
 * milliseconds while playing. A click reports the index last asked for.
 */
package com.dralaro.reader.world.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import image.ImageLoadCallback;
import image.ImageLoader;

/**
 * A channel's banner: its pictures one after another, a tap reports the picture's index.
 */
public class BannerView extends FrameLayout {
    /**
     * Delay between pictures in milliseconds; it is also the first delay after startPlay.
     */
    public static final int INTERVAL = 4000;

    public interface OnBannerListener {
        void onItemClick(int position);

        void onImageLoaded(String url, Bitmap bitmap);
    }

    public final boolean autoHeight;
    public ImageView imageView;
    public OnBannerListener listener;
    public String[] images = new String[0];
    public int currentPosition;
    public boolean playing;
    public final GradientDrawable background = new GradientDrawable();

    /**
     * Steps forward with wrap-around and re-posts itself, so with 3 images the index goes 0, 1, 2,
     * 0. With one image or none, or after stopPlay, it does not re-post and the cycle ends.
     */
    public final Runnable nextRunnable = new Runnable() {
        @Override
        public void run() {
            if (playing && images.length > 1) {
                show((currentPosition + 1) % images.length);
                postDelayed(this, INTERVAL);
            }
        }
    };

    public BannerView(Context context, boolean autoHeight) {
        super(context);
        this.autoHeight = autoHeight;
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackground(background);
        setOnClickListener(v -> {
            if (listener != null && images.length > 0) {
                listener.onItemClick(currentPosition);
            }
        });
    }

    public void setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
    }

    public void setColors(int startColor, int endColor) {
        background.setColors(new int[]{startColor, endColor});
    }

    public void setRoundCorner(boolean round, int radius, int unused) {
        background.setCornerRadius(round ? radius : 0);
        setClipToOutline(round);
    }

    public void setImages(String[] urls, int height) {
        images = urls;
        show(0);
    }

    public void show(final int position) {
        currentPosition = position;
        // currentPosition is set even when out of range, so an empty list leaves it at 0 and loads
        // nothing.
        if (position >= images.length) {
            return;
        }
        final String url = images[position];
        ImageLoader.loadBitmap(url, new ImageLoadCallback() {
            @Override
            public void onLoaded(String u, @NonNull Bitmap bitmap) {
                if (currentPosition == position) {
                    imageView.setImageBitmap(bitmap);
                }
                // The listener hears about every finished load, including loads no longer shown.
                if (listener != null) {
                    listener.onImageLoaded(u, bitmap);
                }
            }

            @Override
            public void onFailed(String u, @Nullable Drawable drawable) {
            }
        });
    }

    public void startPlay() {
        // Removing any queued runnable first keeps a single cycle. Two queued copies would each
        // re-post and double the pace.
        stopPlay();
        playing = true;
        postDelayed(nextRunnable, INTERVAL);
    }

    public void stopPlay() {
        playing = false;
        removeCallbacks(nextRunnable);
    }
}
