package network;

import com.dralaro.utils.NetUtil;

/** Features that need the network: all of them answer from NetUtil's last known network state. */
public class NetworkGuard {

    public static boolean isNetworkUnavailable() {
        return NetUtil.isInvalid();
    }

    public static boolean isConnected() {
        return !NetUtil.isInvalid();
    }

    public static boolean isAvailable() {
        return !NetUtil.isInvalid();
    }

    /** Posting / commenting is blocked while offline. */
    public static boolean isBlocked() {
        return NetUtil.isInvalid();
    }

    public static boolean isAllowed() {
        return !NetUtil.isInvalid();
    }

    /** Ad-based features (ad mode, reward-ad welfare, ad-free by inspiring) need the network. */
    public static boolean isEnabled() {
        return !NetUtil.isInvalid();
    }

    public static boolean isWelfareEnabled() {
        return isEnabled();
    }

    public static boolean isInspiritSupported() {
        return isEnabled();
    }
}
