// Stand-in for the Android support library's ContextCompat (what Jetifier maps to androidx), for SmartRefreshLayout.
package android.support.v4.content;

public class ContextCompat extends androidx.core.content.ContextCompat {
}
