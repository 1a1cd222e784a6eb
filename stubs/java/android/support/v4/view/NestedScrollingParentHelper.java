// Stand-in for the Android support library's NestedScrollingParentHelper (what Jetifier maps to androidx), for SmartRefreshLayout.
package android.support.v4.view;

import android.view.ViewGroup;

public class NestedScrollingParentHelper extends androidx.core.view.NestedScrollingParentHelper {
    public NestedScrollingParentHelper(ViewGroup viewGroup) {
        super(viewGroup);
    }
}
