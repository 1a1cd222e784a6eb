// Stand-in for the Android support library's NestedScrollingParent (what Jetifier maps to androidx), for SmartRefreshLayout.
package android.support.v4.view;

public interface NestedScrollingParent extends androidx.core.view.NestedScrollingParent {
}
