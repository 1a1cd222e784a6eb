package app.render;

/**
 * Interface for handling reader mode and state changes.
 */
public interface ReaderStateListener {

    /**
     * Called when the reader mode changes.
     * @param mode The new mode
     */
    void onModeChanged(int mode);

    /**
     * Called when the reader shows.
     */
    void onShow();

    /**
     * Called when the reader hides.
     */
    void onHide();

    /**
     * Called when visibility changes.
     * @param type Type of visibility change
     * @param visible Whether it's visible
     */
    void onVisibilityChanged(int type, boolean visible);

    /**
     * Called when a name changes.
     * @param type Type of name
     * @param name The name
     */
    void onNameChanged(int type, String name);

    /**
     * Called when a title changes.
     * @param type Type of title
     * @param title The title
     */
    void onTitleChanged(int type, String title);

    /**
     * Called when flags change.
     * @param type Type of flags
     * @param a First flag
     * @param b Second flag
     */
    void onFlagsChanged(int type, boolean a, boolean b);

    void onRefresh();
    String formatState(int a, boolean b, boolean c, boolean d);
}
