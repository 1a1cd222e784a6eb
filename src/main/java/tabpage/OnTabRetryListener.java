/*
 * Callback that receives the position, as an int, of the tab page to retry.
 */
package tabpage;

public interface OnTabRetryListener {
    void onTabRetry(int position);
}
