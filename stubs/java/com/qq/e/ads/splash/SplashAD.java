// Stand-in for the GDT (com.qq.e) splash ad; the stand-in loaders never fill one.
package com.qq.e.ads.splash;

import android.view.ViewGroup;

public interface SplashAD {
    void showAd(ViewGroup container);
}
