/*
 * Keeps the reader's general preferences as static fields: page-turn mode, brightness, night mode,
 * background colour, paragraph switches, pre-cache counts and similar. loadConfig fills them from
 * PrefKeys.readConfigPrefs, first delegating font and spacing to LineSpaceSettings.load, and it
 * must run before the getters return saved values. Most setters compare the new value with the
 * current field and, only on a change, update it and write the same key loadConfig reads,
 * returning whether anything changed. Colour and size constants are resolved from resources once,
 * when the class is initialised, and the methods taking ThemeSettings let an active theme override
 * several of them.
 */
package reader.overlay;

import app.prefs.PrefKeys;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import engine.ReadContext;

import res.Dimens;

/**
 * 控制阅读设置：字体、行间距、夜间模式等等
 */
public class ReadSettings {
    // 翻页效果
    public static final int PAGE_TURN_MODE_COVER = 1;
    /**
     * Default for pageTurnMode in loadConfig; a non-zero mode from ReadContext still takes
     * precedence in getPageTurnModeOrDefault.
     */
    public static final int PAGE_TURN_MODE_SCROLL = 2;

    // 亮度
    public static float brightness;
    /**
     * True means follow the system brightness; brightness then keeps the last manual value, which
     * setBrightnessWithSystem does not clear.
     */
    public static boolean autoBrightness;

    // 是否夜间模式
    public static boolean nightMode;

    // 翻页模式
    public static int pageTurnMode;

    /**
     * Resolved through ResourceUtil when the class is first loaded, so this and the other resource
     * constants stay fixed afterwards.
     */
    public static final int NIGHT_BG_COLOR = ResourceUtil.getColor(R.color.Reading_Bg_ContainerNight);
    /**
     * Same value as NIGHT_BG_COLOR, so a bgColor equal to one also equals the other.
     */
    public static final int DARK_BG_COLOR = NIGHT_BG_COLOR;
    public static final int GREEN_BG_COLOR = ResourceUtil.getColor(R.color.Reading_Bg_ContainerGreen);
    public static final int BROWN_BG_COLOR = ResourceUtil.getColor(R.color.Reading_Bg_ContainerBrown);
    public static final int DEFAULT_BG_COLOR = ResourceUtil.getColor(R.color.Reading_Bg_ContainerDefault);

    // 背景颜色
    public static int bgColor;

    public static final int BG_COLOR_ALT = Dimens.COLOR_BG_ALT;
    public static final int TEXT_COLOR_80 = ResourceUtil.getColor(R.color.Reading_Text_80);
    public static final int TEXT_COLOR_80_NIGHT = ResourceUtil.getColor(R.color.Reading_Text_80_night);
    public static final int TEXT_COLOR_40 = ResourceUtil.getColor(R.color.Reading_Text_40);
    public static final int TEXT_COLOR_40_NIGHT = ResourceUtil.getColor(R.color.Reading_Text_40_night);
    public static final int DEFAULT_TEXT_COLOR = Dimens.COLOR_TEXT_DEFAULT;

    public static final int TITLEBAR_HEIGHT = ResourceUtil.getDimen(R.dimen.titlebar_height);

    public static final int DP_32 = ResourceUtil.getDimen(R.dimen.dp_32);

    public static final int DP_40 = ResourceUtil.getDimen(R.dimen.dp_40);

    public static final int BOTTOM_MARGIN = DP_40;

    public static final int HIGHLIGHT_BG_COLOR = ResourceUtil.getColor(R.color.Reading_Bg_HighLight);

    public static final int HIGHLIGHT_BG_COLOR_NIGHT = ResourceUtil.getColor(R.color.Reading_Bg_HighLight_night);

    public static final int TTS_HIGHLIGHT_BG_COLOR = ResourceUtil.getColor(R.color.Reading_Bg_TTSHighLight);

    public static final int TTS_HIGHLIGHT_BG_COLOR_NIGHT = ResourceUtil.getColor(R.color.Reading_Bg_TTSHighLight_night);
    /////////////////////////////////////////////////////////////////////////////////

    public static int paragraphIndentWordCount; // 段落缩进字数
    public static int screenLightTime; // 息屏常亮，默认为0
    public static int preCacheCount; // 预下载章节数
    public static int preCacheCountForFee; // 预下载收费章节数


