// Stand-in for the CSJ (bytedance openadsdk) ad SDK's personalised-ads privacy config.
package com.bytedance.sdk.openadsdk.mediation.init;

public interface MediationPrivacyConfig {
    boolean isLimitPersonalAds();
    boolean isProgrammaticRecommend();
}
