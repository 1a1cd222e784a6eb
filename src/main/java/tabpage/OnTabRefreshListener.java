/*
 * Callback that receives the position, as an int, of the tab page to refresh.
 */
package tabpage;

public interface OnTabRefreshListener {
    void onTabRefresh(int position);
}
