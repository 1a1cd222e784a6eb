/*
 * Runs four ad flows from static state: splash, in-reading feed, interstitial and rewarded video.
 * Each flow asks the server for a config by a position key and keeps the "codePositions" entries
 * of one type whose platform is positive, in server order. It loads the first entry through
 * FirstPlatformAdLoader, SecondPlatformAdLoader or ThirdPlatformAdLoader. On failure, a shared
 * listener walks to the next entry only when that flow's gradient value is 1. Every config
 * response also goes through applyGlobalConfig, which refreshes the reading-page interval settings
 * and saves them to preferences. The lists, indexes and callbacks are static fields, so only the
 * latest request of each kind is tracked, and the shared listeners read the index to know which
 * entry a result belongs to.
 */
package reader.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.beizi.fusion.SplashAd;
import com.dralaro.libs.net.AbsNetHelper;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.utils.DateUtil;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.qq.e.ads.splash.SplashAD;

import java.util.ArrayList;

import app.api.ApiUrls;
import app.card.model.CardItemState;
import app.drawable.ChannelUtil;
import app.prefs.PrefKeys;
import app.router.ToastUtil;
import app.sdk.AppInfo;
import app.user.UserHelper;
import app.net.JsonCallback;
import http.RequestParams;
import login.LoginChecker;
import app.net.NetManager;
import reader.overlay.ChapterAdOverlay;
import stat.StatUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashAdManager {
    /**
     * Sent as the "key" request parameter so the server returns the splash position config.
     */
    public static final String SPLASH_KEY = "bkn-android-kp-prd"; // 开屏
    /**
     * Splash candidates in server order. It is set back to null once a final result has been
     * delivered, and that null ends the fallback chain for any later loader event.
     */
    public static ArrayList<CardItemState> splashAdList;
    public static int splashIndex; // 存储开屏当前广告索引
    public static boolean enabled = true; // false: no splash ad when coming back (set before the camera opens)
    /**
     * Only the value 1 lets a failed splash entry fall through to the next one. Any other value
     * stops at the first failure.
     */
    public static int splashGradient; // 存储开屏梯度
    /**
     * The caller's listener from the latest loadSplashAd call. Each new call replaces it, and
     * splashAdListener forwards results to it.
     */
    public static SplashAdListener splashCallback;
    /**
     * Without a usable network it reports no fill at once and sends no request. Otherwise it
     * fetches the splash config and hands it to loadSplash.
     */
    public static void loadSplashAd(boolean free, SplashAdListener callback) {
        // logAdResult subtracts this value from the current time to report how long the ad took.
        requestTime = System.currentTimeMillis(); // 记录发起点
        splashCallback = callback;
        if(NetUtil.isInvalid()) {
            if(null != splashCallback) {
                splashCallback.onNoFill();
            }
            return;
        }
        NetManager.getInstance().get(ApiUrls.SPLASH_AD_CONFIG, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                // Applied before the splash decision, so interval settings update even when no
                // splash ad is shown.
                parseGlobalConfig(data);
                onSplashConfig(free, callback, data);
            }

            @Override
            public void onFail(NetException e) {
                // A failed config request is reported to the callback argument as no fill. The
                // whole flow gives the caller only one "no ad" signal.
                if(null != callback) {
                    callback.onNoFill();
                }
            }
        }, RequestParams.of("key", SPLASH_KEY));
    }
    /**
     * Checks run in a fixed order: show moment, then frequency rule, then candidate list, then the
     * first load. Every rejection returns after calling onNoFill. The early exits happen before
     * splashAdList is rebuilt.
     */
    public static void loadSplash(boolean free, SplashAdListener callback, JSONObject data) {
        // A missing key yields 0, which matches none of the numbered moments or rules, so that
        // check lets the ad through.
        int mode = data.optInt("showMoment");
        int rule = data.optInt("showTimes");

        long time = 0;
        if(rule == 2){ // 频控规则
            int coolTime = data.optInt("coolTime");
            int hotTime = data.optInt("hotTime");
            // The interval is in minutes. The free flag picks coolTime, otherwise hotTime.
            time = free ? coolTime : hotTime;
        }
        // Stored before the moment check, so the gradient updates even when this launch is
        // rejected.
        splashGradient = data.optInt("gradient");
        // 匹配展示时机（1.冷启动，2.热启动）
        if(mode == 1 && !free || mode == 2 && free) {
            if(null != callback) {
                callback.onNoFill();
            }
            return;
        }
        // 匹配频控规则（1.每天1次，2.间隔N分钟刷新出的广告）
        long adTime = PrefKeys.systemNormalPrefs.getLong("SPLASH_THIRD_AD_SHOW_TIME", 0L);
        if(rule == 1 && ChannelUtil.isSameDay(adTime, DateUtil.getNowMills())) {
            if(null != callback) {
                callback.onNoFill();
            }
            return;
        }
        // time is a long, so the product is computed in long. Example: coolTime 30 with free true
        // gives 1,800,000 ms. A show 20 minutes ago (1,200,000 ms) is rejected, while one 40
        // minutes ago passes.
        if(rule == 2 && DateUtil.getNowMills() - adTime < time * 60 * 1000) {
            if (null != callback) {
                callback.onNoFill();
            }
            return;
        }
        // Only entries with type 5 and a positive adPlatform are kept. A missing adPlatform
        // defaults to -1 and is dropped.
        JSONArray array = data.optJSONArray("codePositions");
        splashAdList = new ArrayList<>();
        String adId;
        int adPlatform;
        if(array != null && array.length() > 0) {
            for(int i=0;i<array.length();i++) {
                JSONObject item = array.optJSONObject(i);
                adId = item.optString("adId");
                adPlatform = item.optInt("adPlatform", -1);
                if(item.optInt("type") == 5 && adPlatform > 0) {
                    splashAdList.add(new CardItemState(adId, adPlatform));
                }
            }
        }
        if(splashAdList.size() == 0) {
            if(null != callback) {
                callback.onNoFill();
            }
            return;
        }
        // The shared listener reads splashIndex to find which entry succeeded or failed, so it
        // must start at the first entry.
        splashIndex = 0;
        // Loaders get splashAdListener rather than the caller's callback, so fallback handling
        // runs before the caller hears anything.
        switch (splashAdList.get(0).platform){
            case 1: // 穿山甲
                FirstPlatformAdLoader.getInstance().loadSplashAd(splashAdList.get(0).adId, splashAdListener);
                break;
            case 2: // 广点通
                SecondPlatformAdLoader.getInstance().loadSplashAd(splashAdList.get(0).adId, splashAdListener);
                break;
            case 3: // 倍孜
                ThirdPlatformAdLoader.getInstance().loadSplashAd(splashAdList.get(0).adId, splashAdListener);
                break;
            default:
                if(null != callback) {
                    callback.onNoFill();
                }
                break;
        }
    }
    /**
     * Shared by every splash loader. It reports to splashCallback using the static list and index,
     * so overlapping splash loads would share one position.
     */
    public static final SplashAdListener splashAdListener = new SplashAdListener() {

        @Override
        public void onAdLoaded(CSJSplashAd cjsAd, SplashAD qqAd, SplashAd beiziAd, String msg) {
            // The caller receives the current entry's adId in place of the loader's message. The
            // log label comes from which SDK object is non-null: a non-null third argument picks
            // the third platform's label, a null first argument picks the second's, and otherwise
            // the first platform's label is used.
            if(splashCallback != null && splashAdList != null && splashAdList.size() > splashIndex) {
                CardItemState state = splashAdList.get(splashIndex);
                splashCallback.onAdLoaded(cjsAd, qqAd, beiziAd, state.adId);
                logAdEvent((null != beiziAd ? "倍孜" : null == cjsAd ? "广点通" : "穿山甲") + state.adId);
            }
            // Clearing the list ends the chain. A later onNoFill then finds a null list and
            // reports nothing.
            splashAdList = null;
            splashIndex = 0;
        }

        @Override
        public void onDismiss() {
            if(splashCallback != null) {
                splashCallback.onDismiss();
            }
        }

        @Override
        public void onNoFill() {
            // A null list or a list with a single candidate has nothing to fall back to and goes
            // to the final branch.
            if(splashAdList != null && splashAdList.size() != 1) {
                if(splashGradient == 1) { // 开启梯度
                    // Only the side effect is used. The returned value is the index before it was
                    // incremented.
                    nextSplashIndex();
                    // Example with 3 candidates: a failure at index 0 loads index 1. A failure at
                    // index 2 moves to 3, which is not less than the size, so the last entry is
                    // reported through onError.
                    if(splashAdList.size() > splashIndex) {
                        switch (splashAdList.get(splashIndex).platform) {
                            case 1: // 穿山甲
                                // Passing this keeps later failures coming back into the same
                                // fallback logic.
                                FirstPlatformAdLoader.getInstance().loadSplashAd(splashAdList.get(splashIndex).adId, this);
                                break;
                            case 2: // 广点通
                                SecondPlatformAdLoader.getInstance().loadSplashAd(splashAdList.get(splashIndex).adId, this);
                                break;
                            case 3: // 倍孜
                                ThirdPlatformAdLoader.getInstance().loadSplashAd(splashAdList.get(splashIndex).adId, this);
                                break;
                            default:
                                // An unknown platform in the middle of the chain ends it as no
                                // fill and leaves the list in place.
                                if(splashCallback != null) {
                                    splashCallback.onNoFill();
                                }
                                break;
                        }
                    } else {
                        if(splashCallback != null) {
                            CardItemState state = splashAdList.get(splashAdList.size() - 1);
                            // onError carries the platform code as the int and the adId as the
                            // message.
                            splashCallback.onError(state.platform, state.adId);
                        }
                        splashAdList = null;
                        splashIndex = 0;
                    }
                } else { // 未开启梯度
                    // With the gradient off, the current entry's failure is final, and no other
                    // candidate is tried.
                    if(splashCallback != null && splashAdList.size() > splashIndex) {
                        splashCallback.onError(splashAdList.get(splashIndex).platform, splashAdList.get(splashIndex).adId);
                    }
                    splashAdList = null;
                    splashIndex = 0;
                }
            } else {
                // Here the list is either null, so nothing is reported, or it has one entry, which
                // is reported as failed.
                if(splashCallback != null && splashAdList != null && splashAdList.size() > splashIndex) {
                    splashCallback.onError(splashAdList.get(splashIndex).platform, splashAdList.get(splashIndex).adId);
                }
                splashAdList = null;
                splashIndex = 0;
            }
        }
        @Override
        public void onError(int code, String message) {

        }
    };
    /**
     * Callback contract between the manager and its callers. onAdLoaded receives one ad object per
     * platform, and the manager tells platforms apart by which one is non-null.
     */
    public interface SplashAdListener {
        void onAdLoaded(CSJSplashAd cjsAd, SplashAD qqAd, SplashAd beiziAd, String msg);
        void onDismiss();
        void onNoFill();
        void onError(int code, String msg);
    }
    /**
     * 获取开屏当前广告索引
     */
    public static int getSplashIndex() {
        return splashIndex;
    }
    /**
     * 设置开屏当前广告索引
     */
    public static int setSplashIndex(int splashIndex) {
        SplashAdManager.splashIndex = splashIndex;
        return splashIndex;
    }
    /**
     * 开屏当前广告索引++
     */
    public static int nextSplashIndex() {
        // Post-increment: with splashIndex 2 it returns 2 and leaves the field at 3.
        return splashIndex++;
    }
    /**
     * 获取开屏梯度策略
     */
    public static int getSplashGradient() {
        return splashGradient;
    }
    public static SplashAdListener getSplashCallback() {
        return splashCallback;
    }
    public static ArrayList getSplashAdList() {
        return splashAdList;
    }
    public static ArrayList setSplashAdList(ArrayList splashAdList) {
        SplashAdManager.splashAdList = splashAdList;
        return splashAdList;
    }
    /**
     * loadReadAds sends one of these two keys as "key", chosen by its free flag.
     */
    public static final String XXL_READ_KEY = "bkn-android-xxl-read-prd"; // 信息流阅读页
    public static final String XXL_READFREE_KEY = "bkn-android-xxl-readfree-prd"; // 信息流免费阅读页
    /**
     * Feed candidates. Unlike the splash list, this stays cached after a result, so a later
     * loadReadAds with the same mode reuses it without a new request.
     */
    public static ArrayList<CardItemState> readAdList;
    public static int readIndex = 0; // 存储阅读页广告当前索引
    /**
     * Replaced by every loadReadAds call and cleared by releaseAds.
     */
    public static ChapterAdOverlay.AdListener readCallback;
    /**
     * Releases the first two loaders and drops the read callback. The third loader and the cached
     * lists are left as they are.
     */
    public static void releaseAds() {
        FirstPlatformAdLoader.getInstance().release();
        SecondPlatformAdLoader.getInstance().release();

        readCallback = null;
    }
    /**
     * Type 1 stops the first loader and type 2 stops the second. Any other value does nothing.
     */
    public static void cancelPlatformAd(int adType) {
        if(adType == 1) {
            FirstPlatformAdLoader.getInstance().stop();
        } else if (adType == 2) {
            SecondPlatformAdLoader.getInstance().stop();
        }
    }
    public static void onSplashConfig(boolean free, SplashAdListener callback, JSONObject data) {
        loadSplash(free, callback, data);
    }
    public static void parseGlobalConfig(JSONObject data) {
        applyGlobalConfig(data);
    }
    /**
     * 获取阅读页广告数据
     */
    public static ArrayList getReadAdList() {
        return readAdList;
    }
    /**
     * 设置阅读页广告数据
     */
    public static ArrayList setReadAdList(ArrayList readAdList) {
        SplashAdManager.readAdList = readAdList;
        return readAdList;
    }
    /**
     * 获取阅读页广告当前索引
     */
    public static int getReadIndex() {
        return readIndex;
    }

    /**
     * 设置阅读页广告当前索引
     */
    public static int setReadIndex(int readIndex) {
        SplashAdManager.readIndex = readIndex;
        return readIndex;
    }
    /**
     * 阅读页广告当前索引++
     */
    public static int nextReadIndex() {
        return readIndex++;
    }
    public static ChapterAdOverlay.AdListener getShowCallback() {
        return readCallback;
    }
    public static BKNImageView createAdImageView(Context context) {
        BKNImageView imageView = new BKNImageView(context);
        // Shows the default ad drawable until something else replaces it.
        imageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.read_default_ad_image));
        // The height keeps a 1080:810 ratio to the screen width. For example, a width of 1080
        // gives 810 and a width of 720 gives 540, with integer division.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtil.getScreenWidth(),
                ScreenUtil.getScreenWidth() * 810 / 1080);
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);
        return imageView;
    }
    /**
     * 请求信息流广告数据
     */
    public static void loadReadAds(boolean free, ChapterAdOverlay.AdListener callback) {
        readCallback = callback;
        if(NetUtil.isInvalid()) {
            if(null != readCallback) {
                // With no usable network, onAdChanged(null) tells the caller there is no ad.
                readCallback.onAdChanged(null);
            }
            return;
        }
        /*
         * 上次缓存数据模式和本次需要的数据分为不一样的话，则释放原先数据
         */
        if(readAdList != null && (!freeMode || !free) && (freeMode || free)) {
            readAdList = null;
        }
        if(readAdList == null) {
            NetManager.getInstance().get(ApiUrls.AD_CONFIG, new JsonCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data, boolean isCache) {
                    parseGlobalConfig(data);
                    // A missing gradient gives 0, which turns off fallback to later feed entries.
                    gradient = data.optInt("gradient", 0);
                    JSONArray array = data.optJSONArray("codePositions");
                    // Records which key the new list came from, for the mode comparison on the
                    // next call.
                    setFreeMode(free);
                    readAdList = new ArrayList<>();
                    String adId;
                    int adPlatform;
                    if(array != null && array.length() > 0) {
                        for(int i=0;i<array.length();i++) {
                            JSONObject item = array.optJSONObject(i);
                            adId = item.optString("adId");
                            adPlatform = item.optInt("adPlatform", -1);
                            // Only type 2 entries with a positive adPlatform become feed
                            // candidates.
                            if(item.optInt("type") == 2 && adPlatform > 0) {
                                CardItemState adInfo = new CardItemState(adId, adPlatform);
                                readAdList.add(adInfo);
                            }
                        }
                    }
                    // Goes to showNextReadAd, which reports onAdChanged(null) when no entry passed
                    // the filter.
                    retryShowReadAd();
                }
            }, RequestParams.of("key", free ? XXL_READFREE_KEY : XXL_READ_KEY));
        } else {
            // Cached lists restart from entry 0 on every call, because showNextReadAd resets
            // readIndex.
            showNextReadAd();
        }

    }
    /**
     * Shared by every feed loader. Like the splash listener, it uses readIndex to tell which
     * candidate answered.
     */
    public static final ReadAdListener readAdListener = new ReadAdListener() {
        /**
         * 数据请求失败时的处理
         */
        @Override
        public void onFail() {
            if(readAdList != null && readAdList.size() != 0) {
                if(gradient == 1) { // 梯度开启
                    // Example with 3 candidates: a failure at index 2 moves to 3, which is out of
                    // range, so the last entry is passed to onAdReady.
                    nextReadIndex();
                    if(readAdList.size() > readIndex) {
                        switch (readAdList.get(readIndex).platform) {
                            case 1: // 穿山甲
                                FirstPlatformAdLoader.getInstance().loadFeedAd(readAdList.get(readIndex).adId, this);
                                break;
                            case 2: // 广点通
                                SecondPlatformAdLoader.getInstance().loadFeedAd(readAdList.get(readIndex).adId, this);
                                break;
                            case 3: // 倍孜
                                ThirdPlatformAdLoader.getInstance().loadFeedAd(readAdList.get(readIndex).adId, this);
                                break;
                            default:
                                // An unknown platform in the chain ends it as "no ad" for the
                                // caller.
                                if(readCallback != null) {
                                    readCallback.onAdChanged(null);
                                }
                                break;
                        }
                    } else {
                        if(readCallback != null) {
                            CardItemState state = readAdList.get(readAdList.size() - 1);
                            readCallback.onAdReady(state.platform, state.adId);
                        }
                        // Only the index is reset. The list stays cached, so the next request
                        // starts again from the first candidate.
                        readIndex = 0;
                    }
                } else { // 未开启梯度
                    // With the gradient off, the failing entry is reported through onAdReady, and
                    // no other candidate is tried.
                    if(readCallback != null && readAdList.size() > readIndex) {
                        readCallback.onAdReady(readAdList.get(readIndex).platform, readAdList.get(readIndex).adId);
                    }
                    readIndex = 0;
                }
            } else {
                // An empty or null list reaches here. An empty list fails the size check, so the
                // caller is not notified.
                if(readCallback != null && readAdList != null && readAdList.size() > readIndex) {
                    readCallback.onAdReady(readAdList.get(readIndex).platform, readAdList.get(readIndex).adId);
                }
                readIndex = 0;
            }
        }

        /**
         * 广告加载成功时的处理
         *
         * @param contentView 广告视图
         */
        @Override
        public void onSuccess(View contentView, boolean isVideoAd) {
            if(readAdList != null && readAdList.size() > readIndex) {
                if(readCallback != null) {
                    // It builds a new state object instead of handing out the cached entry, so the
                    // view and the video flag are never stored on the shared list.
                    CardItemState state = new CardItemState(readAdList.get(readIndex).adId, readAdList.get(readIndex).platform);
                    state.adView = contentView;
                    state.isVideoAd = isVideoAd;
                    readCallback.onAdChanged(state);
                }
                readIndex = 0;
            }
        }

        /**
         * 关闭广告
         */
        @Override
        public void onClose() {
            if(readCallback != null) {
                readCallback.onClose();
            }
        }

    };
    /**
     * It expects readAdList to be non-null, which both callers ensure. It always starts at entry 0
     * and reports onAdChanged(null) for an empty list.
     */
    public static void showNextReadAd() {
        if(readAdList.size() == 0) {
            if (null != readCallback) {
                readCallback.onAdChanged(null);
            }
            return;
        }
        readIndex = 0;
        // Loaders get readAdListener, so failures go through the fallback logic above before
        // reaching readCallback.
        switch (readAdList.get(0).platform) {
            case 1: // 穿山甲
                FirstPlatformAdLoader.getInstance().loadFeedAd(readAdList.get(0).adId, readAdListener);
                break;
            case 2: // 广点通
                SecondPlatformAdLoader.getInstance().loadFeedAd(readAdList.get(0).adId, readAdListener);
                break;
            case 3: // 倍孜
                ThirdPlatformAdLoader.getInstance().loadFeedAd(readAdList.get(0).adId, readAdListener);
                break;
            default:
                if(readCallback != null) {
                    readCallback.onAdChanged(null);
                }
                break;
        }
    }
    public static void retryShowReadAd() {
        showNextReadAd();
    }
    /**
     * 记录广告事件
     *
     * @param msg 日志文本
     */
    public static void logAdEvent(String msg) {
        // Forwards to logAdDebug.
        logAdDebug(msg);
    }
    /**
     * 展示插屏广告容器
     *
     * @param adLayout 广告容器
     */
    public static void showInterstitialAd(FrameLayout adLayout) {
    }
    public static void logAdDebug(String msg) {
    }
    /**
     * 阅读页广告回调接口定义
     */
    public interface ReadAdListener {
        void onSuccess(View contentView, boolean isVideoAd);
        void onFail();
        void onClose();
    }
    /**
     * The mode (free or not) of the cached readAdList. It is compared in loadReadAds and written
     * only through setFreeMode.
     */
    public static boolean freeMode = false;
    public static boolean adEnabled = true;
    /**
     * Platform codes from the config. The splash and feed switches use the equal literals 1, 2 and
     * 3.
     */
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    public static final int TYPE_THIRD = 3;
    /**
     * The six interval fields hold defaults until loadLocalConfig or applyGlobalConfig overwrite
     * them. Fields prefixed "free" are used when the free flag is set.
     */
    public static int chapterSpace = 4;
    public static int pageSpace = 4;
    public static int wordSpace = 1000;
    public static int freeChapterSpace = 4;
    public static int freePageSpace = 4;
    public static int freeWordSpace = 1000;
    /**
     * applyGlobalConfig clamps this to 0..100.
     */
    public static int showOdds = 100;
    /**
     * Gradient for the feed flow. Only 1 enables fallback in readAdListener.
     */
    public static int gradient; // 存储信息流广告梯度策略
    /**
     * 从本地偏好读取阅读页广告间隔配置
     */
    public static void loadLocalConfig() {
        chapterSpace = PrefKeys.readConfigPrefs.getInt("READ_CONFIG_AD_CHAPTER_COUNT", chapterSpace);
        pageSpace = PrefKeys.readConfigPrefs.getInt("READ_CONFIG_AD_PAGE_COUNT", pageSpace);
        wordSpace = PrefKeys.readConfigPrefs.getInt("READ_CONFIG_AD_WORD_COUNT", wordSpace);
        freeChapterSpace = PrefKeys.readConfigPrefs.getInt("READ_CONFIG_AD_CHAPTER_FREE_COUNT", freeChapterSpace);
        freePageSpace = PrefKeys.readConfigPrefs.getInt("READ_CONFIG_AD_PAGE_FREE_COUNT", freePageSpace);
        freeWordSpace = PrefKeys.readConfigPrefs.getInt("READ_CONFIG_AD_WORD_FREE_COUNT", freeWordSpace);
    }
    /**
     * Preloads interstitial candidates with no caller callback. The outcome is visible only
     * through readFreeAdList entries and interstitialPending.
     */
    public static void loadReadFreeAds(boolean free) {
        if(NetUtil.isInvalid()) {
            return;
        }
        // While a config request is in flight, more calls return at once, even with a different
        // free flag.
        if(cpRequest != null) {
            return;
        }
        cpRequest = NetManager.getInstance().get(ApiUrls.AD_CONFIG, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                // Cleared in both callbacks so the next call can send a new request.
                cpRequest = null;
                parseGlobalConfig(data);
                setCpGradient(data.optInt("gradient"));
                JSONArray array = data.optJSONArray("codePositions");
                // Replaces any earlier list, including entries already marked as loaded.
                readFreeAdList = new ArrayList<>();
                String adId;
                int adPlatform;
                if(array != null && array.length() > 0) {
                    for(int i=0;i<array.length();i++) {
                        JSONObject item = array.optJSONObject(i);
                        adId = item.optString("adId");
                        adPlatform = item.optInt("adPlatform", -1);
                        // Only type 3 entries with a positive adPlatform are interstitial
                        // candidates.
                        if(item.optInt("type") == 3 && adPlatform > 0) {
                            CardItemState adInfo = new CardItemState(adId, adPlatform);
                            readFreeAdList.add(adInfo);
                        }
                    }
                }
                if(readFreeAdList.size() > 0) {
                    readFreeIndex = 0;
                    // Only TYPE_FIRST and TYPE_SECOND start a load. With any other first platform,
                    // nothing loads and interstitialPending is not changed.
                    switch (readFreeAdList.get(0).platform) {
                        case TYPE_FIRST:
                            FirstPlatformAdLoader.getInstance().loadInterstitialAd(readFreeAdList.get(0).adId, cpListener);
                            break;
                        case TYPE_SECOND:
                            SecondPlatformAdLoader.getInstance().loadInterstitialAd(readFreeAdList.get(0).adId, cpListener);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onFail(NetException e) {
                cpRequest = null;
            }
        }, RequestParams.of("key", free ? CP_READFREE_KEY : CP_READ_KEY));
    }
    /**
     * 按章节间隔判断是否展示插屏
     */
    public static void showInterstitialIfNeeded(boolean free, int chapterIndex, FrameLayout adLayout) {
        // Example with chapterSpace 4: chapter indexes 0, 4 and 8 show an interstitial, while 1, 2
        // and 3 do not.
        if(chapterIndex % (free ? freeChapterSpace : chapterSpace) == 0) {
            showInterstitial(free, adLayout);
        }
    }
    /**
     * The parameter freeMode hides the static field of the same name. It only picks the key for
     * the next preload.
     */
    public static void showInterstitial(boolean freeMode, FrameLayout adLayout) {
        if(readFreeAdList != null) {
            // Starts as true, so when no entry is marked loaded the container is still shown.
            boolean isSuccess = true;
            for(int i=0;i<readFreeAdList.size();i++) {
                // Only the first loaded entry is tried. The break after the switch stops the scan
                // there.
                if (readFreeAdList.get(i).loaded) { // 第一个已加载的插屏
                    switch (readFreeAdList.get(i).platform) {
                        case 1: // 穿山甲
                            logAdDebug("穿山甲广告id:" + readFreeAdList.get(i).adId);
                            isSuccess = FirstPlatformAdLoader.getInstance().showInterstitialAd();
                            if(!isSuccess) {
                                logReadPageAdShow("穿山甲", "插屏", readFreeAdList.get(i).adId, false);
                            }
                            break;
                        case 2: // 广点通
                            logAdDebug("广点通广告id:" + readFreeAdList.get(i).adId);
                            isSuccess = SecondPlatformAdLoader.getInstance().showInterstitialAd();
                            if(!isSuccess) {
                                logReadPageAdShow("广点通", "插屏", readFreeAdList.get(i).adId, false);
                            }
                            break;
                        default:
                            // A loaded entry with an unknown platform counts as a failed show, so
                            // the container stays hidden.
                            isSuccess = false;
                            break;
                    }
                    break;
                }
            }
            if(isSuccess) {
                showInterstitialAd(adLayout);
            }
        } else {
            showInterstitialAd(adLayout);
        }
        // After any attempt, the list is dropped, the pending flag is cleared and a fresh preload
        // starts. Each interstitial is therefore used at most once.
        readFreeAdList = null;
        interstitialPending = false;
        loadReadFreeAds(freeMode);
    }
    public static boolean setFreeMode(boolean freeMode) {
        SplashAdManager.freeMode = freeMode;
        return freeMode;
    }
    /**
     * 插屏广告位key
     */
    public static final String CP_READ_KEY = "bkn-android-cp-read-prd"; // 插屏
    public static final String CP_READFREE_KEY = "bkn-android-cp-readfree-prd"; // 插屏
    /**
     * Interstitial candidates. cpListener sets the loaded flag, and showInterstitial reads it.
     */
    public static ArrayList<CardItemState> readFreeAdList;

    /**
     * Set to true when an interstitial load succeeds and set to false by showInterstitial.
     * isInterstitialIdle returns its negation.
     */
    public static boolean interstitialPending;
    public static boolean setInterstitialPending(boolean interstitialPending) {
        SplashAdManager.interstitialPending = interstitialPending;
        return interstitialPending;
    }
    /**
     * 获取插屏当前广告索引
     */
    public static int getReadFreeIndex() {
        return readFreeIndex;
    }
    /**
     * 设置插屏当前广告索引
     */
    public static int setReadFreeIndex(int readFreeIndex) {
        SplashAdManager.readFreeIndex = readFreeIndex;
        return readFreeIndex;
    }
    /**
     * 插屏当前广告索引++
     */
    public static int nextReadFreeIndex() {
        // Post-increment: it returns the old value and moves the field forward by one.
        return readFreeIndex++;
    }
    /**
     * 获取插屏广告数据
     */
    public static ArrayList getReadFreeAdList() {
        return readFreeAdList;
    }
    /**
     * 设置插屏广告数据
     */
    public static ArrayList setReadFreeAdList(ArrayList readFreeAdList) {
        SplashAdManager.readFreeAdList = readFreeAdList;
        return readFreeAdList;
    }
    /**
     * Shared by the interstitial loaders. It marks the candidate at readFreeIndex as loaded or
     * falls back to the next one.
     */
    public static final CpAdListener cpListener = new CpAdListener() {
        @Override
        public void onLoaded() {
            interstitialPending = true; // 插屏已加载
            if(readFreeAdList != null && readFreeAdList.size() > readFreeIndex) {
                // The show step scans these loaded flags rather than readFreeIndex, so the index
                // can go back to 0 right after.
                readFreeAdList.get(readFreeIndex).loaded = true;
            }
            readFreeIndex = 0;
        }
        @Override
        public void onFail() {
            // With a single candidate, or with cpGradient other than 1, the list is dropped.
            // showInterstitial then finds it null and shows the container without an SDK ad.
            if(readFreeAdList != null && readFreeAdList.size() != 1) {
                if(cpGradient == 1) { // 开启梯度
                    nextReadFreeIndex();
                    // Example with 2 candidates: a failure at index 0 loads index 1, and a failure
                    // at index 1 moves to 2, which drops the list.
                    if(readFreeAdList.size() > readFreeIndex) {
                        switch (readFreeAdList.get(readFreeIndex).platform) {
                            case TYPE_FIRST:
                                FirstPlatformAdLoader.getInstance().loadInterstitialAd(readFreeAdList.get(readFreeIndex).adId, this);
                                break;
                            case TYPE_SECOND:
                                SecondPlatformAdLoader.getInstance().loadInterstitialAd(readFreeAdList.get(readFreeIndex).adId, this);
                                break;
                            // An unknown platform in the chain stops the loading but keeps the
                            // list and index.
                            default:
                                break;
                        }
                    } else {
                        readFreeAdList = null;
                        readFreeIndex = 0;
                    }
                } else {
                    readFreeAdList = null;
                    readFreeIndex = 0;
                }
            } else {
                readFreeAdList = null;
                readFreeIndex = 0;
            }
        }
    };
    /**
     * 插屏广告回调接口定义
     */
    public interface CpAdListener {
        void onLoaded();
        void onFail();
    }
    /**
     * Gradient for the interstitial flow. Only 1 enables fallback.
     */
    public static int cpGradient = 0;

    /**
     * Non-null while an interstitial config request is in flight. loadReadFreeAds uses this as its
     * guard against duplicate requests.
     */
    public static AbsNetHelper.RequestTask cpRequest;
    public static int getCpGradient() {
        return cpGradient;
    }
    public static int setCpGradient(int cpGradient) {
        SplashAdManager.cpGradient = cpGradient;
        return cpGradient;
    }
    /**
     * 获取插屏广告回调
     */
    public static CpAdListener getCpListener() {
        return cpListener;
    }
    public static AbsNetHelper.RequestTask setCpRequest(AbsNetHelper.RequestTask cpRequest) {
        SplashAdManager.cpRequest = cpRequest;
        return cpRequest;
    }
    public static boolean isInterstitialIdle() {
        return !interstitialPending;
    }

    public static int readFreeIndex;
    /**
     * 应用服务端返回的广告间隔配置，并同步到本地偏好
     *
     * @param data 服务端返回的配置数据
     */
    public static void applyGlobalConfig(JSONObject data) {
        // 读取服务端返回的章节/页/word间隔配置
        JSONObject global = data.optJSONObject("global");
        if(global != null) {
            // 章节最小间隔为1，页最小间隔为2
            chapterSpace = Math.max(global.optInt("chapterSpace", chapterSpace), 1);
            pageSpace = Math.max(global.optInt("pageSpace", pageSpace), 2);
            // word间隔：无下限限制，直接取有效值
            wordSpace = global.optInt("wordSpace", wordSpace);

            // 写入本地持久化存储（阅读页配置偏好）
            PrefKeys.readConfigPrefs.putInt("READ_CONFIG_AD_CHAPTER_COUNT", chapterSpace);
            PrefKeys.readConfigPrefs.putInt("READ_CONFIG_AD_PAGE_COUNT", pageSpace);
            PrefKeys.readConfigPrefs.putInt("READ_CONFIG_AD_WORD_COUNT", wordSpace);

            // 同上（免费模式间隔，逻辑一致）
            freeChapterSpace = Math.max(global.optInt("freeChapterSpace", freeChapterSpace), 1);
            freePageSpace = Math.max(global.optInt("freePageSpace", freePageSpace), 2);
            freeWordSpace = global.optInt("freeWordSpace", freeWordSpace);
            // 写入本地持久化存储(免费模式配置偏好)
            PrefKeys.readConfigPrefs.putInt("READ_CONFIG_AD_CHAPTER_FREE_COUNT", freeChapterSpace);
            PrefKeys.readConfigPrefs.putInt("READ_CONFIG_AD_PAGE_FREE_COUNT", freePageSpace);
            PrefKeys.readConfigPrefs.putInt("READ_CONFIG_AD_WORD_FREE_COUNT", freeWordSpace);
        }

        // The field is assigned inside the expression and then clamped. Example: cdShowOdds 150
        // becomes 100, -5 becomes 0, and a missing key keeps the previous value.
        showOdds = Math.max(showOdds = data.optInt("cdShowOdds", showOdds), 0);
        showOdds = Math.min(showOdds, 100);
    }

    /**
     * requestRewardAd sends this as "key" to get the rewarded-video config.
     */
    public static final String TASK_KEY = "bkn-android-jlsp-task-prd"; // 激励视频任务
    /**
     * Candidates for the current reward request. The list is cleared after a show or a final
     * failure.
     */
    public static ArrayList<CardItemState> taskAdList;
    public static int taskIndex; // 存储任务广告当前索引
    /**
     * Held so the loading dialog's cancel action can abort the config request. Both callbacks set
     * it back to null.
     */
    public static AbsNetHelper.RequestTask taskRequest;

    /**
     * The entry id given to requestRewardAd. Fallback loads use it in the extra, and
     * reportAdTransaction sends it as "origin".
     */
    public static int adScene; // 存储广告场景
    /**
     * Gradient for the rewarded flow. Only 1 lets a failed candidate fall through to the next.
     */
    public static int taskGradient; // 存储激励广告梯度策略
    public static int getAdScene() {
        return adScene;
    }
    public static int setAdScene(int adScene) {
        SplashAdManager.adScene = adScene;
        return adScene;
    }
    public static ArrayList getTaskAdList() {
        return taskAdList;
    }
    public static ArrayList setTaskAdList(ArrayList taskAdList) {
        SplashAdManager.taskAdList = taskAdList;
        return taskAdList;
    }
    public static void logBonusVideoAd(String adType, String adCode, boolean isShow) {
        logBonusVideoAdShow(adType, adCode, isShow);
    }
    public static void logReadPageAdShow(String adType, String adPosition, String adCode, boolean isShow) {
        // Logged with the position name, the ad code and whether it was shown. The loaders report
        // failed interstitial shows here.
        StatUtil.onEvent("readPage_ADshow", "ADType", adType, "ADPosition", adPosition, "ADCode", adCode, "isShow", isShow,
                "umengEventId", "readPage_ADshow");
    }
    public static void logBonusVideoAdShow(String adType, String adCode, boolean isShow) {
        StatUtil.onEvent("bonusVideo_ADshow", "ADType", adType, "ADCode", adCode, "isShow", isShow,
                "umengEventId", "bonusVideo_ADshow");
    }
    /**
     * Set by loadSplashAd. It is 0 until the first splash request.
     */
    public static long requestTime = 0L;
    private static final String KEY_LOG_MESSAGE = "logMessage";
    public static void logSend(String logMessage) {
        StatUtil.onEvent("log_send", KEY_LOG_MESSAGE, logMessage);
    }
    public static void logAdResult(boolean isSuccess) {
        // The message is the elapsed time since requestTime. For example, a result 350 ms after
        // loadSplashAd logs "350" followed by the millisecond unit.
        StatUtil.onEvent("log_send",
                "result", isSuccess ? "成功" : "失败",
                "logType", "AD",
                KEY_LOG_MESSAGE, (System.currentTimeMillis() - requestTime) + "毫秒");
    }
    public static int getTaskGradient() {
        return taskGradient;
    }
    public static int setTaskGradient(int taskGradient) {
        SplashAdManager.taskGradient = taskGradient;
        return taskGradient;
    }
    public static String buildExtra(String adCode, int adType) {
        return buildAdExtra(adCode, adType);
    }
    /**
     * 获取任务广告当前索引
     *
     * @return int
     */
    public static int getTaskIndex() {
        return taskIndex;
    }
    /**
     * 设置任务广告当前索引
     *
     * @param taskIndex 索引值
     * @return int 设置后的索引值
     */
    public static int setTaskIndex(int taskIndex) {
        SplashAdManager.taskIndex = taskIndex;
        return taskIndex;
    }
    /**
     * 任务广告当前索引++
     *
     * @return int 递增前的索引值
     */
    public static int nextTaskIndex() {
        return taskIndex++;
    }
    /**
     * 获取任务广告请求对象
     *
     * @return 请求对象
     */
    public static AbsNetHelper.RequestTask getTaskRequest() {
        return taskRequest;
    }
    /**
     * 设置任务广告请求对象
     *
     * @param taskRequest 请求对象
     * @return 设置后的请求对象
     */
    public static AbsNetHelper.RequestTask setTaskRequest(AbsNetHelper.RequestTask taskRequest) {
        SplashAdManager.taskRequest = taskRequest;
        return taskRequest;
    }
    public static RewardAdListener getTaskAdListener() {
        return taskAdListener;
    }
    /**
     * Shared by the rewarded loaders. Each final outcome hides the loading dialog and clears
     * taskAdList and taskIndex.
     */
    public static final RewardAdListener taskAdListener = new RewardAdListener() {
        @Override
        public void onFail() {
            // A null or single-entry list has no fallback, even with the gradient on, so the
            // request ends with the "wait for next ad" toast.
            if(taskAdList == null || taskAdList.size() == 1) {
                ToastUtil.showToast(ResourceUtil.getString(R.string.wait_for_next_ad));
                ToastUtil.hideLoading();
                if(taskAdList != null && taskAdList.size() > taskIndex) {
                    // Any platform other than TYPE_FIRST is logged with the second platform's
                    // label.
                    logBonusVideoAd(taskAdList.get(taskIndex).platform == TYPE_FIRST ? "穿山甲" : "广点通", taskAdList.get(taskIndex).adId, false);
                }
                taskAdList = null;
                taskIndex = 0;
                return;
            }
            if(taskGradient == 1) { // 开启梯度
                // Example with 2 candidates: a failure at index 0 loads index 1, and a failure at
                // index 1 moves to 2, which ends the request.
                nextTaskIndex();
                if(taskAdList.size() > taskIndex) {
                    switch(taskAdList.get(taskIndex).platform) {
                        // The original adType is out of reach here, so fallback loads build the
                        // extra from the stored adScene.
                        case 1: FirstPlatformAdLoader.getInstance().loadRewardAd(taskAdList.get(taskIndex).adId, buildAdExtra(taskAdList.get(taskIndex).adId, adScene), this); break; // 穿山甲
                        case 2: SecondPlatformAdLoader.getInstance().loadRewardAd(taskAdList.get(taskIndex).adId, buildAdExtra(taskAdList.get(taskIndex).adId, adScene), this); break; // 广点通
                        default: break;
                    }
                } else {
                    ToastUtil.hideLoading();
                    ToastUtil.showToast(ResourceUtil.getString(R.string.wait_for_next_ad));
                    if(taskAdList != null) {
                        CardItemState adInfo = taskAdList.get(taskAdList.size()-1);
                        logBonusVideoAd(adInfo.platform == TYPE_FIRST ? "穿山甲" : "广点通", adInfo.adId, false);
                    }
                    taskAdList = null;
                    taskIndex = 0;
                }
            } else { // 未开启梯度
                ToastUtil.hideLoading();
                ToastUtil.showToast(ResourceUtil.getString(R.string.wait_for_next_ad));
                if(taskAdList != null && taskAdList.size() > taskIndex) {
                    logBonusVideoAd(taskAdList.get(taskIndex).platform == TYPE_FIRST ? "穿山甲" : "广点通", taskAdList.get(taskIndex).adId, false);
                }
                taskAdList = null;
                taskIndex = 0;
            }
        }
        @Override
        public void onReward(String transId) {
            // Without a transaction id from the SDK, one is formed from the session id plus the
            // current time in milliseconds and reported the same way.
            if(TextUtils.isEmpty(transId)) {
                // 无transId时本地生成一个
                transId = AppInfo.getSessionId() + System.currentTimeMillis();
                reportAdTransaction(transId);
            } else {
                reportAdTransaction(transId);
            }
        }
        @Override
        public void onShow() {
            // Logs the shown candidate for debugging and statistics before the list is cleared.
            if(taskAdList != null && taskAdList.size() > taskIndex) {
                logAdEvent((taskAdList.get(taskIndex).platform == TYPE_FIRST ? "穿山甲广告id:" : "广点通广告id:") + taskAdList.get(taskIndex).adId);
                logBonusVideoAd(taskAdList.get(taskIndex).platform == TYPE_FIRST ? "穿山甲" : "广点通", taskAdList.get(taskIndex).adId, true);
            }
            ToastUtil.hideLoading();
            // Clearing here lets the next requestRewardAd start a fresh list. The timestamp below
            // starts the 60-second cooldown.
            taskAdList = null;
            taskIndex = 0;
            // 记录广告展示时间戳，用于后续冷却判断
            lastRewardTime = System.currentTimeMillis();
        }
    };
    /**
     * Implemented by taskAdListener. The loaders call onShow, onReward and onFail.
     */
    public interface RewardAdListener {
        void onShow(); void onReward(String transId); void onFail();
    }

    /**
     * At 0 the elapsed time is the whole clock value, so the first request always passes the
     * cooldown.
     */
    public static long lastRewardTime = 0;
    /**
     * 请求激励广告
     * 流程：网络校验 -> 登录校验 -> 每日广告次数限制 -> 冷却时间检查 -> 发起广告请求
     *
     * @param adType 激励入口标识，用于埋点与上报
     */
    public static void requestRewardAd(int adType) {
        /*
         * 1. 网络可用性校验
         * 无网络时直接提示并终止，避免无效请求
         */
        if(NetUtil.isInvalid()) {
            ToastUtil.showToast(ResourceUtil.getString(R.string.common_net_error));
            return;
        }

        /*
         * 2. 用户登录校验
         */
        if(!LoginChecker.checkLogin()) {
            return;
        }

        /*
         * 3. 每日广告次数限制校验
         * dailyAdBalance 是服务端返回的当日剩余广告可观看次数，为0表示今日已用完
         */
        if(dailyAdBalance == 0) {
            ToastUtil.showToast(ResourceUtil.getString(R.string.reward_no_chance));
            return;
        }

        /*
         * 4. 广告间隔冷却校验
         * 计算距离上次广告展示已过去的时长，不足60秒则提示用户等待
         */
        int cooldown = (int) (60L - (System.currentTimeMillis() - lastRewardTime) / 1000L);
        // Integer division rounds the elapsed seconds down. Example: 15,500 ms since the last show
        // gives 15 s, so the toast asks for 45 more seconds. After 60,000 ms or more, cooldown is
        // 0 or less and the request goes ahead.
        if(cooldown > 0) {
            ToastUtil.showToast(ResourceUtil.getString(R.string.wait_few_seconds_for_show_ad, cooldown));
            return;
        }

        /*
         * 5. 显示加载提示，取消时中止请求
         */
        ToastUtil.showLoading(ResourceUtil.getString(R.string.wait_for_show_ad), new Runnable() {
            @Override
            public void run() {
                // Runs when the loading prompt is cancelled. It only has an effect while the
                // config request is in flight, because both callbacks null taskRequest.
                if(null != getTaskRequest()) {
                    getTaskRequest().cancel();
                    setTaskRequest(null); // 清除请求引用
                }
            }
        });

        /*
         * 6. 发起广告配置请求
         */
        taskRequest = NetManager.getInstance().get(ApiUrls.AD_CONFIG, new JsonCallback<JSONObject>() {
            @Override
            public void onFail(NetException exception) {
                // 401 以外的错误统一提示
                taskRequest = null;
                // A 401 gets no toast here, but the loading prompt is hidden in every case.
                if (exception.code != 401) ToastUtil.showToast(ResourceUtil.getString(R.string.wait_for_next_ad));
                ToastUtil.hideLoading();
            }

            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                /*
                 * 7.1 服务端返回的关键字段：
                 * codePositions: [{"adId":"xxx", "adPlatform":1, "type":1}, ...]
                 *     adId:        广告位标识
                 *     adPlatform:  广告平台类型，1=穿山甲，2=广点通
                 *     type:        广告业务类型，1=激励广告，其他值过滤
                 */
                taskRequest = null; // 清除请求引用
                // Interval settings are refreshed from this response too, as in the other flows.
                parseGlobalConfig(data);
                // A missing gradient gives 0, which disables fallback for this request.
                taskGradient = data.optInt("gradient");
                JSONArray array = data.optJSONArray("codePositions");
                taskAdList = new ArrayList<>();
                String adId;
                int adPlatform;
                if(array != null && array.length() > 0) {
                    for(int i=0;i<array.length();i++) {
                        JSONObject item = array.optJSONObject(i);
                        adId = item.optString("adId");
                        adPlatform = item.optInt("adPlatform", -1);
                        if(item.optInt("type") == 1 && adPlatform > 0) {
                            CardItemState adInfo = new CardItemState(adId, adPlatform);
                            taskAdList.add(adInfo);
                        }
                    }
                }
                // An empty candidate list ends the request without calling any loader.
                if(taskAdList.size() == 0) {
                    ToastUtil.showToast(ResourceUtil.getString(R.string.wait_for_next_ad));
                    ToastUtil.hideLoading();
                    return;
                }
                // Set only once there is a candidate, so failed or empty requests leave the
                // previous scene in place.
                adScene = adType;
                /*
                 * 7.2 从第一个广告位开始加载
                 */
                taskIndex = 0;
                switch (taskAdList.get(0).platform) {
                    case 1: // 穿山甲
                        FirstPlatformAdLoader.getInstance().loadRewardAd(taskAdList.get(0).adId, buildAdExtra(taskAdList.get(0).adId, adType), taskAdListener);
                        break;
                    case 2: // 广点通
                        SecondPlatformAdLoader.getInstance().loadRewardAd(taskAdList.get(0).adId, buildAdExtra(taskAdList.get(0).adId, adType), taskAdListener);
                        break;
                    default:
                        break;
                }
            }
        }, RequestParams.of("key", TASK_KEY));
    }

    /**
     * Starts at 10 until fetchAdBalance or reportAdTransaction overwrite it. A response without
     * "dayAdBalance" sets 0, which blocks requestRewardAd.
     */
    public static int dailyAdBalance = 10; // 存储每日剩余广告次数
    public static void fetchAdBalance() {
        NetManager.getInstance().request(ApiUrls.AD_BALANCE, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                // The balance update, the event and the setLoginType call are the same as in
                // reportAdTransaction.
                dailyAdBalance = data.optInt("dayAdBalance", 0);
                ToastUtil.sendEvent(1013);
                UserHelper.setLoginType(data.optInt("readCouponAmount", -1));
            }
        });
    }
    /** 阅读页插页广告曝光位置统计 (1 穿山甲, 2 广点通) */
    public static void reportPageAdPosition(int position) {
        // Sends the given position number as "ADPosition" with the same event name in both the
        // name and the id fields.
        StatUtil.onEvent("readPage_ADposition", "ADPosition", position, "umengEventId", "readPage_ADposition");
    }
    /**
     * Sends the scene and the transaction id to the reward callback endpoint. The response
     * refreshes dailyAdBalance the same way fetchAdBalance does.
     */
    public static void reportAdTransaction(String transId) {
        // 上报激励广告交易id
        NetManager.getInstance().post(ApiUrls.AD_REWARD_CALLBACK, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                dailyAdBalance = data.optInt("dayAdBalance", 0);
                ToastUtil.sendEvent(1013);
                UserHelper.setLoginType(data.optInt("readCouponAmount", -1));
            }
        }, RequestParams.of("origin", String.valueOf(adScene)), RequestParams.of("transId", transId));
    }
    /**
     * 组装激励广告的extra参数
     */
    public static String buildAdExtra(String adid, int adType) {
        // Joins six fields with "|" and URL-encodes the result under "extra". Example: adid "A"
        // with adType 3 gives "A|3|" followed by the channel, version, platform id and encoded
        // device model, before encoding.
        JSONObject object = new JSONObject();
        try {
            object.put("extra", AppInfo.encodeUrl(adid + "|" + adType + "|" + AppInfo.getChannel() + "|" + AppInfo.getAppVersion() + "|" + AppInfo.getPlatformId() + "|" + AppInfo.getEncodedDeviceModel()));
        } catch (JSONException e) {
            // If put fails, the exception is printed and the object is returned without "extra",
            // as "{}".
            e.printStackTrace();
        }
        return object.toString();
    }
}
