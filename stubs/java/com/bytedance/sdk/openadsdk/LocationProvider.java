// Stand-in for the CSJ (bytedance openadsdk) ad SDK's location type (the app never supplies one).
package com.bytedance.sdk.openadsdk;

public interface LocationProvider {
}
