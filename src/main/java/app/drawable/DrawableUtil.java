/*
 * Builds drawables in code and prepares images. Solid backgrounds with rounded top and/or bottom
 * corners all come from createRoundDrawable, which the many same-shaped wrappers call. An image
 * file can be clipped to the same shape, resource drawables can be fetched or tinted, and a view
 * can be snapshotted. Compression first reads only the image bounds, then picks a power-of-two
 * sample so the longer side fits 1920 pixels. It writes a quality-80 JPEG to the cache on a new
 * thread and posts results to the listener through Util.runOnUiThread.
 */
package app.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Pair;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;

import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import upload.FileUploadListener;

/** Drawables built in code: rounded backgrounds (top / bottom corners), resource drawables, view snapshots. */
public class DrawableUtil {

    /**
     * Two to five digits, an x, X or * separator, then two to five digits; group 1 is the width
     * and group 2 the height.
     */
    private static final Pattern SIZE_PATTERN = Pattern.compile("(\\d{2,5})[xX*](\\d{2,5})");
    /**
     * Longest side, in pixels, that a compressed image is decoded down to or below.
     */
    private static final int MAX_IMAGE_SIDE = 1920;
    private static final int JPEG_QUALITY = 80;

    /** Solid colour, corners of radius r on the top and/or bottom edge. */
    public static GradientDrawable createRoundDrawable(int color, float radius, boolean top, boolean bottom) {
        // An edge that is not chosen gets radius 0, so top true and bottom false gives a shape
        // with square lower corners.
        float t = top ? radius : 0;
        float b = bottom ? radius : 0;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // GradientDrawable reads the radii as x/y pairs for top-left, top-right, bottom-right and
        // bottom-left, so the first four values round the top edge and the last four the bottom.
        drawable.setCornerRadii(new float[]{t, t, t, t, b, b, b, b});
        return drawable;
    }

    /**
     * This and the other two-argument wrappers round all four corners; the wrappers that take
     * flags pass them on unchanged.
     */
    public static GradientDrawable createRoundDrawable(int color, float radius) {
        return createRoundDrawable(color, radius, true, true);
    }

    public static GradientDrawable createRoundRect(int color, float radius) {
        return createRoundDrawable(color, radius, true, true);
    }

    public static GradientDrawable createRoundedDrawable(int color, float radius) {
        return createRoundDrawable(color, radius, true, true);
    }

    public static GradientDrawable createRoundedBackground(int color, float radius) {
        return createRoundDrawable(color, radius, true, true);
    }

    public static GradientDrawable getRoundBg(int color, float radius) {
        return createRoundDrawable(color, radius, true, true);
    }

    public static GradientDrawable getRoundBg(int color, float radius, boolean top, boolean bottom) {
        return createRoundDrawable(color, radius, top, bottom);
    }

    public static GradientDrawable createRoundedDrawable(int color, float radius, boolean top, boolean bottom) {
        return createRoundDrawable(color, radius, top, bottom);
    }

    public static GradientDrawable createRoundBackground(int color, float radius, boolean top, boolean bottom) {
        return createRoundDrawable(color, radius, top, bottom);
    }

    public static GradientDrawable createRoundBg(int color, float radius, boolean top, boolean bottom) {
        return createRoundDrawable(color, radius, top, bottom);
    }

    public static GradientDrawable createRoundRectBg(int color, float radius, boolean top, boolean bottom) {
        return createRoundDrawable(color, radius, top, bottom);
    }

    public static GradientDrawable createCornerRect(int color, float radius, boolean top, boolean bottom) {
        return createRoundDrawable(color, radius, top, bottom);
    }

    public static GradientDrawable createCornerDrawable(int color, float radius, boolean top, boolean bottom) {
        return createRoundDrawable(color, radius, top, bottom);
    }

    public static GradientDrawable createCardDrawable(int color, float radius, boolean top, boolean bottom) {
        return createRoundDrawable(color, radius, top, bottom);
    }

    public static GradientDrawable createSideRoundedDrawable(int color, float radius, boolean top, boolean bottom) {
        return createRoundDrawable(color, radius, top, bottom);
    }

    public static GradientDrawable getRoundDrawable(int color, float radius, boolean top, boolean bottom) {
        return createRoundDrawable(color, radius, top, bottom);
    }

    public static GradientDrawable createRoundRectDrawable(int color, float radius, boolean top, boolean bottom) {
        return createRoundDrawable(color, radius, top, bottom);
    }

    public static GradientDrawable getRoundRectDrawable(int color, float radius, boolean top, boolean bottom) {
        return createRoundDrawable(color, radius, top, bottom);
    }

    public static GradientDrawable getRoundedBackground(int color, float radius, boolean top, boolean bottom) {
        return createRoundDrawable(color, radius, top, bottom);
    }

