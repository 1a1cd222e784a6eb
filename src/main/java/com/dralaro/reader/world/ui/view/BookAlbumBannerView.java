/*
 * Cycles through album items by their mImageKey, loading each into one RoundImageView. show marks
 * the index as current. When the load finishes and that index is still current, it sets the
 * bitmap, stores the URL in shownUrl and passes the previous and new URL to the listener.
 * setAutoPlay configures auto-play and startAutoPlay starts it, posting nextRunnable to step
 * through the list every interval milliseconds.
 */
package com.dralaro.reader.world.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralaro.reader.widget.image.RoundImageView;
import com.dralaro.reader.world.bean.InsertAlbumBean;

import java.util.List;

import image.ImageLoadCallback;
import image.ImageLoader;

/**
 * The book's illustration albums at the top of the detail head, one after another (the first
 * picture of each); the listener hears of each change with the picture before and the one shown.
 */
public class BookAlbumBannerView extends FrameLayout {

    public interface BannerListener {
        void onBannerLoaded(String currentUrl, View currentView, String nextUrl, View nextView);
    }

    public RoundImageView imageView;
    public List<InsertAlbumBean.AlbumItem> items;
    public BannerListener bannerListener;
    public int currentIndex;
    public String shownUrl;
    public boolean autoPlay;
    public long interval;

    /**
     * Wraps to the first item after the last and re-posts itself. With fewer than two items it
     * stops without re-posting.
     */
    public final Runnable nextRunnable = new Runnable() {
        @Override
        public void run() {
            if (items != null && items.size() > 1) {
                show((currentIndex + 1) % items.size());
                postDelayed(this, interval);
            }
        }
    };

    public BookAlbumBannerView(@NonNull Context context) {
        this(context, null);
    }

    public BookAlbumBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        imageView = new RoundImageView(context);
        imageView.setScaleType(RoundImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAutoPlay(boolean autoPlay, long interval) {
        this.autoPlay = autoPlay;
        this.interval = interval;
    }

    public void setCornerRadii(int radiusX, int radiusY) {
        // RoundImageView takes one radius, so the larger of the two is used: 8 and 12 give 12.
        imageView.setRadius(Math.max(radiusX, radiusY), false);
    }

    public void setBannerListener(BannerListener listener) {
        this.bannerListener = listener;
    }

    public void setData(List<InsertAlbumBean.AlbumItem> albums, int height) {
        items = albums;
        show(0);
    }

    public InsertAlbumBean.AlbumItem getCurrentItem() {
        // Returns null for a missing or empty list instead of indexing into it.
        return items == null || items.isEmpty() ? null : items.get(currentIndex);
    }

    public void show(final int index) {
        currentIndex = index;
        final String url = items.get(index).mImageKey;
        ImageLoader.loadBitmap(url, new ImageLoadCallback() {
            @Override
            public void onLoaded(String u, @NonNull Bitmap bitmap) {
                // A finished load for an index that is no longer current is dropped, with no
                // bitmap and no callback.
                if (currentIndex != index) {
                    return;
                }
                imageView.setImageBitmap(bitmap);
                // On the first load there is no earlier URL, so both arguments carry the same URL.
                // After that, the first argument is the URL shown until now.
                String before = shownUrl == null ? url : shownUrl;
                shownUrl = url;
                if (bannerListener != null) {
                    bannerListener.onBannerLoaded(before, imageView, url, imageView);
                }
            }

            @Override
            public void onFailed(String u, @Nullable Drawable errorDrawable) {
            }
        });
    }

    public void startAutoPlay() {
        // Clears any queued step first, so repeated calls keep one cycle. With autoPlay off,
        // nothing is queued.
        stopAutoPlay();
        if (autoPlay) {
            postDelayed(nextRunnable, interval);
        }
    }

    public void stopAutoPlay() {
        removeCallbacks(nextRunnable);
    }
}
