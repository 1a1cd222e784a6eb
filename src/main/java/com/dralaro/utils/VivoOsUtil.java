/*
 * Reads a vendor OS version system property and classifies it: -1 when missing or empty, 0 when
 * below the threshold or unparsable, and 1 otherwise. supportsDarkStatusBar requires level 1 and
 * API 23 or later.
 */
package com.dralaro.utils;

import android.os.Build;
import android.text.TextUtils;

public class VivoOsUtil {

    public static int getVivoOsVersionLevel() {
        String versionStr = Util.getSystemProperty("ro.vivo.os.version");
        if (!TextUtils.isEmpty(versionStr)) {
            try {
                String[] split = versionStr.split("\\.");
                // "3" and "2.6" give 1 while "2" and "2.5" give 0. With three or more parts the
                // minor only needs to reach 5, so "2.5.1" gives 1 and "2.4.9" gives 0. A
                // non-numeric part throws and ends in 0.
                if ((split.length == 1 && Integer.valueOf(split[0]) > 2)
                        || (split.length == 2 && Integer.valueOf(split[0]) >= 2 && (Integer.valueOf(split[0]) != 2 || Integer.valueOf(split[1]) > 5))) {
                    return 1;
                }
                if (split.length > 2) {
                    if (Integer.valueOf(split[0]) >= 2 && (Integer.valueOf(split[0]) != 2 || Integer.valueOf(split[1]) >= 5)) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
                // 没有版本号分段时视为支持
                if (split.length == 0) {
                    return 1;
                }
            } catch (Throwable ignore) {
            }
            return 0;
        }
        return -1;
    }

    public static boolean supportsDarkStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && VivoOsUtil.getVivoOsVersionLevel() > 0;
    }
}
