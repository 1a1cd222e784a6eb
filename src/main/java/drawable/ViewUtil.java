package drawable;

import android.view.View;

import com.dralaro.utils.ClickUtil;

public class ViewUtil {

    /** Runs action when view is tapped (or long pressed); avoidQuickClick drops a tap that follows too soon. */
    public static void bindClickAction(View view, Runnable action, boolean avoidQuickClick, boolean longClick) {
        if (longClick) {
            view.setOnLongClickListener(v -> {
                action.run();
                return true;
            });
        } else if (avoidQuickClick) {
            view.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View v) {
                    action.run();
                }
            });
        } else {
            view.setOnClickListener(v -> action.run());
        }
    }
}
