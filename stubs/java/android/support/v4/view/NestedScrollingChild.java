// Stand-in for the Android support library's NestedScrollingChild (what Jetifier maps to androidx), for SmartRefreshLayout.
package android.support.v4.view;

public interface NestedScrollingChild extends androidx.core.view.NestedScrollingChild {
}
