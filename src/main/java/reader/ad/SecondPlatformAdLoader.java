// Stand-in for the GDT (com.qq.e) ad SDK's loaders: every load answers "no ad" on the main thread.
package reader.ad;

import android.os.Handler;
import android.os.Looper;

public class SecondPlatformAdLoader {
    private static final SecondPlatformAdLoader instance = new SecondPlatformAdLoader();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static SecondPlatformAdLoader getInstance() {
        return instance;
    }

    public void loadSplashAd(String adId, SplashAdManager.SplashAdListener listener) {
        handler.post(listener::onNoFill);
    }

    public void loadFeedAd(String adId, SplashAdManager.ReadAdListener listener) {
        handler.post(listener::onFail);
    }

    public void loadInterstitialAd(String adId, SplashAdManager.CpAdListener listener) {
        handler.post(listener::onFail);
    }

    public boolean showInterstitialAd() {
        return false;
    }

    public void loadRewardAd(String adId, String extra, SplashAdManager.RewardAdListener listener) {
        handler.post(listener::onFail);
    }

    public void release() {
    }

    public void stop() {
    }
}
