package launch;

import android.content.Intent;
import android.net.Uri;

import app.router.RouteLauncher;

/**
 * Opens the app's own link (dralaro://..., http(s)) an intent carries as its data.
 */
public class IntentRouter {
    public static boolean dispatch(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return false;
        }
        return RouteLauncher.openUrl(data.toString());
    }
}
