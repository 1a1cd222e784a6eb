/*
 * Central registry of the app's key-value stores and the key strings used with them. Each static
 * prefs object is a BasePrefs subclass bound to one MMKV store name, and none of them opens its
 * store until its first read or write. Key constants are plain strings that are not tied to any
 * store, so each caller picks the store and the key separately. What gets persisted is the string
 * value, not the Java field name.
 */
package app.prefs;

/**
 * Holds only static members, so every caller shares these same prefs objects and each object's
 * cached MMKV handle.
 */
public class PrefKeys {
    /**
     * Construction here needs no MMKV, because BasePrefs opens its store lazily; the first get or
     * put must still come after AppInitializer.init has called MMKV.initialize.
     */
    public static final SystemHighPrefs systemHighPrefs=new SystemHighPrefs();
    /**
     * This object is separate from SystemNormalPrefs.getInstance(), but both name the store
     * system.normal, so writes through one are read back through the other.
     */
    public static final SystemNormalPrefs systemNormalPrefs=new SystemNormalPrefs();
    /**
     * App-level leave/restore state (last tab, book and times on leaving), kept in "system.normal"
     * beside the other app-level keys such as PUSH_LAST_LONG_TIME.
     */
    public static final SystemNormalPrefs appPrefs=systemNormalPrefs;
    /**
     * Each object here names a different store (user, userTask, read.config, blur, book, skin,
     * readRetained), so a key written in one store is not seen in another, and clear() on one
     * store wipes only that store.
     */
    public static final UserPrefs userPrefs=new UserPrefs();
    public static final UserTaskPrefs userTaskPrefs=new UserTaskPrefs();
    public static final ReadConfigPrefs readConfigPrefs=new ReadConfigPrefs();
    public static final BlurPrefs blurPrefs=new BlurPrefs();
    public static final BookPrefs bookPrefs=new BookPrefs();
    public static final SkinPrefs skinPrefs=new SkinPrefs();
    public static final ReadRetainedPrefs readRetainedPrefs=new ReadRetainedPrefs();

    /**
     * Renaming a Java constant is harmless, but editing its string value makes values saved under
     * the old key unreachable, and reads then return the caller's default.
     * AppInitializer.createShortcut reads and writes this key on systemHighPrefs.
     */
    public static final String shortcutHasAdd="SHORTCUT_HAS_ADD";
    public static final String privacyDialogConfirm="PRIVACY_DIALOG_CONFIRM";
    public static final String privacyDialogLastShowTimestamp="PRIVACY_DIALOG_LAST_SHOW_TIMESTAMP";
    public static final String navigationbarExist="NAVIGATIONBAR_EXIST";
    public static final String appVersion="APP_VERSION";
    public static final String accountInfoName="ACCOUNT_INFO_NAME";
    public static final String accountInfoNick="ACCOUNT_INFO_NICK";
    public static final String accountInfoPic="ACCOUNT_INFO_PIC";
    public static final String accountInfoBoyGirlStatus="ACCOUNT_INFO_BOY_GIRL_STATUS";
    public static final String accountInfoIntroduction="ACCOUNT_INFO_INTRODUCTION";
    public static final String accountInfoCanupdatenick="ACCOUNT_INFO_CANUPDATENICK";
    public static final String accountInfoIdentity="ACCOUNT_INFO_IDENTITY";
    public static final String accountInfoPhone="ACCOUNT_INFO_PHONE";
    public static final String accountInfoAmountMain="ACCOUNT_INFO_AMOUNT_MAIN";
    public static final String accountInfoAmountVoucher="ACCOUNT_INFO_AMOUNT_VOUCHER";
    public static final String accountInfoMonthTicket="ACCOUNT_INFO_MONTH_TICKET";
    public static final String accountInfoReadCoupon="ACCOUNT_INFO_READ_COUPON";
    public static final String accountInfoVipArrayInfo="ACCOUNT_INFO_VIP_ARRAY_INFO";
    public static final String accountInfoBindWechat="ACCOUNT_INFO_BIND_WECHAT";
    public static final String accountInfoBindQq="ACCOUNT_INFO_BIND_QQ";
    public static final String accountInfoSelf="ACCOUNT_INFO_SELF";
    public static final String accountInfoNewUserWelfarePeriod="ACCOUNT_INFO_NEW_USER_WELFARE_PERIOD";
    /**
     * Unlike the keys above it, this value has no INFO segment; it must stay exactly as written to
     * match data already stored.
     */
    public static final String accountUserCreateTime="ACCOUNT_USER_CREATE_TIME";
    public static final String feePayWayWx="FEE_PAY_WAY_WX";
    public static final String timestampLeavingApp="TIMESTAMP_LEAVING_APP";
    public static final String timestampLeavingReadPage="TIMESTAMP_LEAVING_READ_PAGE";
    public static final String readingBookIdLeavingApp="READING_BOOK_ID_LEAVING_APP";
    public static final String readingBookIdLeavingReadPage="READING_BOOK_ID_LEAVING_READ_PAGE";
    public static final String hostUseBackup="HOST_USE_BACKUP";
    public static final String jniPre="JNI_PRE";
    public static final String pushLastLongTime="PUSH_LAST_LONG_TIME";
    public static final String splashAdLastmills="SPLASH_AD_LASTMILLS";
    public static final String splashThirdAdShowTime="SPLASH_THIRD_AD_SHOW_TIME";
    public static final String splashAdCurrentDayCounts="SPLASH_AD_CURRENT_DAY_COUNTS";
    public static final String accountNewuserPushSwitchGuide="ACCOUNT_NEWUSER_PUSH_SWITCH_GUIDE";
    public static final String lastTimeShowBigCaoAnimator="LAST_TIME_SHOW_BIG_CAO_ANIMATOR";
    public static final String lastTimeShowBigGengAnimator="LAST_TIME_SHOW_BIG_GENG_ANIMATOR";
    public static final String lastTimeShowBigZanAnimator="LAST_TIME_SHOW_BIG_ZAN_ANIMATOR";
    public static final String ttsServerUrl="TTS_SERVER_URL";
    public static final String ttsTokenId="TTS_TOKEN_ID";
    public static final String ttsTokenTimestamp="TTS_TOKEN_TIMESTAMP";
    public static final String newUserPushReport="NEW_USER_PUSH_REPORT";

