package image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Result of an ImageLoader request, delivered on the main thread. Callers override one success and
 * one failure method under the name they use; the loader calls every name.
 */
public interface ImageLoadCallback {
    default void onLoaded(String url, Bitmap bitmap) {
    }

    default void onSuccess(String url, Bitmap bitmap) {
    }

    default void onLoadSuccess(String url, Bitmap bitmap) {
    }

    default void onBitmapLoaded(String url, Bitmap bitmap) {
    }

    default void onResourceReady(String url, Bitmap bitmap) {
    }

    default void onFailed(String url, Drawable errorDrawable) {
    }

    default void onFailure(String url, Drawable errorDrawable) {
    }

    default void onFail(String url, Drawable errorDrawable) {
    }

    default void onLoadFail(String url, Drawable errorDrawable) {
    }

    default void onLoadFailed(String url, Drawable errorDrawable) {
    }

    default void onError(String url, Drawable errorDrawable) {
    }
}
