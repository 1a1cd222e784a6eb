/*
 * Callback that receives the position, as an int, of the selected tab.
 */
package tab;

public interface TabSelectListener {
    void onTabSelected(int position);
}
