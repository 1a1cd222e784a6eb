/*
 * Makes a window lay its content out under the status and navigation bars, with both bars drawn
 * transparent over it.
 */
package app.drawable;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Lets a page draw behind transparent status and navigation bars. */
public class WindowHelper {

    public static void applyImmersive(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the bar colours set next to take effect,
        // and the translucent flags are cleared first because they would override those colours.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        // LAYOUT_STABLE keeps insets steady as bars show or hide; the two layout flags extend the
        // content behind both bars without hiding them.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
}
