/*
 * Constant credentials for the push SDK and the vendor push channels;
 * PushManager.registerVendorChannels reads the Xiaomi, OPPO and Meizu pairs.
 */
package app.notify;

/**
 * 友盟推送配置
 */
public class UmengConfig {
    
    // 友盟应用配置
    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    /**
     * Each vendor pair must come from that vendor's console for the same app package, or that
     * channel fails to register.
     */
    public static final String UMENG_MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
    public static final String UMENG_CHANNEL = "Umeng";
    
    // 厂商推送配置
    // 小米推送配置
    public static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
    public static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";
    
    // OPPO推送配置
    public static final String OPPO_APP_KEY = "YOUR_OPPO_APP_KEY";
    public static final String OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET";
    
    // 魅族推送配置
    public static final String MEIZU_APP_ID = "YOUR_MEIZU_APP_ID";
    public static final String MEIZU_APP_KEY = "YOUR_MEIZU_APP_KEY";
}