    public static final String mainTabLastPosition="MAIN_TAB_LAST_POSITION";
    public static final String userPlayAudioIn4gNetAlways="USER_PLAY_AUDIO_IN_4G_NET_ALWAYS";
    public static final String userBookshelfCloudLastMd5="USER_BOOKSHELF_CLOUD_LAST_MD5";
    public static final String userBookshelfCloudNeedUpload="USER_BOOKSHELF_CLOUD_NEED_UPLOAD";
    public static final String userThanksInfo="USER_THANKS_INFO";
    public static final String userEventSetOnceInteractDate="USER_EVENT_SET_ONCE_INTERACT_DATE";
    public static final String userEventSetOnceUgcPublish="USER_EVENT_SET_ONCE_UGC_PUBLISH";
    public static final String userEventSetOnceUgcReply="USER_EVENT_SET_ONCE_UGC_REPLY";
    public static final String eventSetOnceCreateTime="EVENT_SET_ONCE_CREATE_TIME";
    public static final String eventSetOnceChannel="EVENT_SET_ONCE_CHANNEL";
    public static final String eventSetOnceSource="EVENT_SET_ONCE_SOURCE";
    public static final String eventSetOnceVipFirstTime="EVENT_SET_ONCE_VIP_FIRST_TIME";
    public static final String eventSetOnceIsPurchase="EVENT_SET_ONCE_IS_PURCHASE";
    public static final String eventSetOncePurchaseFirstTime="EVENT_SET_ONCE_PURCHASE_FIRST_TIME";
    public static final String eventSetOnceIsReward="EVENT_SET_ONCE_IS_REWARD";
    public static final String eventSetOnceRechargeFirstTime="EVENT_SET_ONCE_RECHARGE_FIRST_TIME";
    public static final String eventSetOnceVipHadOpen="EVENT_SET_ONCE_VIP_HAD_OPEN";
    public static final String userPersonalAd="USER_PERSONAL_AD";
    public static final String userEventSetOnceReadingBook="USER_EVENT_SET_ONCE_READING_BOOK";
    public static final String audioGlobalInfo="AUDIO_GLOBAL_INFO";
    public static final String skinDownloadUrlPre="SKIN_DOWNLOAD_URL_PRE";
    public static final String roleBookShelfConfigSwitch = "ROLE_BOOK_SHELF_CONFIG_SWITCH";
    public static final String roleBookShelfConfigInfo = "ROLE_BOOK_SHELF_CONFIG_INFO";
    public static final String roleCurrentRoleClothingId="ROLE_CURRENT_ROLE_CLOTHING_ID";

    //设备信息
    public static final String deviceUtdid="DEVICE_UTDID";
    public static final String deviceOaid="DEVICE_OAID";
    public static final String deviceAndroidId="DEVICE_ANDROID_ID";

    public static final String testConfigAppVersion="TEST_CONFIG_APP_VERSION";
    public static final String testConfigUrlHuidu="TEST_CONFIG_URL_HUIDU";
    public static final String testConfigChannelId="TEST_CONFIG_CHANNEL_ID";

