package app.render;

import android.graphics.Canvas;
import android.util.Pair;

/**
 * Interface for page drawing operations.
 */
public interface PageDrawer {

    /**
     * Draw the background for a progress area.
     * @param canvas The Canvas to draw on
     * @param x The x coordinate
     * @param y The y coordinate
     * @param progress The progress value
     * @param color The color to use
     */
    void drawBackground(Canvas canvas, int x, int y, int progress, int color);

    /**
     * Draw text at a position.
     * @param canvas The Canvas to draw on
     * @param text The text to draw
     * @param x The x coordinate
     * @param y The y coordinate
     * @param alignment Text alignment
     */
    void drawText(Canvas canvas, int x, String text, int y, int alignment);

    /**
     * Draw a header.
     * @param canvas The Canvas to draw on
     * @param headerInfo Header information
     * @param headerHeight Height of the header
     * @param x The x coordinate
     */
    void drawHeader(Canvas canvas, int x, int headerInfo, int headerHeight);

    /**
     * Draw a page number.
     * @param canvas The Canvas to draw on
     * @param x The x coordinate
     * @param visible Whether the number should be visible
     * @param y The y coordinate
     * @param position The position index
     * @param isCurrentPage Whether this is the current page
     */
    void drawPageNumber(Canvas canvas, int x, boolean visible, int y, int position, boolean isCurrentPage);

    /**
     * Draw an overlay.
     * @param canvas The Canvas to draw on
     */
    void drawOverlay(Canvas canvas);

    /**
     * Check if drawing is currently possible.
     * @return true if the drawer is ready to draw
     */
    boolean canDraw();

    /**
     * Called while scrolling.
     * @param startIndex Start index
     * @param endIndex End index
     * @param duration Duration
     * @param direction Direction
     * @param progress Progress
     */
    void onScroll(int startIndex, int endIndex, float duration, int direction, float progress);

    /**
     * Draw a cover page.
     * @param canvas The Canvas to draw on
     * @param cover The cover index
     * @param a1 Additional parameter
     */
    void drawCover(Canvas canvas, int cover, int a1);

    /**
     * Draw a selection.
     * @param canvas The Canvas to draw on
     * @param itemId Item ID
     * @param pageNumber Page number
     * @param selectionStart Selection start index
     * @param selectionEnd Selection end index
     * @param x The x coordinate
     */
    void drawSelection(Canvas canvas, int itemId, int pageNumber, int selectionStart, int selectionEnd, int x);

    /**
     * Get hit regions for touch handling.
     * @param touchX Touch x coordinate
     * @param touchY Touch y coordinate
     * @param touchId Touch ID
     * @return Pair containing hit result and hit data
     */
    Pair<Boolean, int[]> getHitRegions(int touchX, int touchY, int touchId);

}
