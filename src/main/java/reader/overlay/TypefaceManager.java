/*
 * Caches typefaces by id in a static SparseArray. init clears the cache and maps -1 to the system
 * default, so init must run before -1 resolves.
 */
package reader.overlay;

import android.graphics.Typeface;
import android.util.SparseArray;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.Util;

import java.io.File;

/**
 * 阅读字体: -1 为系统字体, 其它 id 为下载到 files/fonts/<id>.ttf 的字体
 */
public class TypefaceManager {
    private static final SparseArray<Typeface> typefaces = new SparseArray<>();

    public static void init() {
        typefaces.clear();
        typefaces.put(-1, Typeface.DEFAULT);
    }

    public static Typeface getTypeface(int typefaceId) {
        Typeface typeface = typefaces.get(typefaceId);
        if (typeface == null) {
            File file = new File(Util.app.getFilesDir(), "fonts/" + typefaceId + ".ttf");
            // A missing font file gives null and is not cached, so the file is checked again on
            // the next call.
            if (file.exists()) {
                typeface = Typeface.createFromFile(file);
                typefaces.put(typefaceId, typeface);
            }
        }
        return typeface;
    }

    public static String getTypefaceName(int typefaceId) {
        // Non-default fonts are named by their id as text: id 7 gives "7".
        return typefaceId == -1 ? ResourceUtil.getString(R.string.read_typeface_default) : String.valueOf(typefaceId);
    }
}
