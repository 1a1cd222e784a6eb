// Stand-in for libpag's PAGFile (libpag is a renderer and isn't served).
package org.libpag;

import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * A PAG file known by its path; its content is not read, and every file lasts one second.
 */
public class PAGFile extends PAGComposition {
    private static final long DEFAULT_DURATION = 1_000_000L;

    private final String path;
    private int timeStretchMode;

    private PAGFile(String path) {
        this.path = path;
        this.duration = DEFAULT_DURATION;
    }

    /**
     * Null when there is no such file.
     */
    public static PAGFile Load(String path) {
        return path != null && new File(path).isFile() ? new PAGFile(path) : null;
    }

    /**
     * Null when the app has no such asset.
     */
    public static PAGFile Load(AssetManager manager, String fileName) {
        try (InputStream in = manager.open(fileName)) {
            return new PAGFile("assets://" + fileName);
        } catch (IOException e) {
            return null;
        }
    }

    public String path() {
        return path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setTimeStretchMode(int mode) {
        timeStretchMode = mode;
    }

    /**
     * Nothing is drawn, so the image has nowhere to go.
     */
    public void replaceImage(int editableIndex, PAGImage image) {
    }
}