    public static final String bookshelfBookCoverDefaultCheckTime="BOOKSHELF_BOOK_COVER_DEFAULT_CHECK_TIME";

    /**
     * This is the only lower-case value in the class; MMKV keys are case-sensitive, so changing it
     * to upper case would lose values stored under this spelling.
     */
    public static final String nofityCreateTime="nofity_create_time";

    //配置开关
    public static final String configSwitchAccountRegister="CONFIG_SWITCH_ACCOUNT_REGISTER";
    public static final String configSwitchAiDraw="CONFIG_SWITCH_AI_DRAW";
    public static final String configSwitchOneKeyLogin="CONFIG_SWITCH_ONE_KEY_LOGIN";
    public static final String configSwitchReadAd="CONFIG_SWITCH_READ_AD";
    public static final String configSwitchPageGrey="CONFIG_SWITCH_PAGE_GREY";
    public static final String configSwitchSplashAd="CONFIG_SWITCH_SPLASH_AD";
    public static final String configSwitchComment="CONFIG_SWITCH_COMMENT";

    public static final String READ_PARAGRAPH_COMMENT_FACE_LIST = "READ_PARAGRAPH_COMMENT_FACE_LIST";

    /**
     * These two values end with an underscore, unlike the keys around them; the underscore is part
     * of the stored key and must be kept when the key is used or changed.
     */
    public static final String bookSkinReadingApply = "BOOK_SKIN_READING_APPLY_";
    public static final String bookFreeChapterSupportAd = "BOOK_FREE_CHAPTER_SUPPORT_AD_";
    public static final String bookUgcDraftChapter = "BOOK_UGC_DRAFT_CHAPTER";
    public static final String bookUgcDraftParagraph = "BOOK_UGC_DRAFT_PARAGRAPH";

    /**
     * The READ_CONFIG_ prefix is only a naming pattern and does not choose a store; these settings
     * end up in read.config only when the caller uses readConfigPrefs.
     */
    public static final String READ_CONFIG_BG_COLOR = "READ_CONFIG_BG_COLOR";
    public static final String READ_CONFIG_ROW_SPACING_TYPE = "READ_CONFIG_ROW_SPACING_TYPE";
    public static final String READ_CONFIG_PAGE_TURN_MODE = "READ_CONFIG_PAGE_TURN_MODE";
    public static final String READ_CONFIG_VOLUME_TURN_PAGE = "READ_CONFIG_VOLUME_TURN_PAGE";
    public static final String READ_CONFIG_GOTO_NEXT_PAGE_BY_CLICK_LEFT = "READ_CONFIG_GOTO_NEXT_PAGE_BY_CLICK_LEFT";
    public static final String READ_CONFIG_TTS_SPEED_LEVEL = "READ_CONFIG_TTS_SPEED_LEVEL";
    public static final String READ_CONFIG_TTS_VOICE_NAME = "READ_CONFIG_TTS_VOICE_NAME";
    public static final String READ_CONFIG_AUTO_READ_SPEED = "READ_CONFIG_AUTO_READ_SPEED";
    public static final String READ_CONFIG_FIRST_INSERT_PAGE_SHOW_INFO = "READ_CONFIG_FIRST_INSERT_PAGE_SHOW_INFO";
    public static final String READ_CONFIG_AUDIO_SPEED_LEVEL = "READ_CONFIG_AUDIO_SPEED_LEVEL";
    public static final String READ_CONFIG_NIGHT_MODE = "READ_CONFIG_NIGHT_MODE";
    public static final String READ_CONFIG_FONT_SIZE_PX = "READ_CONFIG_FONT_SIZE_PX";
    public static final String READ_CONFIG_PADDING_HOR_PRE = "READ_CONFIG_PADDING_HOR_PRE";
    public static final String READ_CONFIG_ROW_SPACING_PRE = "READ_CONFIG_ROW_SPACING_PRE";
    public static final String READ_CONFIG_SCREEN_LIGHT_TIME = "READ_CONFIG_SCREEN_LIGHT_TIME";
    public static final String READ_CONFIG_BRIGHTNESS_VALUE = "READ_CONFIG_BRIGHTNESS_VALUE";
    public static final String READ_CONFIG_BRIGHTNESS_WITH_SYSTEM = "READ_CONFIG_BRIGHTNESS_WITH_SYSTEM";
    public static final String READ_CONFIG_AD_WORD_COUNT = "READ_CONFIG_AD_WORD_COUNT";
    public static final String READ_CONFIG_AD_WORD_FREE_COUNT = "READ_CONFIG_AD_WORD_FREE_COUNT";
    public static final String READ_CONFIG_AD_PAGE_COUNT = "READ_CONFIG_AD_PAGE_COUNT";
    public static final String READ_CONFIG_AD_PAGE_FREE_COUNT = "READ_CONFIG_AD_PAGE_FREE_COUNT";
    public static final String READ_CONFIG_AD_CHAPTER_COUNT = "READ_CONFIG_AD_CHAPTER_COUNT";
    public static final String READ_CONFIG_AD_CHAPTER_FREE_COUNT = "READ_CONFIG_AD_CHAPTER_FREE_COUNT";
    public static final String READ_CONFIG_PRE_CACHE_COUNT = "READ_CONFIG_PRE_CACHE_COUNT";
    public static final String READ_CONFIG_PRE_CACHE_COUNT_FOR_FEE = "READ_CONFIG_PRE_CACHE_COUNT_FOR_FEE";
    public static final String READ_CONFIG_PARAGRAPH_INDENT_WORD_COUNT = "READ_CONFIG_PARAGRAPH_INDENT_WORD_COUNT";
    public static final String READ_CONFIG_PARAGRAPH_ANIMATOR_SWITCH = "READ_CONFIG_PARAGRAPH_ANIMATOR_SWITCH";
    public static final String READ_CONFIG_FONT_TYPEFACE = "READ_CONFIG_FONT_TYPEFACE";
    public static final String READ_CONFIG_FONT_LIST_VERSION = "READ_CONFIG_FONT_LIST_VERSION";
    public static final String READ_CONFIG_FONT_LIST_JSON = "READ_CONFIG_FONT_LIST_JSON";
    public static final String READ_CONFIG_PARAGRAPH_UGC_SWITCH = "READ_CONFIG_PARAGRAPH_UGC_SWITCH";
    public static final String READ_CONFIG_PARAGRAPH_ANIMATOR_SWITCH_HAS_SHOW = "READ_CONFIG_PARAGRAPH_ANIMATOR_SWITCH_HAS_SHOW";

