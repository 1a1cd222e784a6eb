/*
 * Callback that receives the position, as an int, of the tab page to reload.
 */
package tabpage;

public interface OnTabReloadListener {
    void onTabReload(int position);
}
