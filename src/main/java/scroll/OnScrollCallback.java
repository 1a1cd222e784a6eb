package scroll;

/**
 * Scrolling of a BasePageRecyclerView's list: whether the user is dragging, how far the list has
 * scrolled relative to its height (0..1), the last step (dy), the step before it and the total
 * vertical offset.
 */
public interface OnScrollCallback {
    void onScroll(boolean isTouch, float progress, int dy, int lastDy, int scrollY);
}