    // 音量键翻页
    public static boolean volumeTurnPage;

    // 点击左边翻下一页
    public static boolean gotoNextPageByClickLeft;

    /**
     * Loaded as true when no value is saved; changed only through setParagraphUgcSwitch.
     */
    public static boolean paragraphUgcSwitch;

    /**
     * Loaded as true when no value is saved; its setter ignores an unchanged value and returns
     * nothing.
     */
    public static boolean paragraphAnimatorSwitch;

    /**
     * Set only by markParagraphAnimatorShown and never reset to false in this class; loaded as
     * false when absent.
     */
    public static boolean paragraphAnimatorShown;


    public static boolean setGotoNextPageByClickLeft(boolean next) {
        if (gotoNextPageByClickLeft == next) {
            return false;
        } else {
            gotoNextPageByClickLeft = next;
            PrefKeys.readConfigPrefs.putBoolean("READ_CONFIG_GOTO_NEXT_PAGE_BY_CLICK_LEFT", next);
            return true;
        }
    }

    /**
     * nightMode is stored apart from bgColor, so switching it leaves the saved background colour
     * as it was.
     */
    public static boolean setNightMode(boolean night) {
        if (nightMode == night) {
            return false;
        } else {
            nightMode = night;
            PrefKeys.readConfigPrefs.putBoolean("READ_CONFIG_NIGHT_MODE", nightMode);
            return true;
        }
    }

    /**
     * Any int is stored without a range check; isSimulationPageTurn compares the effective mode
     * with 3.
     */
    public static boolean setPageTurnMode(int mode) {
        if (mode == pageTurnMode) {
            return false;
        }

        pageTurnMode = mode;
        PrefKeys.readConfigPrefs.putInt("READ_CONFIG_PAGE_TURN_MODE", pageTurnMode);
        return true;
    }


    /**
     * Unlike the other toggles, reports nothing back to the caller.
     */
    public static void setParagraphAnimatorSwitch(boolean mParagraphAnimatorSwitch) {
        if (mParagraphAnimatorSwitch == paragraphAnimatorSwitch) {
            return;
        }
        paragraphAnimatorSwitch = mParagraphAnimatorSwitch;
        PrefKeys.readConfigPrefs.putBoolean("READ_CONFIG_PARAGRAPH_ANIMATOR_SWITCH", paragraphAnimatorSwitch);
    }

    /**
     * Writes the pref on every call, even when the flag is already true.
     */
    public static void markParagraphAnimatorShown() {
        paragraphAnimatorShown = true;
        PrefKeys.readConfigPrefs.putBoolean("READ_CONFIG_PARAGRAPH_ANIMATOR_SWITCH_HAS_SHOW", paragraphAnimatorShown);
    }

    public static boolean setParagraphIndentWordCount(int wordCount) {
        if (paragraphIndentWordCount == wordCount) {
            return false;
        }
        paragraphIndentWordCount = wordCount;
        PrefKeys.readConfigPrefs.putInt("READ_CONFIG_PARAGRAPH_INDENT_WORD_COUNT", paragraphIndentWordCount);
        return true;
    }

    public static boolean setScreenLightTime(int lightTime) {
        if (screenLightTime == lightTime) {
            return false;
        }
        screenLightTime = lightTime;
        PrefKeys.readConfigPrefs.putInt("READ_CONFIG_SCREEN_LIGHT_TIME", screenLightTime);
        return true;
    }

    public static boolean setParagraphUgcSwitch(boolean open) {
        if (open == paragraphUgcSwitch) {
            return false;
        }
        paragraphUgcSwitch = open;
        PrefKeys.readConfigPrefs.putBoolean("READ_CONFIG_PARAGRAPH_UGC_SWITCH", paragraphUgcSwitch);
        return true;
    }

    public static boolean setVolumeTurnPage(boolean on) {
        if (volumeTurnPage == on) {
            return false;
        } else {
            volumeTurnPage = on;
            PrefKeys.readConfigPrefs.putBoolean("READ_CONFIG_VOLUME_TURN_PAGE", volumeTurnPage);
            return true;
        }
    }

    public static boolean isVolumeTurnPage() {
        return volumeTurnPage;
    }

