/*
 * Adapts the picker's ImageLoader interface to the app's image.ImageLoader. Every load passes only
 * the Uri and a placeholder on, and isSupported always answers true.
 */
package app.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * 选择器的图片引擎：交给程序自己的 image.ImageLoader 加载（圆形由视图自己裁）
 */
public class PickerImageEngine implements ImageLoader {
    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void loadPlaceholder(Context context, int height, int placeholder, ImageView imageView, Uri url) {
        // The Uri goes to image.ImageLoader.loadUri with the resource placeholder, and the result
        // is put into imageView.
        image.ImageLoader.loadUri(url).placeholder(placeholder).into(imageView);
    }

    @Override
    public void loadDrawable(Context context, int height, Drawable drawable, ImageView imageView, Uri url) {
        image.ImageLoader.loadUri(url).placeholder(drawable).into(imageView);
    }

    @Override
    public void loadCircle(Context context, int size, int placeholder, ImageView imageView, Uri url) {
        // Circle loads reuse the plain paths, so any round shape has to come from the ImageView
        // itself.
        loadPlaceholder(context, size, placeholder, imageView, url);
    }

    @Override
    public void loadCircleDrawable(Context context, int size, Drawable drawable, ImageView imageView, Uri url) {
        loadDrawable(context, size, drawable, imageView, url);
    }
}