    /**
     * The same rule as for READ_CONFIG_ applies here: only the caller links these keys to the
     * readRetained store. The last two keys in this group do not share the READ_RETAINED_ prefix.
     */
    public static final String READ_RETAINED_MONTH_SHOW_POPUP_COUNT = "READ_RETAINED_MONTH_SHOW_POPUP_COUNT";
    public static final String READ_RETAINED_MONTH_COUNT = "READ_RETAINED_MONTH_COUNT";
    public static final String READ_RETAINED_DAY_IS_SHOW_POPUP = "READ_RETAINED_DAY_IS_SHOW_POPUP";
    public static final String READ_RETAINED_IS_MONTH_CLEAR_DATA = "READ_RETAINED_IS_MONTH_CLEAR_DATA";
    public static final String READ_RECHARGE_RETAINED_IS_SHOW = "READ_RECHARGE_RETAINED_IS_SHOW";
    public static final String READ_READING_RECORD_INFO = "READ_READING_RECORD_INFO";

    //新用户福利
    public static final String NEW_USER_WELFARE_TASK_INFO = "NEW_USER_WELFARE_TASK_INFO";
    public static final String NEW_USER_WELFARE_SIGN_INFO = "NEW_USER_WELFARE_SIGN_INFO";
    public static final String NEW_USER_WELFARE_READ_TASK_STATUS = "NEW_USER_WELFARE_READ_TASK_STATUS";
    public static final String NEW_USER_WELFARE_LIKE_TASK_STATUS = "NEW_USER_WELFARE_LIKE_TASK_STATUS";
    public static final String NEW_USER_WELFARE_READ_DURATION = "NEW_USER_WELFARE_READ_DURATION";
    public static final String NEW_USER_WELFARE_SHOW_DIALOG = "NEW_USER_WELFARE_SHOW_DIALOG";
    public static final String ROLE_DETAIL_NEW_USER_GUIDE = "ROLE_DETAIL_NEW_USER_GUIDE";

    public static final String READING_CHAPTER_NAME_LEAVING_READ_PAGE = "READING_CHAPTER_NAME_LEAVING_READ_PAGE";
    public static final String READING_IS_READPAGE_LEAVING_APP = "READING_IS_READPAGE_LEAVING_APP";

    //多图长文
    public static final String MULTI_PIC_BULLET_NEW_USER_GUIDE = "MULTI_PIC_BULLET_NEW_USER_GUIDE";

    /**
     * initDeferred calls this first, after the agreement check, so the system.high store is opened
     * before the other deferred steps run.
     */
    public static void readTestSwitch() {
        // 结果未使用，仅触发存储初始化
        systemHighPrefs.getBoolean("test",false);
    }

}