    /**
     * The two counts are compared and persisted independently, so one call may write neither, one
     * or both keys.
     */
    public static void setPreCacheCounts(int count, int countForFee) {
        if (preCacheCount != count) {
            preCacheCount = count;
            PrefKeys.readConfigPrefs.putInt("READ_CONFIG_PRE_CACHE_COUNT", preCacheCount);
        }
        if (preCacheCountForFee != countForFee) {
            preCacheCountForFee = countForFee;
            PrefKeys.readConfigPrefs.putInt("READ_CONFIG_PRE_CACHE_COUNT_FOR_FEE", preCacheCountForFee);
        }
    }

    public static int getBgColor() {
        return bgColor;
    }

    /**
     * A null or inactive theme falls back to the saved bgColor.
     */
    public static int getBgColorOf(ThemeSettings themeSettings) {
        if (themeSettings != null && themeSettings.isActive()) {
            return themeSettings.theme.bgColor;
        }
        return bgColor;
    }

    /** 开关的主题色: 皮肤色, 否则随背景 */
    public static int getSwitchColor(ThemeSettings themeSettings) {
        if (themeSettings != null && themeSettings.isActive()) {
            return themeSettings.theme.progressEndColor;
        }
        // A green or default background picks its matching progress colour; any other bgColor,
        // including the night colour, falls through to the brown one.
        return ResourceUtil.getColor(isGreenBg() ? R.color.Reading_GreenProgressBarLighting_end
                : isDefaultBg() ? R.color.Reading_DefaultProgressBarLighting_end : R.color.Reading_BrownProgressBarLighting_end);
    }

    public static float getBrightness() {
        return brightness;
    }

    public static int getHighlightBgColorOf(ThemeSettings themeSettings) {
        if (themeSettings != null && themeSettings.isActive()) {
            return themeSettings.theme.highlightBgColor;
        }
        return HIGHLIGHT_BG_COLOR;
    }

    public static int getNightBgColor() {
        return NIGHT_BG_COLOR;
    }

    /**
     * A non-zero mode from ReadContext wins; 0 from there makes the saved pageTurnMode apply.
     */
    public static int getPageTurnModeOrDefault() {
        int readPageTurn = ReadContext.getPageTurnMode();
        if (readPageTurn == 0) {
            return ReadSettings.pageTurnMode;
        } else {
            return readPageTurn;
        }
    }

    public static int getParagraphIndentWordCount() {
        return paragraphIndentWordCount;
    }

    public static int getPreCacheCount() {
        return preCacheCount;
    }

    public static int getPreCacheCountForFee() {
        return preCacheCountForFee;
    }

    public static int getScreenLightTime() {
        return screenLightTime;
    }

    public static int getTtsHighlightBgColorOf(ThemeSettings themeSettings) {
        if (themeSettings != null && themeSettings.isActive()) {
            return themeSettings.theme.ttsHighlightBgColor;
        }
        return TTS_HIGHLIGHT_BG_COLOR;
    }

    /**
     * LineSpaceSettings.load runs first, so font and spacing are ready with the rest. Absent keys
     * give scroll page turning, system brightness with a value of -1.0, 3 normal and 1 fee
     * pre-cached chapters, an indent of 2 words and volume-key page turning on.
     */
    public static void loadConfig() {
        LineSpaceSettings.load();
        nightMode = PrefKeys.readConfigPrefs.getBoolean("READ_CONFIG_NIGHT_MODE", false);
        bgColor = PrefKeys.readConfigPrefs.getInt("READ_CONFIG_BG_COLOR", DEFAULT_BG_COLOR);
        paragraphUgcSwitch = PrefKeys.readConfigPrefs.getBoolean("READ_CONFIG_PARAGRAPH_UGC_SWITCH", true);
        paragraphAnimatorSwitch = PrefKeys.readConfigPrefs.getBoolean("READ_CONFIG_PARAGRAPH_ANIMATOR_SWITCH", true);
        paragraphAnimatorShown = PrefKeys.readConfigPrefs.getBoolean("READ_CONFIG_PARAGRAPH_ANIMATOR_SWITCH_HAS_SHOW", false);

        pageTurnMode = PrefKeys.readConfigPrefs.getInt("READ_CONFIG_PAGE_TURN_MODE", PAGE_TURN_MODE_SCROLL);
        autoBrightness = PrefKeys.readConfigPrefs.getBoolean("READ_CONFIG_BRIGHTNESS_WITH_SYSTEM", true);
        brightness = PrefKeys.readConfigPrefs.getFloat("READ_CONFIG_BRIGHTNESS_VALUE", -1.0f);
        preCacheCount = PrefKeys.readConfigPrefs.getInt("READ_CONFIG_PRE_CACHE_COUNT", 3);
        preCacheCountForFee = PrefKeys.readConfigPrefs.getInt("READ_CONFIG_PRE_CACHE_COUNT_FOR_FEE", 1);
        paragraphIndentWordCount = PrefKeys.readConfigPrefs.getInt("READ_CONFIG_PARAGRAPH_INDENT_WORD_COUNT", 2);
        screenLightTime = PrefKeys.readConfigPrefs.getInt("READ_CONFIG_SCREEN_LIGHT_TIME", 0);
        volumeTurnPage = PrefKeys.readConfigPrefs.getBoolean("READ_CONFIG_VOLUME_TURN_PAGE", true);
        gotoNextPageByClickLeft = PrefKeys.readConfigPrefs.getBoolean("READ_CONFIG_GOTO_NEXT_PAGE_BY_CLICK_LEFT", false);
    }

