/*
 * Converts a byte count to megabytes, e.g. 1048576 bytes give 1.0.
 */
package media;

public final class PhotoMetadataUtils {

    public static float getSizeInMB(long sizeInBytes) {
        return sizeInBytes / 1024f / 1024f;
    }
}
