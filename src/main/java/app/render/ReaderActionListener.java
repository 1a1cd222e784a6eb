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
    void onValueChanged(int settingId, float position, float page, int oldValue, Object newValue);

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
    void onUpdate(int input, int begin, int end, Object i3, boolean _boolean, boolean i6);

    /**
     * Called when a page is scrolled.
     * @param itemId Item identifier
     * @param position Item position
     */
    void onPageScrolled(int itemId, int position);

    void onStart();
    void onReset();
    void onEnd();
    boolean onTouch(int a, int b, android.view.MotionEvent event);
    boolean onTouchAction(int action, boolean flag, int x, int y, android.view.MotionEvent event, boolean fromUser);
    boolean onTouchId(int id, android.view.MotionEvent event);
    boolean onTouchWithLabel(int a, String label, android.view.MotionEvent event);
    boolean onTouchWithText(int a, String text, android.view.MotionEvent event);
    boolean canHandle(int a, int b);
}
