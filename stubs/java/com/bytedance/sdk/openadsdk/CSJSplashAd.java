// Stand-in for the CSJ (bytedance openadsdk) splash ad; the stand-in loaders never fill one.
package com.bytedance.sdk.openadsdk;

import android.view.ViewGroup;

public interface CSJSplashAd {
    void showSplashView(ViewGroup container);
}