    /**
     * Exact comparison with the resolved resource colour; getSwitchColor relies on this and on
     * isGreenBg.
     */
    public static boolean isDefaultBg() {
        return bgColor == DEFAULT_BG_COLOR;
    }

    public static boolean isGreenBg() {
        return bgColor == GREEN_BG_COLOR;
    }

    public static boolean isBrightnessWithSystem() {
        return autoBrightness;
    }

    /**
     * Per-book flag kept in PrefKeys.bookPrefs under a key suffixed with the book id; false when
     * never set.
     */
    public static boolean isFreeChapterSupportAd(int bookId) {
        return PrefKeys.bookPrefs.getBoolean("BOOK_FREE_CHAPTER_SUPPORT_AD_" + bookId, false);
    }

    public static boolean isGotoNextPageByClickLeft() {
        return gotoNextPageByClickLeft;
    }

    public static boolean isNightMode() {
        return nightMode;
    }

    /**
     * True only when the effective mode, from ReadContext or the saved one, equals 3, which has no
     * named constant in this class.
     */
    public static boolean isSimulationPageTurn() {
        return getPageTurnModeOrDefault() == 3;
    }

    public static boolean isParagraphAnimatorShown() {
        return paragraphAnimatorShown;
    }

    public static boolean isParagraphAnimatorSwitch() {
        return paragraphAnimatorSwitch;
    }

    public static boolean isParagraphUgcSwitch() {
        return paragraphUgcSwitch;
    }

    public static boolean setBgColor(int color) {
        if (bgColor == color) {
            return false;
        } else {
            bgColor = color;
            PrefKeys.readConfigPrefs.putInt("READ_CONFIG_BG_COLOR", bgColor);
            return true;
        }
    }

    /**
     * While autoBrightness is on, any call counts as a change even with the same value: with auto
     * on and brightness 0.5, setBrightness(0.5) turns auto off, writes both keys and returns true.
     */
    public static boolean setBrightness(float brightness) {
        if (!autoBrightness && ReadSettings.brightness == brightness) {
            return false;
        } else {
            autoBrightness = false;
            ReadSettings.brightness = brightness;

            PrefKeys.readConfigPrefs.putBoolean("READ_CONFIG_BRIGHTNESS_WITH_SYSTEM", false);
            PrefKeys.readConfigPrefs.putFloat("READ_CONFIG_BRIGHTNESS_VALUE", brightness);
            return true;
        }
    }

    /**
     * Only sets the flag; the saved manual brightness stays, so a later setBrightness with that
     * same value still returns true.
     */
    public static boolean setBrightnessWithSystem() {
        if (autoBrightness) {
            return false;
        } else {
            autoBrightness = true;
            PrefKeys.readConfigPrefs.putBoolean("READ_CONFIG_BRIGHTNESS_WITH_SYSTEM", true);
            return true;
        }
    }

    /**
     * Writes without the change check the other setters make.
     */
    public static void setFreeChapterSupportAd(int bookId, boolean support) {
        PrefKeys.bookPrefs.putBoolean("BOOK_FREE_CHAPTER_SUPPORT_AD_" + bookId, support);
    }
}
