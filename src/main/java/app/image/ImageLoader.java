/*
 * Declares an image-loading contract: four methods take a context, a size, a placeholder resource
 * id or Drawable, a target ImageView and a Uri, and isSupported reports whether an implementation
 * applies.
 */
package app.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * DES: 图片加载接口
 */
public interface ImageLoader {
    boolean isSupported();

    void loadPlaceholder(Context context, int height, int placeholder, ImageView imageView, Uri url);

    void loadDrawable(Context context, int height, Drawable drawable, ImageView imageView, Uri url);

    void loadCircle(Context context, int size, int placeholder, ImageView imageView, Uri url);

    void loadCircleDrawable(Context context, int size, Drawable drawable, ImageView imageView, Uri url);
}
