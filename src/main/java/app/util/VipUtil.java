package app.util;

import app.user.UserHelper;

public class VipUtil {

    /** Whether the user holds the VIP of this type (status 1). */
    public static boolean isVip(String vipType) {
        return UserHelper.isVip(vipType);
    }
}
