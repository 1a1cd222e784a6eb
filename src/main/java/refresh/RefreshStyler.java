package refresh;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * The app's pull-to-refresh defaults, applied to every SmartRefreshLayout as its header is made.
 */
public class RefreshStyler {
    public static void apply(RefreshLayout layout) {
        layout.setEnableLoadMore(false);
        layout.setEnableOverScrollDrag(false);
        layout.setHeaderHeight(60);
    }
}
