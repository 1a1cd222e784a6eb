package image;

/**
 * The name RoleDetailFragment uses for ImageLoadCallback.
 */
public interface ImageLoadListener extends ImageLoadCallback {
}
