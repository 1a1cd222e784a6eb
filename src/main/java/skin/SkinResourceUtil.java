/*
 * Finds a skin's files under the app's files directory by skin id, and decodes its images either
 * scaled to a width or as drawables of a fixed size.
 */
package skin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dralaro.utils.Util;

import java.io.File;

/**
 * 书籍皮肤资源：皮肤目录、按宽高缩放的图片、定尺寸的图标
 */
public class SkinResourceUtil {

    public static String getSkinDir(int skinId) {
        // Ends with a separator, e.g. files/skin/12/, so file names can be appended directly.
        return Util.getApp().getFilesDir() + File.separator + "skin" + File.separator + skinId + File.separator;
    }

    /**
     * Scales to the given width (height follows the ratio when 0); null when the file cannot be read.
     */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // A width of 0 or less returns the image at its own size.
        if (bitmap == null || width <= 0) {
            return bitmap;
        }
        // E.g. a 400x600 image at width 200 gives a height of 600*200/400 = 300; the height is
        // never less than 1 px.
        int h = height > 0 ? height : Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, h, true);
    }

    public static Drawable loadDrawable(String path, int size) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        Drawable drawable = new BitmapDrawable(Util.getApp().getResources(), bitmap);
        // Square bounds are set because spans such as CenteredImageSpan draw using the bounds.
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }
}
