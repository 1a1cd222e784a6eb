/*
 * Tints an activity's system bars through SystemBarTintManager, adding no behaviour of its own.
 */
package app.drawable;

import android.app.Activity;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class StatusBarTint extends SystemBarTintManager {

    public StatusBarTint(Activity activity) {
        super(activity);
    }
}
