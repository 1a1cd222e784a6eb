/*
 * Loads a bitmap from an http(s) URL, a saved local copy or a file path on a three-thread pool. It
 * keeps each decoded result in a memory cache keyed by URL and target size, and hands it back
 * through deliver on the main thread. The fluent Request shows the result in an ImageView and uses
 * the view's tag to drop answers for a URL the view no longer wants. The alias methods all end in
 * load or loadLocal. The byte helpers download, readFile, writeFile and readAll are also called
 * from outside this class.
 */
package image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.dralaro.utils.ResourceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from http(s) URLs (HttpURLConnection) or local files (BitmapFactory) on a background
 * thread, keeps decoded bitmaps in a memory cache and answers on the main thread.
 */
public class ImageLoader {
    /**
     * At most three loads run at once, and further requests wait in the pool's queue.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(3);
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The cache limit is an eighth of the heap in bytes, capped to int range. With a 256 MB heap
     * it holds about 32 MB of bitmaps before it evicts the least recently used.
     */
    public static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Counting each entry by its pixel bytes is what turns the limit above into a
                    // byte budget rather than an entry count.
                    return value.getByteCount();
                }
            };

    /** Requests decode to this pixel format unless they name another. */
    public static Bitmap.Config getDefaultOptions() {
        return Bitmap.Config.ARGB_8888;
    }

    public static Bitmap.Config getDefaultOption() {
        return getDefaultOptions();
    }

    public static Bitmap.Config defaultOptions() {
        return getDefaultOptions();
    }

    public static Bitmap.Config getDefaultConfig() {
        return getDefaultOptions();
    }

    public static Bitmap.Config defaultConfig() {
        return getDefaultOptions();
    }

    public static Bitmap.Config getLoadOptions() {
        return getDefaultOptions();
    }

    /** A request shown in an ImageView: placeholder while loading, error image when it fails. */
    public static class Request {
        public final String url;
        public Drawable placeholder;
        public Drawable error;

        public Request(String url) {
            this.url = url;
        }

        public Request placeholder(int resId) {
            return placeholder(ResourceUtil.getDrawable(resId));
        }

        public Request placeholder(Drawable drawable) {
            this.placeholder = drawable;
            return this;
        }

        public Request error(int resId) {
            return error(ResourceUtil.getDrawable(resId));
        }

        public Request error(Drawable drawable) {
            this.error = drawable;
            return this;
        }

        public void into(final ImageView imageView) {
            // The tag records which URL the view currently wants. A recycled view gets a new tag,
            // so a slower answer for its old URL is ignored by both callbacks below.
            imageView.setTag(url);
            imageView.setImageDrawable(placeholder);
            load(url, null, new ImageLoadCallback() {
                @Override
                public void onLoaded(String loadedUrl, Bitmap bitmap) {
                    if (TextUtils.equals((String) imageView.getTag(), loadedUrl)) {
                        imageView.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onFailed(String failedUrl, Drawable errorDrawable) {
                    // A failure leaves the placeholder in place unless an error drawable was set.
                    if (error != null && TextUtils.equals((String) imageView.getTag(), failedUrl)) {
                        imageView.setImageDrawable(error);
                    }
                }
            }, 0, 0, null);
        }
    }

    public static Request load(String url) {
        return new Request(url);
    }

    public static Request loadUrl(String url) {
        return new Request(url);
    }

    public static Request loadUri(Uri uri) {
        return new Request(uri == null ? null : uri.toString());
    }

    public static void load(String url, ImageLoadCallback callback) {
        load(url, null, callback, 0, 0, null);
    }

    public static void load(String url, ImageLoadCallback callback, int width, int height, Bitmap.Config config) {
        load(url, null, callback, width, height, config);
    }

    public static void loadBitmap(String url, ImageLoadCallback callback) {
        load(url, null, callback, 0, 0, null);
    }

    public static void loadBitmap(String url, ImageLoadCallback callback, int width, int height, Bitmap.Config config) {
        load(url, null, callback, width, height, config);
    }

    /** Loads url for the caller that shows it under key (the caller caches it under that key). */
    public static void loadWithCallback(String url, String key, ImageLoadCallback callback, int width, int height,
                                        Bitmap.Config config) {
        load(url, null, callback, width, height, config);
    }

    /**
     * Loads url (or localPath when that file exists; a downloaded image is saved to localPath),
     * scaled down to about width x height when both are set.
     */
    public static void load(final String url, final String localPath, final ImageLoadCallback callback,
                            final int width, final int height, final Bitmap.Config config) {
        // With nothing to load, the caller still gets a failure, posted like any other answer.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(localPath)) {
            deliver(url, null, callback);
            return;
        }
        // The key includes the target size, so the same URL at 100x100 and at full size are
        // separate entries. This check runs on the caller's thread before any work is queued.
        Bitmap cached = memoryCache.get(key(url, width, height));
        if (cached != null) {
            deliver(url, cached, callback);
            return;
        }
        executor.execute(() -> {
            Bitmap bitmap = null;
            try {
                byte[] data = null;
                // An existing file at localPath wins over the network, so a saved copy is reused
                // instead of being downloaded again.
                if (!TextUtils.isEmpty(localPath) && new File(localPath).isFile()) {
                    data = readFile(localPath);
                } else if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    data = download(url);
                    if (data != null && !TextUtils.isEmpty(localPath)) {
                        // The raw downloaded bytes are saved so that the next call with this
                        // localPath reads them from disk.
                        writeFile(localPath, data);
                    }
                } else if (url != null) {
                    data = readFile(url.startsWith("file://") ? Uri.parse(url).getPath() : url);
                }
                if (data != null) {
                    bitmap = decode(data, width, height, config);
                }
            } catch (IOException | RuntimeException e) {
                // Any read, download or decode error ends as a failure callback rather than an
                // exception on the pool thread.
                bitmap = null;
            }
            if (bitmap != null) {
                memoryCache.put(key(url, width, height), bitmap);
            }
            // This runs whether or not a bitmap was produced, so every request with a callback
            // gets one answer.
            deliver(url, bitmap, callback);
        });
    }

    /** Decodes a local file now, scaled to about width x height; null when it can't be read. */
    public static Bitmap loadLocal(String path, int width, int height) {
        // Unlike load, this runs on the calling thread and neither reads nor fills the memory
        // cache.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        try {
            return decode(readFile(path), width, height, null);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap getLocalBitmap(String path, int width, int height) {
        return loadLocal(path, width, height);
    }

    public static Bitmap decodeFile(String path) {
        return loadLocal(path, 0, 0);
    }

    public static Bitmap getCachedBitmap(String url, int width, int height) {
        return url == null ? null : memoryCache.get(key(url, width, height));
    }

    /** The cached bitmap, else the local file at url decoded now. */
    public static Bitmap getBitmap(String url, int width, int height) {
        Bitmap bitmap = getCachedBitmap(url, width, height);
        // This falls back to treating url as a local file path, so an http URL that is not cached
        // yields null here.
        return bitmap != null ? bitmap : loadLocal(url, width, height);
    }

    public static void cacheBitmap(String url, int width, int height, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            memoryCache.put(key(url, width, height), bitmap);
        }
    }

    public static void putBitmap(String url, int width, int height, Bitmap bitmap) {
        cacheBitmap(url, width, height, bitmap);
    }

    public static String key(String url, int width, int height) {
        // For example, a.png at 100 by 100 gives a.png@100x100, and unscaled loads end in @0x0.
        return url + "@" + width + "x" + height;
    }

    public static void deliver(final String url, final Bitmap bitmap, final ImageLoadCallback callback) {
        if (callback == null) {
            return;
        }
        // The answer is posted even when it is ready on the main thread, as on a cache hit, so
        // callbacks never run inside the load call itself.
        mainHandler.post(() -> {
            // Each name of the matching kind is called in turn. A caller that overrides one
            // success name and one failure name gets exactly one call.
            if (bitmap != null) {
                callback.onLoaded(url, bitmap);
                callback.onSuccess(url, bitmap);
                callback.onLoadSuccess(url, bitmap);
                callback.onBitmapLoaded(url, bitmap);
                callback.onResourceReady(url, bitmap);
            } else {
                callback.onFailed(url, null);
                callback.onFailure(url, null);
                callback.onFail(url, null);
                callback.onLoadFail(url, null);
                callback.onLoadFailed(url, null);
                callback.onError(url, null);
            }
        });
    }

    public static Bitmap decode(byte[] data, int width, int height, Bitmap.Config config) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Scaling happens only when both sizes are positive; otherwise the image is decoded at
        // full size.
        if (width > 0 && height > 0) {
            // This first pass reads only the image's dimensions without allocating pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            int sample = 1;
            // The sample doubles while halving again would still cover the target in both
            // directions. For example, a 4000x3000 image for 1000x1000 gets 2 (2000x1500), because
            // 4 would leave only 750 rows.
            while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
        }
        if (config != null) {
            opts.inPreferredConfig = config;
        }
        // This returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    public static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading each time out after fifteen seconds, and a timeout reaches the
        // caller as an IOException.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            // Any status other than 200 gives null data rather than an exception.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return readAll(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    public static byte[] readFile(String path) throws IOException {
        try (InputStream in = new java.io.FileInputStream(path)) {
            return readAll(in);
        }
    }

    public static void writeFile(String path, byte[] data) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        // Missing parent folders are created so that a path in a new folder can be written.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // The stream is copied in 8 KB chunks until its end, and the whole body is held in memory.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
