package app.drawable;

import android.graphics.Bitmap;

/** Shrinks a bitmap before Palette reads it, which keeps colour picking cheap. */
public class BitmapPaletteScaler {

    public static Bitmap scale(Bitmap bitmap, float ratio) {
        int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