    public static GradientDrawable createRoundedBadge(int color, float radius, boolean top, boolean bottom) {
        return createRoundDrawable(color, radius, top, bottom);
    }

    /** A badge rounded on the top edge only (or not at all). */
    public static GradientDrawable createSolidBadge(int color, float radius, boolean top) {
        return createRoundDrawable(color, radius, top, false);
    }

    /** The image file at path, clipped to the rounded shape; null when it cannot be read. */
    public static Drawable getRoundDrawable(String path, float radius, boolean top, boolean bottom) {
        // The whole file is decoded at full size; a null path or an unreadable file ends in null.
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        float t = top ? radius : 0;
        float b = bottom ? radius : 0;
        // A fresh ARGB_8888 bitmap keeps an alpha channel, so the parts outside the clip stay
        // transparent.
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        android.graphics.Path clip = new android.graphics.Path();
        // Path.addRoundRect takes the radii in the same corner order as GradientDrawable, so this
        // matches the shape of createRoundDrawable.
        clip.addRoundRect(new android.graphics.RectF(0, 0, out.getWidth(), out.getHeight()),
                new float[]{t, t, t, t, b, b, b, b}, android.graphics.Path.Direction.CW);
        canvas.clipPath(clip);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return new BitmapDrawable(Util.getApp().getResources(), out);
    }

    /** Normal / pressed / disabled backgrounds; a null state falls back to normal. */
    public static StateListDrawable createStateDrawable(Drawable normal, Drawable pressed, Drawable disabled) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, so disabled must come before
        // pressed. The empty set matches every state, so it must be added last as the fallback.
        if (disabled != null) {
            drawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        }
        if (pressed != null) {
            drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    public static Drawable getDrawable(int resId) {
        return ResourceUtil.getDrawable(resId);
    }

    public static Drawable loadDrawable(int resId) {
        return ResourceUtil.getDrawable(resId);
    }

    public static Drawable getThemedDrawable(int resId) {
        return ResourceUtil.getDrawable(resId);
    }

    public static Drawable getTintedDrawable(int resId, int color) {
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        Drawable drawable = DrawableCompat.wrap(ResourceUtil.getDrawable(resId)).mutate();
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    /** What the view shows now, as a bitmap; null when it has no size yet. */
    public static Bitmap getBitmap(View view) {
        // Bitmap.createBitmap rejects a zero width or height, so a view that has not been laid out
        // returns null instead.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap captureBitmap(View view) {
        return getBitmap(view);
    }

    /** Width and height written in an image address (e.g. "..._600x900.jpg"); null when it holds none. */
    public static Pair<Integer, Integer> getImageSize(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = SIZE_PATTERN.matcher(url);
        // Every match is tried and the last one is kept, so "..._120x80_600x900.jpg" gives 600 by
        // 900.
        Pair<Integer, Integer> size = null;
        while (matcher.find()) {
            try {
                size = new Pair<>(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)));
            } catch (NumberFormatException e) {
                size = null;
            }
        }
        return size;
    }

    /** Scales the image down and writes it as JPEG to the cache; the result comes on the main thread. */
    public static void compressImage(File file, FileUploadListener listener) {
        // onStart runs on the calling thread before the worker starts.
        listener.onStart();
        new Thread(() -> {
            try {
                File out = compress(file, 0);
                // The listener gets the compressed file; both the result and any error are posted
                // to the UI thread.
                Util.runOnUiThread(() -> listener.onSuccess(out, 100));
            } catch (Exception e) {
                Util.runOnUiThread(() -> listener.onError(e));
            }
        }).start();
    }

    /** compressImage for each file in turn; stops at the first failure. */
    public static void processFiles(List<File> files, FileUploadListener listener) {
        // Files are compressed one after another on a single worker thread, in list order.
        listener.onStart();
        new Thread(() -> {
            for (int i = 0; i < files.size(); i++) {
                final int index = i;
                try {
                    // The list position goes into the output name, so files compressed within the
                    // same millisecond get distinct names; onFileReady also reports the position
                    // along with the file.
                    File out = compress(files.get(i), i);
                    Util.runOnUiThread(() -> listener.onFileReady(out, index));
                } catch (Exception e) {
                    Util.runOnUiThread(() -> listener.onError(e));
                    // After an error, the remaining files are not processed and no further
                    // callback comes.
                    return;
                }
            }
        }).start();
    }

    private static File compress(File file, int index) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        // The sample doubles until the longer side fits. A 5000 by 3000 image gives 5000, then
        // 2500, then 1250, so the sample is 4 and the result is 1250 by 750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_IMAGE_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // A file that is not an image leaves the bounds unset and keeps sample 1, then decodes to
        // null here.
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image: " + file);
        }
        // Each output gets a new name in the cache folder, built from the time and the index;
        // earlier outputs are left in place.
        File out = new File(Util.getApp().getCacheDir(), "compress_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os);
        }
        return out;
    }
}
