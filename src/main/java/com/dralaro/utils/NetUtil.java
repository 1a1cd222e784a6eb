/*
 * Sorts the current network into three codes: invalid, Wi-Fi, or traffic, where traffic means any
 * other connected network. The live checks ask ConnectivityManager each time they are called.
 * lastNetType is a separate cached value that changes only through setNetType and is never updated
 * by the live checks.
 */
package com.dralaro.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
    public static final int NET_TYPE_INVALID = 1;
    public static final int NET_TYPE_WIFI = 2;
    public static final int NET_TYPE_TRAFFIC = 3;
    /**
     * Changes only through setNetType and starts as NET_TYPE_INVALID.
     */
    public static int lastNetType = NET_TYPE_INVALID;

    /**
     * Apart from the null check, the context is not used; the result is the cached lastNetType.
     */
    public static int getLastNetType(Context context) {
        if (context == null) {
            return NET_TYPE_INVALID;
        }
        return lastNetType;
    }

    public static int getNetType() {
        Context context = Util.getApp();
        // A null info makes the next method look up the active network itself.
        return getNetTypeImmediately(context, null);
    }

    @SuppressLint("MissingPermission")
    public static int getNetTypeImmediately(Context context, NetworkInfo info) {
        if (context == null) {
            return NET_TYPE_INVALID;
        }
        ConnectivityManager connManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A NetworkInfo passed in by the caller is used instead of querying the active network.
        NetworkInfo activeNetInfo = info;
        try {
            if (activeNetInfo == null) {
                activeNetInfo = connManager.getActiveNetworkInfo();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return NET_TYPE_INVALID;
        }
        if (activeNetInfo == null) {
            return NET_TYPE_INVALID;
        }
        // A connected network of any type other than Wi-Fi, such as Ethernet, counts as traffic.
        if (activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
            int type = activeNetInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                return NET_TYPE_WIFI;
            } else {
                return NET_TYPE_TRAFFIC;
            }
        }

        // If the active network is not connected, any connected mobile network still counts as
        // traffic. Connected networks of other types are ignored here.
        NetworkInfo[] infoArr = connManager.getAllNetworkInfo();
        if (infoArr != null) {
            int len = infoArr.length;
            for (int i = 0; i < len; i++) {
                if (infoArr[i].getState() == NetworkInfo.State.CONNECTED) {
                    if (infoArr[i].getType() == ConnectivityManager.TYPE_MOBILE) {
                        return NET_TYPE_TRAFFIC;
                    }
                }
            }
        }
        return NET_TYPE_INVALID;
    }

    /**
     * 判断网络是否为无网络状态
     */
    public static boolean isInvalid() {
        // Checks live state through getNetType, not the cached lastNetType.
        return (getNetType() == NET_TYPE_INVALID);
    }

    /**
     * 判断网络是否为流量网络
     */
    public static boolean isTraffic() {
        return (getNetType() == NET_TYPE_TRAFFIC);
    }

    /**
     * 判断网络是否为WIFI网络
     */
    public static boolean isWifi() {
        return (getNetType() == NET_TYPE_WIFI);
    }

    public static void setNetType(int type) {
        lastNetType = type;
    }
}
