package stat;

import com.dralaro.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event reporting: an event name with its properties given as name / value pairs.
 * The analytics service is not part of this build, so events are written to the log.
 */
public class StatUtil {

    private static final String TAG = "StatUtil";

    public static void onEvent(String event, Object... pairs) {
        LogUtil.d(TAG, event + " " + toProperties(pairs));
    }

    public static void trackEvent(String event, Object... pairs) {
        onEvent(event, pairs);
    }

    /** The publish event of a channel ("chapter", "paragraph"). */
    public static String getType(String channel) {
        return "publish_" + channel;
    }

    public static void track(String event, Object... pairs) {
        onEvent(event, pairs);
    }

    public static void event(String event, Object... pairs) {
        onEvent(event, pairs);
    }

    public static void logEvent(String event, Object... pairs) {
        onEvent(event, pairs);
    }

    public static void report(String event, Object... pairs) {
        onEvent(event, pairs);
    }

    /** Events go out as they are made, so nothing is left to send. */
    public static void report() {
    }

    /** Pairs as a JSON object; a trailing name without value is dropped, null values are skipped. */
    public static JSONObject toProperties(Object... pairs) {
        JSONObject properties = new JSONObject();
        for (int i = 0; pairs != null && i + 1 < pairs.length; i += 2) {
            try {
                if (pairs[i] != null) {
                    properties.putOpt(String.valueOf(pairs[i]), pairs[i + 1]);
                }
            } catch (JSONException ignored) {
            }
        }
        return properties;
    }
}
