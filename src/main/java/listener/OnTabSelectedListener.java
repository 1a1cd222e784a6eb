package listener;

/** A paging layout's tab was chosen. */
public interface OnTabSelectedListener {
    void onTabSelected(int index);
}
