package image;

/**
 * The image loader's cache (decoded bitmaps kept in memory), as the settings page measures and
 * clears it.
 */
public class ImageCache {

    public static void clear() {
        ImageLoader.memoryCache.evictAll();
    }

    /** Bytes held by the cached bitmaps. */
    public static long getSize() {
        long size = 0;
        for (android.graphics.Bitmap bitmap : ImageLoader.memoryCache.snapshot().values()) {
            size += bitmap.getByteCount();
        }
        return size;
    }
}
