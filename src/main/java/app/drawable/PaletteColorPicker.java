package app.drawable;

import android.graphics.Bitmap;

import androidx.palette.graphics.Palette;

import java.util.HashMap;
import java.util.Map;

/**
 * Colours taken from a cover with androidx Palette, cached per address and kind:
 * 1 dominant (main colour), 2 vibrant, 3 dark muted; a missing swatch falls back to the dominant one, 0 when none.
 */
public class PaletteColorPicker {

    public interface ColorCallback {
        void onColorPicked(int color);
    }

    public interface ColorResultCallback {
        void onColorResult(int color);
    }

    private static final Map<String, Integer> colors = new HashMap<>();

    private static String key(String url, int type) {
        return type + "_" + url;
    }

    /** The colour saved for the address and kind, 0 when none. */
    public static synchronized int getCachedColor(String url, int type) {
        Integer color = colors.get(key(url, type));
        return color == null ? 0 : color;
    }

    public static int loadColor(String url, int type) {
        return getCachedColor(url, type);
    }

    public static synchronized void saveColor(String url, int type, int color) {
        colors.put(key(url, type), color);
    }

    public static int pickColor(Palette palette, int type) {
        int dominant = palette.getDominantColor(0);
        switch (type) {
            case 2:
                return palette.getVibrantColor(dominant);
            case 3:
                return palette.getDarkMutedColor(dominant);
            default:
                return dominant;
        }
    }

    /** The colour from the cache, else worked out from the bitmap (off the main thread) and cached. */
    public static void pickColor(String url, Bitmap bitmap, int type, ColorCallback callback) {
        int cached = getCachedColor(url, type);
        if (cached != 0) {
            callback.onColorPicked(cached);
            return;
        }
        extractColor(url, bitmap, type, color -> {
            saveColor(url, type, color);
            callback.onColorPicked(color);
        });
    }

    public static void pick(String url, Bitmap bitmap, int type, ColorCallback callback) {
        pickColor(url, bitmap, type, callback);
    }

    public static void pickColors(String url, Bitmap bitmap, int type, ColorCallback callback) {
        pickColor(url, bitmap, type, callback);
    }

    /** Works the colour out from the bitmap without the cache; 0 when the bitmap is unusable. */
    public static void extractColor(String url, Bitmap bitmap, int type, ColorResultCallback callback) {
        if (bitmap == null || bitmap.isRecycled()) {
            callback.onColorResult(0);
            return;
        }
        Palette.from(bitmap).generate(palette -> callback.onColorResult(palette == null ? 0 : pickColor(palette, type)));
    }
}
