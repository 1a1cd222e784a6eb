/*
 * Reports share analytics events and relays one share result to a listener. trackShareClick stores
 * the type, source and channel in static fields that reportStoredShareMethod reuses later, so the
 * click report must come first in a share flow. setListener and dispatchShareResult form a
 * one-shot handoff of the outcome.
 */
package app.share;

import android.graphics.Color;
import android.text.TextUtils;

import java.lang.ref.SoftReference;

import app.api.ApiUrls;
import stat.StatUtil;

/**
 * 分享上报辅助类。
 */
public class ShareTracker {

    public static final String PLATFORM_QQ = "QQ";

    public static String shareType;
    public static String shareSource;
    public static String shareChannel;
    public static SoftReference<ShareListener> listenerRef;

    /** 上报 share_click，并记录来源字段 */
    public static void trackShareClick(String type, String source, String channel) {
        // Overwritten by each click, so the stored-method report uses the most recent share;
        // before any click these fields are null.
        shareType = type;
        shareSource = source;
        shareChannel = channel;
        StatUtil.onEvent("share_click", "shareType", type, source, channel);
    }

    /** 上报 share_method */
    public static void reportShareMethod(String shareType, String source, String channel, String method) {
        StatUtil.onEvent("share_method", "shareType", shareType, source, channel, "shareMethod", method);
    }

    public static void reportStoredShareMethod(String method) {
        reportShareMethod(shareType, shareSource, shareChannel, method);
    }

    public static String buildShareUrl(int bid, int coverColor) {
        String coverColorParam = "";
        // Zero means no color. For example, 0xFF102030 appends &coverColor=rgba(16,32,48,255),
        // with alpha last on a 0 to 255 scale.
        if (coverColor != 0) {
            coverColorParam = "&coverColor=rgba(" + Color.red(coverColor) + "," + Color.green(coverColor) + "," + Color.blue(coverColor) + "," + Color.alpha(coverColor) + ")";
        }
        return ApiUrls.SHARE_BOOK_URL + "?bid=" + bid + coverColorParam;
    }

    public interface ShareListener {
        void onComplete(String platform, String result);

        void onCancel(String platform);
    }

    public static void notifyShareResult(String result) {
        // The platform is not known here, so listeners receive null as the platform.
        dispatchShareResult(null, result);
    }

    /** 分发分享结果，result 为空时视为取消，分发后清除监听。 */
    public static void dispatchShareResult(String platform, String result) {
        if (listenerRef != null) {
            // An empty or null result counts as a cancel.
            if (TextUtils.isEmpty(result)) {
                if (listenerRef.get() != null) {
                    listenerRef.get().onCancel(platform);
                }
            } else {
                ShareListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onComplete(platform, result);
                }
            }
            // Cleared after dispatch, so each setListener gets at most one callback, and later
            // results are dropped until a new listener is set.
            listenerRef = null;
        }
    }

    public static void setListener(ShareListener listener) {
        // The SoftReference lets the listener be collected under memory pressure, in which case
        // the result reaches no one.
        listenerRef = new SoftReference<>(listener);

    }
}
