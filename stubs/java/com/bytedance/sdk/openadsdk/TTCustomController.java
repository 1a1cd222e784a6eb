// Stand-in for the CSJ (bytedance openadsdk) ad SDK's device-permission controller the app hands in at init.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;

public interface TTCustomController {
    boolean isCanUseWifiState();
    boolean isCanUseWriteExternal();
    String getDevOaid();
    boolean alist();
    boolean isCanUsePermissionRecordAudio();
    boolean isCanUsePhoneState();
    String getAndroidId();
    String getMacAddress();
    String getDevImei();
    boolean isCanUseAndroidId();
    boolean isCanUseLocation();
    LocationProvider getTTLocation();
    MediationPrivacyConfig getMediationPrivacyConfig();
}
