// Stand-in for the Beizi (com.beizi.fusion) splash ad; the stand-in loaders never fill one.
package com.beizi.fusion;

import android.view.ViewGroup;

public interface SplashAd {
    void show(ViewGroup container);
}
