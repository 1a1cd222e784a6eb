/*
 * Binds BasePrefs to the system.normal store and also offers its own holder-based singleton.
 */
package app.prefs;

/**
 * 全局通用配置类
 */
public class SystemNormalPrefs extends BasePrefs {
    /**
     * 软键盘高度:横屏
     */
    public static final String keyboardHeightLandscapeKey = "SP_KEY_KEYBOARD_HEIGHT_LANDSCAPE";

    /**
     * 软键盘高度:竖屏
     */
    public static final String keyboardHeightPortraitKey = "SP_KEY_KEYBOARD_HEIGHT_PORTRAIT";

    @Override
    public String getStoreName() {
        return "system.normal";
    }

    /**
     * 惰性单例
     */
    public static class InstanceHolder {
        /**
         * Created when getInstance is first called. It is a different object from
         * PrefKeys.systemNormalPrefs but uses the same store.
         */
        public static final SystemNormalPrefs instance = new SystemNormalPrefs();
    }

    public static SystemNormalPrefs getInstance() {
        return InstanceHolder.instance;
    }

}
