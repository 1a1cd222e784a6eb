// Stand-in for the GDT (com.qq.e) ad SDK's privacy settings: nothing is collected, so they are kept nowhere.
package com.qq.e.comm.managers.setting;

import java.util.Map;

public class GlobalSetting {
    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
    }

    public static void setEnableCollectAppInstallStatus(boolean enable) {
    }
}
