/*
 * Makes share images and reports their file paths through ShareCallback. share and showShareDialog
 * turn their input into a list of image addresses and hand it to loadAll. loadAll loads the images
 * one at a time, each load starting the next, then draws a 750-pixel-wide poster with the images
 * stacked above a coloured text band and saves it as a PNG in the cache. shareImage saves a single
 * loaded picture without drawing. A failed load or save ends the chain with a failure callback.
 */
package app.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralaro.reader.read.model.bean.AdAlbumItemBean;
import com.dralaro.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import image.ImageLoadCallback;
import image.ImageLoader;

/**
 * Share images: a poster (pictures, then title, description and link on a band of the given colour) or a single
 * picture is written to the cache as PNG, and its path handed to the callback for the share page.
 */
public class ShareHelper {

    /**
     * Every method has an empty default, so a caller overrides only the results it wants.
     */
    public interface ShareCallback {
        /** The poster is ready at path. */
        default void onShared(String path) {
        }

        default void onShareFailed() {
        }

        /** The picture is ready at path. */
        default void onSuccess(String path) {
        }

        default void onCancel() {
        }
    }

    private static final int POSTER_WIDTH = 750;
    private static final int PADDING = 40;

    public static void share(Context context, String title, String desc, String url, String imageUrl, int color,
                             ShareCallback callback) {
        List<String> urls = new ArrayList<>();
        urls.add(imageUrl);
        loadAll(urls, 0, new ArrayList<>(), title, desc, url, color, callback);
    }

    public static void showShareDialog(Context context, String title, String desc, String url,
                                       List<AdAlbumItemBean> images, int color, ShareCallback callback) {
        List<String> urls = new ArrayList<>();
        for (AdAlbumItemBean image : images) {
            urls.add(image.imageUrl);
        }
        // An empty image list goes straight to drawing, giving a poster that is only the text
        // band.
        loadAll(urls, 0, new ArrayList<>(), title, desc, url, color, callback);
    }

    /** The picture at url as a file; onCancel when it cannot be had. */
    public static void shareImage(String url, ShareCallback callback) {
        ImageLoader.loadBitmap(url, new ImageLoadCallback() {
            @Override
            public void onLoaded(String loadedUrl, @NonNull Bitmap bitmap) {
                String path = save(bitmap);
                if (path == null) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(path);
                }
            }

            @Override
            public void onFailed(String loadedUrl, @Nullable Drawable errorDrawable) {
                callback.onCancel();
            }
        });
    }

    /**
     * index is the next address to load and bitmaps holds those loaded so far; reaching the end
     * draws and saves the poster.
     */
    private static void loadAll(List<String> urls, int index, List<Bitmap> bitmaps, String title, String desc,
                                String url, int color, ShareCallback callback) {
        if (index == urls.size()) {
            String path = save(drawPoster(bitmaps, title, desc, url, color));
            if (path == null) {
                callback.onShareFailed();
            } else {
                callback.onShared(path);
            }
            return;
        }
        ImageLoader.loadBitmap(urls.get(index), new ImageLoadCallback() {
            @Override
            public void onLoaded(String loadedUrl, @NonNull Bitmap bitmap) {
                bitmaps.add(bitmap);
                // The next load starts only from this callback, so images stay in list order and
                // at most one is loading at a time.
                loadAll(urls, index + 1, bitmaps, title, desc, url, color, callback);
            }

            @Override
            public void onFailed(String loadedUrl, @Nullable Drawable errorDrawable) {
                // A single failed image ends the chain: the remaining addresses are not loaded and
                // no poster is drawn.
                callback.onShareFailed();
            }
        });
    }

    private static Bitmap drawPoster(List<Bitmap> bitmaps, String title, String desc, String url, int color) {
        Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTextSize(40);
        titlePaint.setFakeBoldText(true);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(28);

        int imagesHeight = 0;
        for (Bitmap bitmap : bitmaps) {
            // Each image is scaled to the poster width, keeping its proportions: 1500 by 1000
            // gives 1000 * 750 / 1500 = 500 rows. The max guards against a zero width.
            imagesHeight += bitmap.getHeight() * POSTER_WIDTH / Math.max(bitmap.getWidth(), 1);
        }
        // The band height is 40 + 40 + 40 + 28 + 28 + 40 = 216, matching the three baselines
        // below: 80 down for the title, then 68 for each following line, so the last baseline
        // lands on the band's bottom edge.
        int bandHeight = PADDING * 2 + 40 + 28 * 2 + PADDING;
        Bitmap poster = Bitmap.createBitmap(POSTER_WIDTH, imagesHeight + bandHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(poster);
        // Filling the whole poster first gives the band its colour; the images then cover the top
        // part.
        canvas.drawColor(color);
        int top = 0;
        for (Bitmap bitmap : bitmaps) {
            int height = bitmap.getHeight() * POSTER_WIDTH / Math.max(bitmap.getWidth(), 1);
            canvas.drawBitmap(bitmap, null, new android.graphics.Rect(0, top, POSTER_WIDTH, top + height), null);
            top += height;
        }
        float y = top + PADDING + 40;
        // Each text is drawn on a single line without wrapping; empty or null text draws nothing
        // visible.
        canvas.drawText(TextUtils.isEmpty(title) ? "" : title, PADDING, y, titlePaint);
        y += PADDING + 28;
        canvas.drawText(TextUtils.isEmpty(desc) ? "" : desc, PADDING, y, textPaint);
        y += PADDING + 28;
        canvas.drawText(TextUtils.isEmpty(url) ? "" : url, PADDING, y, textPaint);
        return poster;
    }

    private static String save(Bitmap bitmap) {
        File file = new File(Util.getApp().getCacheDir(), "share_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so compress ignores the quality value 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
