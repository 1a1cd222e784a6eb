// Stand-in for libpag's PAGFont (libpag is a renderer and isn't served).
package org.libpag;

import android.content.res.AssetManager;

public class PAGFont {
    public final String fontPath;

    private PAGFont(String fontPath) {
        this.fontPath = fontPath;
    }

    /**
     * Nothing is drawn, so the font is only named.
     */
    public static PAGFont RegisterFont(AssetManager manager, String fileName) {
        return new PAGFont(fileName);
    }
}
