// Stand-in for the Beizi (com.beizi.fusion) ad SDK's loaders: every load answers "no ad" on the main thread.
package reader.ad;

import android.os.Handler;
import android.os.Looper;

public class ThirdPlatformAdLoader {
    private static final ThirdPlatformAdLoader instance = new ThirdPlatformAdLoader();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ThirdPlatformAdLoader getInstance() {
        return instance;
    }

    public void loadSplashAd(String adId, SplashAdManager.SplashAdListener listener) {
        handler.post(listener::onNoFill);
    }

    public void loadFeedAd(String adId, SplashAdManager.ReadAdListener listener) {
        handler.post(listener::onFail);
    }
}
