// Stand-in for the Android support library's ViewCompat (what Jetifier maps to androidx), for SmartRefreshLayout.
package android.support.v4.view;

public class ViewCompat extends androidx.core.view.ViewCompat {
}
