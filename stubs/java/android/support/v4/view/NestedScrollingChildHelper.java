// Stand-in for the Android support library's NestedScrollingChildHelper (what Jetifier maps to androidx), for SmartRefreshLayout.
package android.support.v4.view;

import android.view.View;

public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {
    public NestedScrollingChildHelper(View view) {
        super(view);
    }
}
