// Stand-in for the Android support library's ScrollingView (what Jetifier maps to androidx), for SmartRefreshLayout.
package android.support.v4.view;

public interface ScrollingView extends androidx.core.view.ScrollingView {
}
