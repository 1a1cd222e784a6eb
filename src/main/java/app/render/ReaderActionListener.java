package app.render;

import android.graphics.RectF;

/**
 * Interface for handling reader actions and events.
 */
public interface ReaderActionListener {

    /**
     * Called when the current page changes.
     * @param page The new page number
     * @param direction Navigation direction
     */
    void onPageChanged(int page, int direction);

    /**
     * Called when a value changes.
     * @param settingId The setting ID
     * @param position The item position
     * @param page The page number
     * @param oldValue Old value
     * @param newValue New value
     */
    void onScrollPosition(int settingId, float position, float page, int oldValue, Object newValue);

    /**
     * Called when region bounds change.
     * @param regionId Region identifier
     * @param index Region index
     * @param bounds New bounds
     * @param oldBounds Old bounds
     * @param boundsW Bounds width
     * @param boundsH Bounds height
     */
    void onRegionChanged(int regionId, int index, RectF bounds, RectF oldBounds, int boundsW, int boundsH);

    /**
     * Called when reader state changes.
     */
    void onPageShown(int input, int begin, int end, Object i3, boolean _boolean, boolean i6);

    /**
     * Called when a page is scrolled.
     * @param itemId Item identifier
     * @param position Item position
     */
    void onChapterLoaded(int itemId, int position);

    void onMenuClick();
    void onFirstPage();
    void onLastPage();
    boolean onAdTouch(int a, int b, android.view.MotionEvent event);
    boolean onChapterEndTouch(int action, boolean flag, int x, int y, android.view.MotionEvent event, boolean fromUser);
    boolean onStatusBarTouch(int id, android.view.MotionEvent event);
    boolean onIdeaClick(int a, String label, android.view.MotionEvent event);
    boolean onIdeaTouch(int a, String text, android.view.MotionEvent event);
    boolean canHandle(int a, int b);
}
