package listener;

/** A paging layout's list scrolled from one offset to another. */
public interface OnPageScrollListener {
    void onPageScrolled(int from, int to, float scrollOffset);
}
