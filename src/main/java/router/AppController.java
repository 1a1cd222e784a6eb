/*
 * Static wrappers over ToastUtil: the top fragment narrowed to BaseFragment, event sending,
 * toasts, and a message broadcast to each fragment of the current activity.
 */
package router;

import android.app.Activity;
import android.os.Message;

import com.dralaro.framework.model.AbsAppHelper;
import com.dralaro.framework.ui.activity.base.AbsBaseActivity;
import com.dralaro.framework.ui.fragment.base.AbsBaseFragment;
import com.dralaro.framework.ui.fragment.base.model.FragmentClient;
import com.dralaro.reader.base.fragment.BaseFragment;

import app.router.ToastUtil;

/** ToastUtil under the name the order helper calls it by. */
public class AppController extends ToastUtil {
    public static BaseFragment getTopFragment() {
        // Null when there is no top fragment or when it is not a BaseFragment.
        AbsBaseFragment top = ToastUtil.getTopFragment();
        return top instanceof BaseFragment ? (BaseFragment) top : null;
    }

    public static void dispatchEvent(int what) {
        sendEvent(what);
    }

    /** Message what with arg1 and arg2 to every page of the current activity's stack. */
    public static void reportEvent(int what, int arg1, int arg2) {
        // Runs on the UI thread because it reads the current activity and its fragment list.
        runOnUiThread(() -> {
            Activity activity = AbsAppHelper.getCurActivity();
            // Activities without a fragment manager wrapper receive nothing.
            if (activity instanceof AbsBaseActivity && ((AbsBaseActivity) activity).getFragmentManagerWrapper() != null) {
                for (FragmentClient client : ((AbsBaseActivity) activity).getFragmentManagerWrapper().getFragmentList()) {
                    if (client.fragment != null) {
                        // Each fragment gets a fresh Message, because a Message can be queued only
                        // once.
                        client.fragment.getHandler().sendMessage(Message.obtain(null, what, arg1, arg2));
                    }
                }
            }
        });
    }

    public static void showToastMessage(String text) {
        showToast(text);
    }
}
