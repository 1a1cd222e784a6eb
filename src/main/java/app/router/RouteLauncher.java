package app.router;

import reader.overlay.ThemeSettings;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dralaro.framework.model.AbsAppHelper;
import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.R;
import com.dralaro.reader.ad.ui.fragment.ADWelfareFragment;
import com.dralaro.reader.ad.ui.fragment.ReadCouponRecordFragment;
import com.dralaro.reader.app.ui.activity.NotFullscreenActivity;
import com.dralaro.reader.app.ui.fragment.TestConfigFragment;
import com.dralaro.reader.audio.ui.fragment.AudioCatalogueFragment;
import com.dralaro.reader.audio.ui.fragment.AudioCountDownFragment;
import com.dralaro.reader.audio.ui.fragment.AudioMoreFragment;
import com.dralaro.reader.audio.ui.fragment.AudioPlayFragment;
import com.dralaro.reader.audio.ui.fragment.AudioSpeedFragment;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.card.ui.fragment.AddressEditFragment;
import com.dralaro.reader.card.ui.fragment.AddressListFragment;
import com.dralaro.reader.card.ui.fragment.CardBookFragment;
import com.dralaro.reader.card.ui.fragment.CardBoxExchangeFragment;
import com.dralaro.reader.card.ui.fragment.CardBoxExchangeSuccessFragment;
import com.dralaro.reader.card.ui.fragment.CardDetailFragment;
import com.dralaro.reader.card.ui.fragment.CardExchangeFragment;
import com.dralaro.reader.card.ui.fragment.CardExchangeRecordFragment;
import com.dralaro.reader.card.ui.fragment.CardExchangeSuccessFragment;
import com.dralaro.reader.card.ui.fragment.CardPickFragment;
import com.dralaro.reader.card.ui.fragment.CardPickResultFragment;
import com.dralaro.reader.card.ui.fragment.CardSeriesFragment;
import com.dralaro.reader.card.ui.fragment.CardSquareFragment;
import com.dralaro.reader.card.ui.fragment.CardTaskFragment;
import com.dralaro.reader.card.ui.fragment.OriginImageFragment;
import com.dralaro.reader.common.ui.fragment.ReportFragment;
import com.dralaro.reader.common.ui.fragment.SelectMenuFragment;
import com.dralaro.reader.fee.model.bean.FeeSkinInfo;
import com.dralaro.reader.fee.model.bean.OrderBean;
import com.dralaro.reader.fee.ui.fragment.BatchOrderFragment;
import com.dralaro.reader.fee.ui.fragment.ChapterOrderFragment;
import com.dralaro.reader.fee.ui.fragment.RechargeFragment;
import com.dralaro.reader.fee.ui.fragment.VIPMultiFragment;
import com.dralaro.reader.fee.ui.fragment.WholeOrderFragment;
import com.dralaro.reader.homeframe.ui.activity.HomeActivity;
import com.dralaro.reader.homeframe.ui.fragment.ThanksFragment;
import com.dralaro.reader.login.ui.activity.LoginActivity;
import com.dralaro.reader.login.ui.fragment.SetPwdFragment;
import com.dralaro.reader.login.ui.fragment.VerifyPhoneFragment;
import com.dralaro.reader.matisse.MimeType;
import com.dralaro.reader.matisse.internal.entity.Item;
import com.dralaro.reader.matisse.ui.PreviewFragment;
import com.dralaro.reader.read.model.bean.SimpleReadSkinInfo;
import com.dralaro.reader.read.ui.activity.ReadingActivity;
import com.dralaro.reader.read.ui.fragment.ReadCatalogueFragment;
import com.dralaro.reader.read.ui.fragment.ReadMultiPicFragment;
import com.dralaro.reader.read.ui.fragment.ReadPublishUgcFragment;
import com.dralaro.reader.read.ui.fragment.ReadingFragment;
import com.dralaro.reader.role.ui.fragment.AllRoleFragment;
import com.dralaro.reader.role.ui.fragment.RoleDetailFragment;
import com.dralaro.reader.role.ui.fragment.RoleFansFragment;
import com.dralaro.reader.share.ui.fragment.ShareFragment;
import com.dralaro.reader.ugc.model.bean.BookTalkPublishBean;
import com.dralaro.reader.ugc.model.bean.ReplyBean;
import com.dralaro.reader.ugc.model.bean.SecondReplyBean;
import com.dralaro.reader.ugc.model.bean.SimpleChapterBean;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.reader.ugc.ui.fragment.ChapterTopicListFragment;
import com.dralaro.reader.ugc.ui.fragment.PublishFragment;
import com.dralaro.reader.ugc.ui.fragment.PublishSelectFragment;
import com.dralaro.reader.ugc.ui.fragment.ReadDynamicDetailFragment;
import com.dralaro.reader.ugc.ui.fragment.ReplyDetailsFragment;
import com.dralaro.reader.ugc.ui.fragment.ReplyPublishFragment;
import com.dralaro.reader.ugc.ui.fragment.TopicDetailFragment;
import com.dralaro.reader.user.ui.fragment.AboutFragment;
import com.dralaro.reader.user.ui.fragment.AccountSafetyFragment;
import com.dralaro.reader.user.ui.fragment.AutoBuyFragment;
import com.dralaro.reader.user.ui.fragment.BrowseHistoryFragment;
import com.dralaro.reader.user.ui.fragment.EditProfileFragment;
import com.dralaro.reader.user.ui.fragment.FansFragment;
import com.dralaro.reader.user.ui.fragment.FollowFragment;
import com.dralaro.reader.user.ui.fragment.MineChapterTopicFragment;
import com.dralaro.reader.user.ui.fragment.MinePublishFragment;
import com.dralaro.reader.user.ui.fragment.MonthTicketFragment;
import com.dralaro.reader.user.ui.fragment.MonthTicketRecordFragment;
import com.dralaro.reader.user.ui.fragment.MyAccountFragment;
import com.dralaro.reader.user.ui.fragment.MyThanksInfoFragment;
import com.dralaro.reader.user.ui.fragment.NotifyReplyFragment;
import com.dralaro.reader.user.ui.fragment.OrderDetailFragment;
import com.dralaro.reader.user.ui.fragment.OrderRecordFragment;
import com.dralaro.reader.user.ui.fragment.PrivacySetFragment;
import com.dralaro.reader.user.ui.fragment.RechargeRecordFragment;
import com.dralaro.reader.user.ui.fragment.RecordSelectDateFragment;
import com.dralaro.reader.user.ui.fragment.RedeemCodeFragment;
import com.dralaro.reader.user.ui.fragment.RewardFansListFragment;
import com.dralaro.reader.user.ui.fragment.RewardFragment;
import com.dralaro.reader.user.ui.fragment.SetFragment;
import com.dralaro.reader.user.ui.fragment.UnRegisterFragment;
import com.dralaro.reader.user.ui.fragment.UpdateNotifyFragment;
import com.dralaro.reader.user.ui.fragment.UserHomeFragment;
import com.dralaro.reader.user.ui.fragment.VIPRecordFragment;
import com.dralaro.reader.user.ui.fragment.VoucherRecordFragment;
import com.dralaro.reader.user.ui.fragment.WorksFragment;
import com.dralaro.reader.world.bean.InsertAlbumBean;
import com.dralaro.reader.world.bean.ReceiveBooksBean;
import com.dralaro.reader.world.ui.fragment.BookCommentFragment;
import com.dralaro.reader.world.ui.fragment.BookDetailFragment;
import com.dralaro.reader.world.ui.fragment.PastTicketsRankFragment;
import com.dralaro.reader.world.ui.fragment.RankListFragment;
import com.dralaro.reader.world.ui.fragment.ReadTailFragment;
import com.dralaro.reader.world.ui.fragment.ReceiveSuccessFragment;
import com.dralaro.reader.world.ui.fragment.RoleListFragment;
import com.dralaro.reader.world.ui.fragment.SearchFragment;
import com.dralaro.reader.world.ui.fragment.SingleFragment;
import com.dralaro.reader.world.ui.fragment.TagDetailFragment;
import com.dralaro.reader.world.ui.fragment.TalkDetailFragment;
import com.dralaro.reader.world.ui.fragment.TypeDetailFragment;
import com.dralaro.reader.world.ui.fragment.TypeListFragment;
import com.dralaro.utils.ActivityUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.analytics.FeeOrderHelper;
import app.drawable.AmountParser;
import app.drawable.SystemUtil;
import login.LoginChecker;
import app.matisse.result.MatisseLauncher;
import engine.ReadContext;
import network.NetworkGuard;
import app.role.RoleDetailPresenter;
import app.share.ShareTracker;
import widget.TextViewFactory;
import app.router.ToastUtil;
import app.user.UserHelper;
import reader.overlay.ReadSettings;

/**
 * 路由启动辅助工具类
 * 封装所有页面跳转逻辑，通过 RouterHelper 实现 Fragment/Activity 启动，
 * 同时处理 URL Scheme 解析、原生页面路由和参数传递。
 *
 * path: app/router/RouteLauncher.java
 */
public class RouteLauncher {

    /**
     * Every route constant below begins with this prefix. openUrlInternal treats any URL that
     * starts with it as an in-app route, and any other URL as a web or system link.
     */
    public static final String NATIVE_SCHEME = "dralaro://native/";

    // URL Scheme 常量
    public static final String READING_URL = "dralaro://native/book/reading";
    /**
     * Like the other route constants, this one is matched with startsWith in openUrlInternal, so a
     * link carries its arguments as query parameters after the path. For this route the tab
     * parameter is parsed to an int and handed to openTopicByTab, and a link without a tab does
     * nothing.
     */
    public static final String HOME_JUMP_URL = "dralaro://native/home/jump";
    public static final String RECHARGE_URL = "dralaro://native/user/recharge";
    public static final String CHANNEL_URL = "dralaro://native/world/channel";
    /**
     * A link to this route opens home tab 1 and uses the key query parameter as the channel.
     * Without a key it opens nothing.
     */
    public static final String HOME_WORLD_URL = "dralaro://native/world/home";
    public static final String SEARCH_URL = "dralaro://native/book/search";
    public static final String RANK_URL = "dralaro://native/book/rank";
    public static final String CATEGORY_DETAIL_URL = "dralaro://native/book/category/detail";
    public static final String CATEGORY_HOME_URL = "dralaro://native/book/category/home";
    public static final String LABEL_LIST_URL = "dralaro://native/book/label/list";
    public static final String BOARD_LIST_URL = "dralaro://native/book/board/list";
    /**
     * bookDetailUrl builds links to this path. openUrlInternal reads bookId and an optional
     * tabIndex back out of them, and tabIndex defaults to 1 when it is missing.
     */
    public static final String BOOK_DETAIL_URL = "dralaro://native/book/detail";
    public static final String REWARD_LIST_URL = "dralaro://native/book/reward/list";
    public static final String TOPIC_DETAIL_URL = "dralaro://native/ugc/topic/detail";
    public static final String ROLE_LIST_URL = "dralaro://native/world/role/list";
    public static final String ROLE_DETAIL_URL = "dralaro://native/world/role/detail";
    public static final String USER_DETAIL_URL = "dralaro://native/user/detail";
    public static final String POSTS_DETAIL_URL = "dralaro://native/ugc/posts/detail";
    public static final String REDEEM_URL = "dralaro://native/user/redeem";
    public static final String USER_EDIT_URL = "dralaro://native/user/edit";
    public static final String CARD_SQUARE_URL = "dralaro://native/card/square";
    public static final String CARD_MINE_URL = "dralaro://native/card/mine";
    public static final String CARD_PICK_URL = "dralaro://native/card/pick";
    public static final String CARD_DETAIL_URL = "dralaro://native/card/detail";
    public static final String CARD_SERIES_URL = "dralaro://native/card/series";
    public static final String CARD_BOOK_URL = "dralaro://native/card/book";
    public static final String AUDIO_PLAY_URL = "dralaro://native/audio/play";
    public static final String AUDIO_VIP_URL = "dralaro://native/audio/vip";
    /**
     * Shares one dispatch branch with AUDIO_VIP_URL: both read the level parameter and pass it to
     * openVip, which needs the user to be logged in.
     */
    public static final String WORLD_VIP_URL = "dralaro://native/world/vip";

    // Bundle 参数 Key 常量
    public static final String KEY_BOOK_ID = "bookId";
    /**
     * These names serve as query parameter names in route links. Some of them (bookId, chapterId,
     * tabIndex, categoryId, rankType, preference) are also Bundle keys that the opened pages read,
     * so renaming one changes both the link format and the page arguments.
     */
    public static final String KEY_KEY = "key";
    public static final String KEY_NAME = "name";
    public static final String KEY_CATEGORY_ID = "categoryId";
    public static final String KEY_CATEGORY_NAME = "categoryName";
    public static final String KEY_LABEL_ID = "labelId";
    public static final String KEY_LABEL_NAME = "labelName";
    public static final String KEY_BOARD_ID = "boardId";
    public static final String KEY_BOARD_NAME = "boardName";
    public static final String KEY_RANK_TYPE = "rankType";
    public static final String KEY_PREFERENCE = "preference";
    public static final String KEY_TAB_INDEX = "tabIndex";
    public static final String KEY_TOPIC_ID = "topicId";
    public static final String KEY_WORLD_ID = "worldId";
    public static final String KEY_ROLE_ID = "roleId";
    public static final String KEY_USER_NAME = "userName";
    public static final String KEY_POSTS_ID = "postsId";
    public static final String KEY_REDEEM_CODE = "redeemCode";
    /**
     * Boolean query flag written by readingUrl. When it is true, the reading link opens the book
     * without a saved position and no chapter is read from the link.
     */
    public static final String KEY_DEFAULT_POSITION = "defaultPosition";
    public static final String KEY_CHAPTER_ID = "chapterId";
    public static final String KEY_TAB = "tab";
    public static final String KEY_CARD_ID = "cardId";
    public static final String KEY_SERIES_ID = "seriesId";
    public static final String KEY_ACTOR_ID = "actorId";
    public static final String KEY_ACTOR_NAME = "actorName";
    public static final String KEY_LEVEL = "level";

    // 模式常量
    public static final int MODE_NONE = 0;
    /**
     * MODE_ONE is the tab index that openBookDetail passes to openBookDetailCover.
     */
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    /**
     * MODE_SINGLE, MODE_BATCH and MODE_WHOLE reuse the values 1 to 3 of MODE_ONE to MODE_THREE, so
     * an int mode on its own does not say which set it belongs to.
     */
    public static final int MODE_SINGLE = 1;
    public static final int MODE_BATCH = 2;
    public static final int MODE_WHOLE = 3;

    /**
     * openUrlInternal sets this flag to its isInterceptBasicInfo argument before a native dispatch
     * and clears it afterwards, and openBookDetailCover copies it into "newActivity". Book detail
     * pages opened from a link therefore follow the caller's choice, while direct calls see false.
     * The flag is a plain static with no locking, so it depends on calls running one after another
     * on the same thread.
     */
    public static boolean sOpenInNewActivity;
    /**
     * A weak reference, so holding the home screen here does not keep it alive after it is
     * destroyed. This class only reads the field, and openHomeWithIntent checks it for null and
     * for a cleared referent before each use.
     */
    public static WeakReference<HomeActivity> sHomeActivityRef;

    /**
     * Opens book detail on tab MODE_ONE (1), the same tab openUrlInternal falls back to when a
     * link has no tabIndex.
     */
    public static void openBookDetail(int bookId, String coverUrl) {
        openBookDetailCover(bookId, MODE_ONE, coverUrl);
    }

    public static boolean openOrderRecord() {
        return RouterHelper.startActivityOrFragment(OrderRecordFragment.class);
    }

    /**
     * The page reads snake_case keys here ("world_id", "book_id", "show_id"), while the route link
     * uses KEY_WORLD_ID and KEY_BOOK_ID, so openUrlInternal converts between the two. The showFans
     * flag goes under "show_id".
     */
    public static void openRoleList(String worldId, int bookId, boolean showFans) {
        Bundle args = new Bundle();
        args.putString("world_id", worldId);
        args.putInt("book_id", bookId);
        args.putBoolean("show_id", showFans);
        RouterHelper.startActivityOrFragment(RoleListFragment.class, args);
    }

    /**
     * Chain: openReadingAt(bookId, -1), then openReadingFull(..., false), then
     * startReading(bookId, -1, false, 4). Because -1 is not above 0, no read position is built and
     * the reader opens with request code 4.
     */
    public static boolean openReadingBook(int bookId) {
        return openReadingAt(bookId, -1);
    }

    public static void openOriginImage(String url, String cacheKey) {
        Bundle args = new Bundle();
        args.putSerializable("origin_url", url);
        args.putSerializable("card_id", cacheKey);
        RouterHelper.startActivityOrFragment(OriginImageFragment.class, args);
    }

    public static void openSearch() {
        RouterHelper.startActivityOrFragment(SearchFragment.class);
    }

    /**
     * A chapterId of 0 or below means "no position", because startReading only builds a read
     * position for a chapter above 0.
     */
    public static boolean openReadingAt(int bookId, int chapterId) {
        return openReadingFull(bookId, chapterId, false);
    }

    /**
     * Builds a SimpleChapterBean from the reading context and opens the chapter topic list as a
     * half-screen page. Theme handling decides between a night flag and a copied skin before the
     * bean is attached.
     */
    public static void openChapterTopicList(int bookId, int cid, String bookName, String chapterName,
            ThemeSettings info, int paragraphId, String refer, int paragraphNum) {
        SimpleChapterBean bean = new SimpleChapterBean();
        bean.mBookId = bookId;
        bean.mChapterId = cid;
        bean.mParagraphId = paragraphId;
        bean.mBookName = bookName;
        bean.mChapterName = chapterName;
        bean.mReference = refer;

        // Night mode counts only when reading-theme application is on. Otherwise the skin from
        // info is copied into the Bundle so the sheet matches the reading page's colours. For
        // example, with theme application off the night flag stays false even if the system is in
        // night mode.
        bean.mApplyThemeByReading = ToastUtil.isApplyThemeByReading();
        bean.mIsNightMode = bean.mApplyThemeByReading && ToastUtil.isNightMode();

        Bundle args = new Bundle();
        if (bean.mIsNightMode) {
            args.putBoolean("BUNDLE_IS_NIGHT_MODE", true);
        } else {
            SimpleReadSkinInfo.addSkinInfo(args, info);
        }
        args.putParcelable("simple_chapter", bean);
        args.putInt(ChapterTopicListFragment.KEY_PARAGRAPH_NUM, paragraphNum);
        // startFragment opens the page in NotFullscreenActivity with background scaling and
        // slide-down dismissal turned on. The result returns to the current activity with request
        // code 14.
        startFragment(ChapterTopicListFragment.class, 14, args);
    }

    /**
     * Selection type 1 opens the plain picker, and openPublishTalkSelect uses type 2 together with
     * a talk id list. Passing false for cancelable turns off slide-down dismissal of the sheet.
     */
    public static void openPublishSelect(int requestCode) {
        Bundle args = new Bundle();
        args.putInt("bundle_key_select", 1);
        startFragmentWithAnim(PublishSelectFragment.class, requestCode, args, true, false);
    }

    /**
     * bookPosition is passed through as the chapter used to build the read position, and position
     * becomes the request code for startActivityForResult. With bookPosition 0, the reader opens
     * without a position.
     */
    public static boolean openReadingWithPosition(int bookId, int bookPosition, int position) {
        return startReading(bookId, bookPosition, false, position);
    }

    public static void openPastTicketsRank(String catId, String showTime) {
        Bundle args = new Bundle();
        args.putString("BUNDLE_CATE_ID", catId);
        args.putString("BUNDLE_TIME", showTime);
        RouterHelper.startActivityOrFragment(PastTicketsRankFragment.class, args);
    }

    /**
     * The picker is started from whichever activity is current at call time, and the selection is
     * requested for result under requestCode. It shows images only, numbers the picks, scales
     * thumbnails to 0.9 and turns camera capture off.
     */
    public static void pickImage(int requestCode) {
        MatisseLauncher.fromActivity(AbsAppHelper.getCurActivity())
                .createSelectionCreator(MimeType.ofImage(), false)
                .countable(true)
                .thumbnailScale(0.9f)
                .captureEnabled(false)
                .forResult(requestCode);
    }

    /**
     * Always uses request code 4, which is the same code openReadingBook and openReadingAt reach
     * through this method.
     */
    public static boolean openReadingFull(int bookId, int chapterId, boolean adChapterRead) {
        return startReading(bookId, chapterId, adChapterRead, 4);
    }

    /**
     * Converts the view into its on-screen coordinates, which openImagePreview stores under
     * "location" for the preview page.
     */
    public static void previewImages(int initPosition, ArrayList<String> imgUrls, View view) {
        previewImageUrls(initPosition, imgUrls, TextViewFactory.getLocationOnScreen(view));
    }

    /**
     * Delegates with original-image selection turned on. Callers that must turn it off use
     * pickMediaWithOptions directly.
     */
    public static void pickMedia(int requestCode, List<Item> selectedMedia, int maxSelectable) {
        pickMediaWithOptions(requestCode, selectedMedia, maxSelectable, true);
    }

    /**
     * The position string is built only for a chapter above 0. Otherwise null goes to
     * startReadingActivity, which then leaves BUNDLE_READ_POSITION out. type is used as the
     * request code, not as a page type.
     */
    public static boolean startReading(int bookId, int hasPlayCid, boolean adChapterRead, int type) {
        String bookPosition = null;
        if (hasPlayCid > 0) {
            bookPosition = ReadContext.buildReadPosition(bookId, hasPlayCid, adChapterRead);
        }
        return startReadingActivity(bookId, bookPosition, type);
    }

    public static void previewImageUrls(int initPosition, ArrayList<String> imgUrls, int[] videoLocation) {
        openImagePreview(initPosition, imgUrls, null, videoLocation);
    }

    /**
     * The items in selectedMedia are preselected when the picker opens, and maxSelectable limits
     * how many can be picked. It is restricted to a single media type (images).
     */
    public static void pickMediaWithOptions(int requestCode, List<Item> selectedMedia,
            int maxSelectable, boolean enableOriginImage) {
        MatisseLauncher.fromActivity(AbsAppHelper.getCurActivity())
                .createSelectionCreator(MimeType.ofImage(), false)
                .showSingleMediaType(true)
                .maxSelectable(maxSelectable)
                .thumbnailScale(0.9f)
                .withSelectedItems(selectedMedia)
                .originalEnabled(enableOriginImage)
                .forResult(requestCode);
    }

    /**
     * Request code 4 matches the other reading entry points. A null or empty bookPosition opens
     * the book without a saved position.
     */
    public static boolean startReadingAtPosition(int bookId, String bookPosition) {
        return startReadingActivity(bookId, bookPosition, 4);
    }

    /**
     * Wraps a single URL in a one-element list and opens the preview at index 0.
     */
    public static void previewImage(String url, View view) {
        ArrayList<String> imgUrls = new ArrayList<>();
        imgUrls.add(url);
        previewImages(0, imgUrls, view);
    }

    /**
     * isApplyThemeNight is what the menu page sees as IS_NIGHT_MODE. keys and displays are
     * parallel arrays, and selectKey marks the entry that starts selected.
     */
    public static void openSelectMenu(boolean isNight, boolean isApplyThemeNight,
            int menuBackgroundColor, String title, String selectKey, String[] keys, String[] displays) {
        Bundle args = new Bundle();
        args.putBoolean("IS_NIGHT_MODE", isApplyThemeNight);
        args.putString("BUNDLE_TITLE", title);
        args.putInt("BUNDLE_BG_COLOR", menuBackgroundColor);
        args.putString("SELECTED_KEY", selectKey);
        args.putStringArray("BUNDLE_SOURCE_KEY", keys);
        args.putStringArray("BUNDLE_SOURCE_DISPLAY", displays);
        // isNight goes into the needAnim position, so it sets BUNDLE_NEED_BG_SCALE. The last
        // argument, true, makes the sheet wrap its content, and the result comes back with code
        // 24.
        startFragmentWithOptions(SelectMenuFragment.class, 24, args, isNight, false, true);
    }

    /**
     * Returns false without doing anything when no activity is current. Otherwise it starts
     * ReadingActivity for result from that activity and returns true, whether or not the reader
     * later opens the book successfully.
     */
    public static boolean startReadingActivity(int bookId, String bookPosition, int requestCode) {
        if (AbsAppHelper.getCurActivity() == null) {
            return false;
        }
        Bundle args = new Bundle();
        args.putInt(KEY_BOOK_ID, bookId);
        // TextUtils.isEmpty covers both null and "", so callers can pass either one to mean "no
        // saved position".
        if (!TextUtils.isEmpty(bookPosition)) {
            args.putString("BUNDLE_READ_POSITION", bookPosition);
        }
        Intent intent = new Intent();
        intent.setClass(ToastUtil.getAppContext(), ReadingActivity.class);
        intent.putExtras(args);
        AbsAppHelper.getCurActivity().startActivityForResult(intent, requestCode);
        // overridePendingTransition has to follow the start call to replace the default animation
        // for this launch. It slides the reader in from the left and gives the old screen no
        // animation.
        ActivityUtil.overridePendingTransition(AbsAppHelper.getCurActivity(), R.anim.push_left_in, R.anim.anim_none);
        return true;
    }

    public static void previewImageUris(ArrayList<Uri> imgUris, int initPosition, int[] videoLocation) {
        openImagePreview(initPosition, null, imgUris, videoLocation);
    }

    public static void openPublishTalkSelect(int requestCode, String bookTalkLabel) {
        Bundle args = new Bundle();
        args.putInt("bundle_key_select", 2);
        args.putString("talkIds", bookTalkLabel);
        startFragmentWithAnim(PublishSelectFragment.class, requestCode, args, true, false);
    }

    /**
     * Like startReading, a position is built only for a chapter above 0, here with two zero
     * arguments and the showCommentIcon value added. The reader then opens with request code 4.
     */
    public static boolean startReadingWithTalk(int bookId, int hasPlayCid, int showCommentIcon) {
        String bookPosition = null;
        if (hasPlayCid > 0) {
            bookPosition = ReadContext.buildReadPositionWithTalk(bookId, hasPlayCid, 0, 0, showCommentIcon);
        }
        return startReadingAtPosition(bookId, bookPosition);
    }

    /**
     * A non-empty URL list takes priority, and the URI list is used only when there are no URLs,
     * so passing both means the URIs are ignored. The page opens in a new activity with zero enter
     * and exit animations and gestures turned off.
     */
    public static void openImagePreview(int initPosition, ArrayList<String> imgUrls,
            ArrayList<Uri> imgUris, int[] videoLocation) {
        Bundle args = new Bundle();
        args.putInt("index", initPosition);
        if (imgUrls != null && imgUrls.size() > 0) {
            args.putStringArrayList("img_urls", imgUrls);
        } else {
            args.putParcelableArrayList("img_uris", imgUris);
        }
        args.putIntArray("location", videoLocation);
        args.putBoolean("newActivity", true);
        args.putInt("activityEnterAnim", 0);
        args.putInt("activityExitAnim", 0);
        args.putBoolean("isEnableGuesture", false);
        RouterHelper.startActivityOrFragment(PreviewFragment.class, args);
    }

    public static void openSettings() {
        RouterHelper.startActivityOrFragment(SetFragment.class);
    }

    public static void openBrowseHistory() {
        RouterHelper.startActivityOrFragment(BrowseHistoryFragment.class);
    }

    /**
     * Opens a fixed web page through the string overload of RouterHelper.startActivityOrFragment,
     * and returns whatever it reports.
     */
    public static boolean openHelpDocumentA() {
        return RouterHelper.startActivityOrFragment("https://static.example/file/4495b1bfddb847e7865443ac63547ed0.html");
    }

    /**
     * Returns without opening anything when the user is not logged in. The other login-gated
     * openers in this class follow the same pattern.
     */
    public static void openPrivacySettings() {
        if (!LoginChecker.isLoggedIn()) {
            return;
        }
        RouterHelper.startActivityOrFragment(PrivacySetFragment.class);
    }

    /**
     * Both values are required. Because the card-book link branch passes raw query values, a link
     * missing actorId or actorName stops here.
     */
    public static void openCardBook(String actorId, String actorName) {
        if (TextUtils.isEmpty(actorId) || TextUtils.isEmpty(actorName)) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("ACTOR_ID", actorId);
        args.putString("ACTOR_NAME", actorName);
        RouterHelper.startActivityOrFragment(CardBookFragment.class, args);
    }

    /**
     * The checks run in a fixed order: login, then phone binding, then network, and only then the
     * null bean. The page opens in a new activity with gestures turned off, and its result returns
     * with code 26.
     */
    public static void openBookTalkPublish(BookTalkPublishBean bean) {
        if (!LoginChecker.isLoggedIn()) {
            return;
        }
        if (!UserHelper.ensureBindPhone()) {
            return;
        }
        if (NetworkGuard.isNetworkUnavailable()) {
            return;
        }
        if (bean == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putSerializable("bundle_key_book_comment", bean);
        args.putBoolean("newActivity", true);
        args.putBoolean("isEnableGuesture", false);
        RouterHelper.startActivityOrFragmentForResult(PublishFragment.class, args, 26);
    }

    /**
     * Uses request code 6, the same code as openVerifyPhone.
     */
    public static boolean openSetPassword(int type, String phoneNum, String password) {
        Bundle args = new Bundle();
        args.putInt(SetPwdFragment.KEY_TYPE, type);
        args.putString("phone", phoneNum);
        args.putString("pCode", password);
        return RouterHelper.startActivityOrFragmentForResult(SetPwdFragment.class, args, 6);
    }

    /**
     * Only seriesId and eventInfo are required. The remaining arguments are stored in order under
     * the fixed keys the success page reads, so the Bundle keys decide what each value means to
     * the receiver, not the parameter names. Keep that order if the signature changes.
     */
    public static void openCardBoxExchangeSuccess(String seriesId, String eventInfo, String roundText,
            String clickedUrl, int eventId, String shareId, String avatarId, String avatar,
            String coverUrl, String backgroundUrl, String backgroundColor, String iconUrl, String content, boolean isNew) {
        if (TextUtils.isEmpty(seriesId) || TextUtils.isEmpty(eventInfo)) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("SERIES_ID", seriesId);
        args.putString("GIFT_ID", eventInfo);
        args.putString("SHOW_INFO", roundText);
        args.putString("HTTP_INFO", clickedUrl);
        args.putInt("NEED_MONEY", eventId);
        args.putString("GIFT_NAME", shareId);
        args.putString("INFO_ID", avatarId);
        args.putString("NAME", avatar);
        args.putString("PHONE", coverUrl);
        args.putString("PRO", backgroundUrl);
        args.putString("CITY", backgroundColor);
        args.putString("DIS", iconUrl);
        args.putString("DETAIL_ADDRESS", content);
        args.putBoolean("DEFAULT_ADDRESS", isNew);
        RouterHelper.startActivityOrFragment(CardBoxExchangeSuccessFragment.class, args);
    }

    /**
     * Delegates with no talk id, so the publish page opens without the talk keys.
     */
    public static void openChannelPublish(String bundleKeyChannel) {
        openChannelPublishWithTalk(bundleKeyChannel, null, null);
    }

    /**
     * Requires login. Sharing is tracked after the launch is started, using the caller's name, key
     * and value, whether or not the sheet opened.
     */
    public static void openShareFile(String filePath, int type, String name, String key, String value) {
        if (!LoginChecker.isLoggedIn()) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("BUNDLE_KEY_FILE_PATH", filePath);
        args.putInt("BUNDLE_KEY_SHARE_TYPE", type);
        args.putInt("BUNDLE_TOP_MARGIN", 0);
        // The final true sets maskVisible, which darkens the background. shareBook goes through
        // startFragmentWithOptions, which always passes false for it.
        startActivityWithFragment(ShareFragment.class, 0, args, true, false, false, true);
        ShareTracker.trackShareClick(name, key, value);
    }

    public static void openCardBoxExchange(String seriesId) {
        if (TextUtils.isEmpty(seriesId)) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("SERIES_ID", seriesId);
        RouterHelper.startActivityOrFragment(CardBoxExchangeFragment.class, args);
    }

    /**
     * Guarded by login, phone binding and network, in that order. The page opens in a new activity
     * with gestures off and is not started for result, unlike openBookTalkPublish.
     */
    public static void openChannelPublishWithTalk(String channel, String bookTalkId, String key) {
        if (!LoginChecker.isLoggedIn()) {
            return;
        }
        if (!UserHelper.ensureBindPhone()) {
            return;
        }
        if (NetworkGuard.isNetworkUnavailable()) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("bundle_key_channel", channel);
        // The talk keys are added only when bookTalkId is non-null, and key is stored as the talk
        // name. An empty bookTalkId still counts as a talk here.
        boolean isBookTalk = bookTalkId != null;
        if (isBookTalk) {
            args.putString("bundle_key_talk_id", bookTalkId);
            args.putString("bundle_key_talk_name", key);
        }
        args.putBoolean("newActivity", true);
        args.putBoolean("isEnableGuesture", false);
        RouterHelper.startActivityOrFragment(PublishFragment.class, args);
    }

    /**
     * Share type 1 with a zero top margin. After the launch, the click is tracked with the book id
     * as text, for example bookId 42 gives the value "42".
     */
    public static void shareBook(int bookId, String bookName, String coverImgUrl, String url) {
        if (!LoginChecker.isLoggedIn()) {
            return;
        }
        Bundle args = new Bundle();
        args.putInt("BUNDLE_KEY_SHARE_BOOK_ID", bookId);
        args.putString("BUNDLE_KEY_SHARE_BOOK_NAME", bookName);
        args.putString("BUNDLE_KEY_SHARE_COVER", coverImgUrl);
        args.putString("BUNDLE_KEY_SHARE_URL", url);
        args.putInt("BUNDLE_KEY_SHARE_TYPE", 1);
        args.putInt("BUNDLE_TOP_MARGIN", 0);
        startFragmentWithOptions(ShareFragment.class, 0, args, true, false, false);
        ShareTracker.trackShareClick("书籍", "bookId", String.valueOf(bookId));
    }

    public static void openCardDetail(String cardId) {
        if (TextUtils.isEmpty(cardId)) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("CARD_ID", cardId);
        RouterHelper.startActivityOrFragment(CardDetailFragment.class, args);
    }

    public static boolean openFansHelp() {
        return RouterHelper.startActivityOrFragment("https://static.example/file/fans.html");
    }

    /**
     * Welfare type 1 for openReceiveSuccess. openNewUserSignWelfare uses 2 and openNewUserTask
     * uses 3, and all three reach the same ReceiveSuccessFragment.
     */
    public static void openWelfareReceive(ArrayList<ReceiveBooksBean> bunleChooseBooks,
            int productId, String randText, int currentValue, String url, int type) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("BUNDLE_WELFARE_CHOSE_BOOKS", bunleChooseBooks);
        args.putInt("BUNDLE_NEW_PRODUCT_ID", productId);
        args.putString("BUNDLE_WELFARE_TEXT", randText);
        args.putInt("BUNDLE_WELFARE_CHOSE_COUNT", currentValue);
        args.putString("BUNDLE_WELFARE_DAYS", url);
        args.putInt("BUNDLE_WELFARE_ICON_TYPE", type);
        openReceiveSuccess(1, args);
    }

    public static void openCardExchange(String seriesId, int eventInfo) {
        if (TextUtils.isEmpty(seriesId)) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("SERIES_ID", seriesId);
        args.putInt("SERIES_TYPE", eventInfo);
        RouterHelper.startActivityOrFragment(CardExchangeFragment.class, args);
    }

    /**
     * Uses UserHelper.getPlatform() as the preference. openRankListWithPreference drops it when it
     * is empty.
     */
    public static void openRankList(String catId, String tabText) {
        openRankListWithPreference(catId, tabText, UserHelper.getPlatform());
    }

    public static void openNewUserSignWelfare(String userId, int productId, int type, String eventInfo) {
        Bundle args = new Bundle();
        args.putString("BUNDLE_NEW_USER_ID", userId);
        args.putInt("BUNDLE_NEW_USER_SIGN_BOOK_NUM", type);
        args.putString("BUNDLE_WELFARE_TEXT", eventInfo);
        args.putInt("BUNDLE_NEW_PRODUCT_ID", productId);
        openReceiveSuccess(2, args);
    }

    public static void openCardExchangeSuccess(String seriesId, String dateTime, int taskResult,
            int avatar, String bubbling, String actor, String adId, String styleJson,
            String cateId, String showTime, String tip, boolean type) {
        if (TextUtils.isEmpty(seriesId) || TextUtils.isEmpty(dateTime)) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("SERIES_ID", seriesId);
        args.putString("GIFT_ID", dateTime);
        args.putInt("TYPE", taskResult);
        args.putInt("CARD_INDEX", avatar);
        args.putString("INFO_ID", bubbling);
        args.putString("NAME", actor);
        args.putString("PHONE", adId);
        args.putString("PRO", styleJson);
        args.putString("CITY", cateId);
        args.putString("DIS", showTime);
        args.putString("DETAIL_ADDRESS", tip);
        args.putBoolean("DEFAULT_ADDRESS", type);
        RouterHelper.startActivityOrFragment(CardExchangeSuccessFragment.class, args);
    }

    /**
     * The route link passes raw query values here, so catId and tabText may be null. Only the
     * preference is checked, and it is left out of the Bundle when it is null or empty.
     */
    public static void openRankListWithPreference(String catId, String tabText, String preference) {
        Bundle args = new Bundle();
        args.putString(KEY_CATEGORY_ID, catId);
        args.putString(KEY_RANK_TYPE, tabText);
        if (!TextUtils.isEmpty(preference)) {
            args.putString(KEY_PREFERENCE, preference);
        }
        RouterHelper.startActivityOrFragment(RankListFragment.class, args);
    }

    public static boolean openChannelSingle(String channelId, String channelName) {
        Bundle args = new Bundle();
        args.putString("channel_id", channelId);
        args.putString("channel_name", channelName);
        return RouterHelper.startActivityOrFragment(SingleFragment.class, args);
    }

    /**
     * The login check comes before the seriesId check, so a logged-out user with an empty id also
     * returns at the first guard.
     */
    public static void openCardPick(String seriesId) {
        if (!LoginChecker.isLoggedIn()) {
            return;
        }
        if (TextUtils.isEmpty(seriesId)) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("SERIES_ID", seriesId);
        RouterHelper.startActivityOrFragment(CardPickFragment.class, args);
    }

    public static boolean openReadCatalogue(int bookId) {
        Bundle args = new Bundle();
        args.putInt(KEY_BOOK_ID, bookId);
        return RouterHelper.startActivityOrFragment(ReadCatalogueFragment.class, args);
    }

    /**
     * isTag tells the page which kind of id it receives: openUrlInternal passes true for label
     * links and false for board links.
     */
    public static boolean openTagDetail(String tag, String tagId, boolean isTag) {
        Bundle args = new Bundle();
        args.putString("TAG_NAME", tag);
        args.putString("TAG_ID", tagId);
        args.putBoolean("TAG_IS_TAG", isTag);
        return RouterHelper.startActivityOrFragment(TagDetailFragment.class, args);
    }

    public static void openCardPickResult(String data) {
        Bundle args = new Bundle();
        args.putString("BUNDLE_PICK_JSON", data);
        RouterHelper.startActivityOrFragment(CardPickResultFragment.class, args);
    }

    public static void openReadCouponRecord() {
        RouterHelper.startActivityOrFragment(ReadCouponRecordFragment.class);
    }

    public static void openNewUserTask(String userId, int productId, String messageId, String eventInfo) {
        Bundle args = new Bundle();
        args.putString("BUNDLE_NEW_USER_ID", userId);
        args.putString("BUNDLE_NEW_USER_TASK_AMOUNT", messageId);
        args.putString("BUNDLE_NEW_USER_TASK_NAME", eventInfo);
        args.putInt("BUNDLE_NEW_PRODUCT_ID", productId);
        openReceiveSuccess(3, args);
    }

    public static void openCardSeries() {
        RouterHelper.startActivityOrFragment(CardSeriesFragment.class);
    }

    /**
     * Opens the multi-picture page for a whole book, with no album item and a target picture id of
     * -1L.
     */
    public static void openMultiPicForBook(int bookId) {
        openMultiPic(bookId, null, -1L);
    }

    public static void openTestConfig() {
        RouterHelper.startActivityOrFragment(TestConfigFragment.class);
    }

    public static void openCardSquare() {
        RouterHelper.startActivityOrFragment(CardSquareFragment.class);
    }

    public static void openMultiPic(int bookId, InsertAlbumBean.AlbumItem eventInfo, long eventId) {
        Bundle args = new Bundle();
        args.putInt(KEY_BOOK_ID, bookId);
        args.putParcelable("PIC_LIST", eventInfo);
        args.putLong("TARGET_PIC_ID", eventId);
        RouterHelper.startActivityOrFragment(ReadMultiPicFragment.class, args);
    }

    /**
     * Opens in a new activity. The no-op transitions are applied to the current activity right
     * after the start call, so the switch happens without animation.
     */
    public static void openThanks() {
        Bundle args = new Bundle();
        args.putBoolean("newActivity", true);
        RouterHelper.startActivityOrFragment(ThanksFragment.class, args);
        ActivityUtil.overridePendingTransition(AbsAppHelper.getCurActivity(), R.anim.anim_none, R.anim.anim_none);
    }

    /**
     * Requires login. The page returns its result with request code 29.
     */
    public static void openCardTask(boolean type) {
        if (!LoginChecker.isLoggedIn()) {
            return;
        }
        Bundle args = new Bundle();
        args.putBoolean("FROM_MINE", type);
        RouterHelper.startActivityOrFragmentForResult(CardTaskFragment.class, args, 29);
    }

    public static void openMultiPicForActor(String actorId, String targetId) {
        Bundle args = new Bundle();
        args.putString("ACTOR_ID", actorId);
        args.putString("TARGET_INSERT_ID", targetId);
        RouterHelper.startActivityOrFragment(ReadMultiPicFragment.class, args);
    }

    /**
     * Selects the given home tab with no channel, through openHomeWithIntent.
     */
    public static boolean openTopicByTab(int eventId) {
        return openHome(eventId, null);
    }

    /**
     * Same as openOrderAlt and openChapterOrder: no skin info and no extra Bundle, so
     * openOrderFull fills the skin from FeeOrderHelper.
     */
    public static boolean openOrder(OrderBean bean, boolean byParagraph) {
        return openOrderFull(bean, byParagraph, null, null);
    }

    /**
     * This overload's own index becomes the attitude label in startReadingPublishFull, and -1 is
     * passed as the paragraph index, so the paragraph and reference keys are left out.
     */
    public static boolean startReadingPublish(int bookId, String newPosition, int paragraphId,
            String chapterId, int index, SimpleReadSkinInfo info) {
        return startReadingPublishFull(bookId, newPosition, paragraphId, chapterId, -1, null, index, info);
    }

    public static boolean openHome(int tab, String channel) {
        return openHomeWithIntent(tab, channel, null);
    }

    public static boolean openOrderWithBundle(OrderBean bean, boolean byParagraph, Bundle info) {
        return openOrderFull(bean, byParagraph, null, info);
    }

    /**
     * Here index is the paragraph index (kept when it is 0 or more) and url is the int attitude
     * label. coverUrl goes under "reference".
     */
    public static boolean startReadingPublishWithParagraph(int bookId, String newPosition,
            int paragraphId, String chapterId, int index, String coverUrl, int url, SimpleReadSkinInfo info) {
        return startReadingPublishFull(bookId, newPosition, paragraphId, chapterId, index, coverUrl, url, info);
    }

    /**
     * Returns false when no activity is current. Otherwise it does two things: it posts a tab
     * switch to a home screen that is already alive, and it starts HomeActivity carrying the tab
     * and channel in extras, so a home screen recreated from the intent also lands on the right
     * tab.
     */
    public static boolean openHomeWithIntent(final int tab, final String channel, Intent args) {
        if (AbsAppHelper.getCurActivity() == null) {
            return false;
        }

        // The tab switch is posted rather than run directly, and the weak reference is checked
        // again inside the Runnable because the home screen can be destroyed before the post runs.
        if (sHomeActivityRef != null && sHomeActivityRef.get() != null) {
            ToastUtil.post(new Runnable() {
                @Override
                public void run() {
                    if (sHomeActivityRef != null && sHomeActivityRef.get() != null) {
                        sHomeActivityRef.get().selectTab(tab, channel);
                    }
                }
            });
        }
        // Only the caller intent's data URI and extras are carried over. Its action, flags and
        // component are dropped.
        Uri url = null;
        Bundle bundle = null;
        if (args != null) {
            url = args.getData();
            bundle = args.getExtras();
        }
        Intent intent = new Intent(AbsAppHelper.getCurActivity(), HomeActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing HomeActivity in the
        // task instead of stacking a second copy above them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (url != null) {
            intent.setData(url);
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        // These are written last, so tab_position and channel_key from the caller's extras are
        // overwritten. A null channel is stored as an explicit null.
        bundle.putInt("tab_position", tab);
        bundle.putString("channel_key", channel);
        intent.putExtras(bundle);
        AbsAppHelper.getCurActivity().startActivity(intent);
        return true;
    }

    public static void openTalkDetail(String topicId) {
        openReplyDetailsWith(topicId, false, null);
    }

    /**
     * Keeps the paragraph index and reference, and passes -1 as the attitude label.
     */
    public static boolean startPublishReply(int bookId, String newPosition, int paragraphId,
            String chapterId, int index, String coverUrl, SimpleReadSkinInfo bundle) {
        return startReadingPublishFull(bookId, newPosition, paragraphId, chapterId, index, coverUrl, -1, bundle);
    }

    public static void openTopicWithReplies(String topicId, ReplyBean bean, ReplyBean replyBean) {
        Bundle args = new Bundle();
        args.putString("topicId", topicId);
        args.putParcelable("replyBean", bean);
        args.putParcelable("fatherReplyBean", replyBean);
        RouterHelper.startActivityOrFragment(TopicDetailFragment.class, args);
    }

    public static void openReplyDetails(String topicId, SecondReplyBean replyBean) {
        openReplyDetailsWith(topicId, false, replyBean);
    }

    public static boolean startReadingPublishNoParagraph(int bookId, String newPosition, int paragraphId,
            String chapterId, SimpleReadSkinInfo info) {
        return startReadingPublishFull(bookId, newPosition, paragraphId, chapterId, -1, null, -1, info);
    }

    /**
     * The topic travels as a Serializable under "postsBean", and the page returns with request
     * code 8, the same code openTopicDetailResult and openTopicJump use.
     */
    public static void openTopicForResult(TopicBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("postsBean", bean);
        RouterHelper.startActivityOrFragmentForResult(TopicDetailFragment.class, bundle, 8);
    }

    public static void openReplyDetailsFlag(String topicId, boolean isJump) {
        openReplyDetailsWith(topicId, isJump, null);
    }

    /**
     * Requires login and network. The Bundle keys do not follow the parameter names: newPosition
     * is stored as "bookName", paragraphId under KEY_CHAPTER_ID, chapterId as "chapterName", index
     * as "paragraphId", coverUrl as "reference" and key as "BUNDLE_ATTITUDE_LABEL". Callers depend
     * on this mapping.
     */
    public static boolean startReadingPublishFull(int bookId, String newPosition, int paragraphId,
            String chapterId, int index, String coverUrl, int key, SimpleReadSkinInfo args) {
        if (!LoginChecker.isLoggedIn()) {
            return false;
        }
        if (NetworkGuard.isNetworkUnavailable()) {
            return false;
        }

        Bundle bundle = new Bundle();
        bundle.putInt(KEY_BOOK_ID, bookId);
        bundle.putInt(KEY_CHAPTER_ID, paragraphId);
        bundle.putString("chapterName", chapterId);
        bundle.putString("bookName", newPosition);
        bundle.putInt("BUNDLE_ATTITUDE_LABEL", key);
        // A negative index leaves out both paragraph keys. For example,
        // startReadingPublishNoParagraph passes -1 and sends no paragraph or reference.
        if (index >= 0) {
            bundle.putInt("paragraphId", index);
            bundle.putString("reference", coverUrl);
        }
        // The skin is applied only when the page in front is the reader or the chapter topic list.
        // From any other page, themeValid is false and args is ignored, even when it is non-null.
        BaseFragment baseFragment = ToastUtil.getCurrentFragment();
        boolean isApply = (baseFragment instanceof ReadingFragment) || (baseFragment instanceof ChapterTopicListFragment);
        bundle.putBoolean("themeValid", isApply);
        if (isApply && args != null) {
            bundle.putParcelable("simple_skin", args);
        }
        bundle.putInt("activityEnterAnim", R.anim.anim_none);
        bundle.putBoolean("isShowFinishAnim", false);
        // Opens with no enter animation and no finish animation. The result comes back with
        // request code 5.
        return RouterHelper.startActivityOrFragmentForResult(ReadPublishUgcFragment.class, bundle, 5);
    }

    public static void openTopicDetailResult(String topicId) {
        Bundle args = new Bundle();
        args.putString("topicId", topicId);
        RouterHelper.startActivityOrFragmentForResult(TopicDetailFragment.class, args, 8);
    }

    /**
     * For bookId 42 this gives the book-detail constant followed by "?bookId=42", which
     * openUrlInternal parses back into openBookDetailWithTab(42, 1).
     */
    public static String bookDetailUrl(int bookId) {
        return BOOK_DETAIL_URL + "?" + KEY_BOOK_ID + "=" + bookId;
    }

    /**
     * All three values, including the boolean, are stored with putSerializable, so the receiver
     * reads them from the same keys. The page returns with request code 9, which
     * openReplyDetailsNoFull shares.
     */
    public static void openReplyDetailsWith(String topicId, boolean isJump, SecondReplyBean replyBean) {
        Bundle args = new Bundle();
        args.putSerializable("topicId", topicId);
        args.putSerializable("isJumpReply", isJump);
        args.putSerializable("secondReplyBean", replyBean);
        RouterHelper.startActivityOrFragmentForResult(ReplyDetailsFragment.class, args, 9);
    }

    /**
     * For bookId 42 and true this appends "?bookId=42&defaultPosition=true". openUrlInternal then
     * calls startReadingAtPosition(42, null), which ignores any chapter.
     */
    public static String readingUrl(int bookId, boolean hasPreferenceTab) {
        return READING_URL + "?" + KEY_BOOK_ID + "=" + bookId + "&" + KEY_DEFAULT_POSITION + "=" + hasPreferenceTab;
    }

    /**
     * When isShow is true the page slides up from the bottom and gestures are turned off.
     * Otherwise it opens with the router's default behaviour. The result comes back with request
     * code 19.
     */
    public static void openReadTail(int hasPlayCid, String chapterId, boolean isShow) {
        Bundle args = new Bundle();
        args.putInt("book_id", hasPlayCid);
        args.putString("book_name", chapterId);
        args.putBoolean("BUNDLE_BOTTOM_IN_AND_OUT", isShow);
        if (isShow) {
            args.putBoolean("isEnableGuesture", false);
        }
        RouterHelper.startActivityOrFragmentForResult(ReadTailFragment.class, args, 19);
        // The bottom-in transition is set after the launch so that it applies to the activity that
        // was just started, not to an earlier one.
        if (isShow) {
            ActivityUtil.overridePendingTransition(AbsAppHelper.getCurActivity(), R.anim.push_bottom_in, R.anim.anim_none);
        }
    }

    public static void openTopicWithReply(String topicId, ReplyBean bean) {
        Bundle args = new Bundle();
        args.putString("topicId", topicId);
        args.putParcelable("replyBean", bean);
        RouterHelper.startActivityOrFragment(TopicDetailFragment.class, args);
    }

    /**
     * The values are stored under "bookId", "replyNum" and "bookName" in argument order. The
     * result comes back with request code 13.
     */
    public static void openMineChapterTopic(int hasPlayCid, int reference, String chapterId) {
        Bundle args = new Bundle();
        args.putInt("bookId", hasPlayCid);
        args.putInt("replyNum", reference);
        args.putString("bookName", chapterId);
        RouterHelper.startActivityOrFragmentForResult(MineChapterTopicFragment.class, args, 13);
    }

    /**
     * Writes the welfare type into the caller's Bundle, so the caller's Bundle is changed. The
     * page opens as a non-dismissable half-screen sheet with background scaling and request code
     * 0.
     */
    public static void openReceiveSuccess(int taskStatus, Bundle args) {
        args.putInt("BUNDLE_NEW_USER_WELFARE_TYPE", taskStatus);
        startFragmentWithOptions(ReceiveSuccessFragment.class, 0, args, true, false, false);
    }

    public static void openTopicJump(String topicId, boolean isJump) {
        Bundle args = new Bundle();
        args.putString("topicId", topicId);
        args.putBoolean("isJumpReply", isJump);
        RouterHelper.startActivityOrFragmentForResult(TopicDetailFragment.class, args, 8);
    }

    /**
     * Accepts only the ASCII digits 0 to 9, so "12" passes while "-3", "1.5" and " 7" fail. An
     * empty string passes because the loop never runs, which is why callers check for emptiness
     * first. A null argument throws NullPointerException at str.length().
     */
    public static boolean isNumeric(String str) {
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (ch < '0' || ch > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * Delegates with paragraph id 0 and a null reference.
     */
    public static void openChapterTopicListNoParagraph(int bookId, int cid, String bookName, String chapterName,
            ThemeSettings info, int paragraphNum) {
        openChapterTopicList(bookId, cid, bookName, chapterName, info, 0, null, paragraphNum);
    }

    /**
     * Requires login. isFormDialog is stored as BUNDLE_CLOSE_AFTER_SUCCESS, and the recharge link
     * branch passes false. The result comes back with request code 3.
     */
    public static boolean openRecharge(boolean isFormDialog) {
        if (!LoginChecker.isLoggedIn()) {
            return false;
        }
        Bundle args = new Bundle();
        args.putBoolean("BUNDLE_CLOSE_AFTER_SUCCESS", isFormDialog);
        return RouterHelper.startActivityOrFragmentForResult(RechargeFragment.class, args, 3);
    }

    /**
     * Opens the topic in a new activity with no transition and no result, unlike the
     * request-code-8 topic openers.
     */
    public static void openTopicNewActivity(String topicId) {
        Bundle args = new Bundle();
        args.putBoolean("newActivity", true);
        args.putString("topicId", topicId);
        RouterHelper.startActivityOrFragment(TopicDetailFragment.class, args);
        ActivityUtil.overridePendingTransition(AbsAppHelper.getCurActivity(), R.anim.anim_none, R.anim.anim_none);
    }

    public static void openAdWelfare() {
        if (!LoginChecker.isLoggedIn()) {
            return;
        }
        RouterHelper.startActivityOrFragment(ADWelfareFragment.class);
    }

    /**
     * All seven strings must be non-empty, otherwise nothing opens. The boolean is stored as
     * IS_DEFAULT without a check. The edited address returns with request code 27.
     */
    public static void openAddressEdit(String tabText, String tabIndex, String style, String shareText,
            String name, String url, String id, boolean backgroundColor) {
        if (TextUtils.isEmpty(tabText) || TextUtils.isEmpty(tabIndex) || TextUtils.isEmpty(style)
                || TextUtils.isEmpty(shareText) || TextUtils.isEmpty(name)
                || TextUtils.isEmpty(url) || TextUtils.isEmpty(id)) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("INFO_ID", tabText);
        args.putString("NAME", tabIndex);
        args.putString("PHONE", style);
        args.putString("PRO", shareText);
        args.putString("CITY", name);
        args.putString("DIS", url);
        args.putString("DETAIL_ADDRESS", id);
        args.putBoolean("IS_DEFAULT", backgroundColor);
        RouterHelper.startActivityOrFragmentForResult(AddressEditFragment.class, args, 27);
    }

    public static boolean openRechargeRecord() {
        return RouterHelper.startActivityOrFragment(RechargeRecordFragment.class);
    }

    public static boolean openTypeDetail(String typeName, String typeId) {
        Bundle args = new Bundle();
        args.putString("TYPE_NAME", typeName);
        args.putString("TYPE_ID", typeId);
        return RouterHelper.startActivityOrFragment(TypeDetailFragment.class, args);
    }

    public static boolean openAbout() {
        return RouterHelper.startActivityOrFragment(AboutFragment.class);
    }

    /**
     * Checks network before login, the reverse of most openers here. Opens in a new activity with
     * result code 11.
     */
    public static void openEditProfile() {
        if (NetworkGuard.isNetworkUnavailable()) {
            return;
        }
        if (!LoginChecker.isLoggedIn()) {
            return;
        }
        Bundle args = new Bundle();
        args.putBoolean("newActivity", true);
        RouterHelper.startActivityOrFragmentForResult(EditProfileFragment.class, args, 11);
    }

    /**
     * Opens as a wrap-content, slide-dismissable sheet with result code 23.
     */
    public static void openRecordSelectDate(String currentDate) {
        Bundle args = new Bundle();
        args.putString("BUNDLE_CURRENT_DATE", currentDate);
        startFragmentWithOptions(RecordSelectDateFragment.class, 23, args, true, true, true);
    }

    public static boolean openTypeList() {
        return RouterHelper.startActivityOrFragment(TypeListFragment.class);
    }

    public static void openAccountSafety() {
        if (!LoginChecker.isLoggedIn()) {
            return;
        }
        RouterHelper.startActivityOrFragment(AccountSafetyFragment.class);
    }

    public static void openFans(String userName) {
        Bundle args = new Bundle();
        args.putString("userName", userName);
        RouterHelper.startActivityOrFragment(FansFragment.class, args);
    }

    /**
     * No preset code and the sheet variant, with request code 17, the same code openRedeem uses.
     */
    public static boolean openRedeemCode() {
        return openRedeemWithCode(null, true, 17);
    }

    public static void openUnRegister() {
        RouterHelper.startActivityOrFragment(UnRegisterFragment.class);
    }

    public static boolean openAdRules() {
        return RouterHelper.startActivityOrFragment("https://static.example/file/ad_rull.html");
    }

    public static void openFollow(String userName) {
        Bundle args = new Bundle();
        args.putString("BUNDLE_KEY_USER_NAME", userName);
        RouterHelper.startActivityOrFragment(FollowFragment.class, args);
    }

    public static boolean openRedeem(String bundleRedeemCode, boolean isNeedAnim) {
        return openRedeemWithCode(bundleRedeemCode, isNeedAnim, 17);
    }

    public static void openUpdateNotify() {
        if (!LoginChecker.isLoggedIn()) {
            return;
        }
        RouterHelper.startActivityOrFragment(UpdateNotifyFragment.class);
    }

    public static void openAddressEditPage() {
        RouterHelper.startActivityOrFragment(AddressEditFragment.class);
    }

    /**
     * Uses "topic_id" rather than the "topicId" key the TopicDetailFragment openers use. The
     * result comes back with code 12.
     */
    public static void openTalkDetailResult(String topicId) {
        Bundle args = new Bundle();
        args.putString("topic_id", topicId);
        RouterHelper.startActivityOrFragmentForResult(TalkDetailFragment.class, args, 12);
    }

    /**
     * Requires login, and a redeem code is stored only when it is non-empty. isNeedAnim picks the
     * form: true gives a wrap-content sheet through startFragmentWithOptions, false gives a full
     * new activity without animations or gestures, which itself sets BUNDLE_KEY_NEEDANIM to true.
     * Both forms return their result under requestCode.
     */
    public static boolean openRedeemWithCode(String bundleRedeemCode, boolean isNeedAnim, int requestCode) {
        if (!LoginChecker.isLoggedIn()) {
            return false;
        }
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(bundleRedeemCode)) {
            args.putString("BUNDLE_KEY_REDEEM_CODE", bundleRedeemCode);
        }
        if (isNeedAnim) {
            return startFragmentWithOptions(RedeemCodeFragment.class, requestCode, args, true, true, true);
        }
        args.putBoolean("newActivity", true);
        args.putInt("activityEnterAnim", 0);
        args.putInt("activityExitAnim", 0);
        args.putBoolean("isEnableGuesture", false);
        args.putBoolean("BUNDLE_KEY_NEEDANIM", true);
        return RouterHelper.startActivityOrFragmentForResult(RedeemCodeFragment.class, args, requestCode);
    }

    public static boolean openHelpDocumentB() {
        return RouterHelper.startActivityOrFragment("https://static.example/file/be215f324bd94a038385c7adb418ac23.html");
    }

    /**
     * worldId is stored as SOURCE_PAGE. The page returns with request code 32.
     */
    public static void openAllRole(int bookId, int worldId) {
        Bundle args = new Bundle();
        args.putInt("BOOK_ID", bookId);
        args.putInt("SOURCE_PAGE", worldId);
        RouterHelper.startActivityOrFragmentForResult(AllRoleFragment.class, args, 32);
    }

    public static boolean openAiDraw() {
        return RouterHelper.startActivityOrFragment("https://static.example/file/AIdraw.html");
    }

    public static boolean openVipAutoPurchaseAgreement() {
        return RouterHelper.startActivityOrFragment("https://static.example/file/vip_autoPurchase_agreement.html");
    }

    /**
     * Blocks only the logged-out case where the target is the current account id. Other users'
     * pages open without login. The result comes back with code 10.
     */
    public static void openUserHome(String userName) {
        if (TextUtils.equals(userName, UserHelper.getAccountId()) && !LoginChecker.isLoggedIn()) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("toUserName", userName);
        RouterHelper.startActivityOrFragmentForResult(UserHomeFragment.class, args, 10);
    }

    /**
     * csvData is stored as IS_FROM_PLAY_PAGE. The result comes back with code 37.
     */
    public static boolean openAudioCatalogue(int bookId, String coverUrl, boolean csvData) {
        Bundle args = new Bundle();
        args.putInt(KEY_BOOK_ID, bookId);
        args.putString("bookCoverUrl", coverUrl);
        args.putBoolean("IS_FROM_PLAY_PAGE", csvData);
        return RouterHelper.startActivityOrFragmentForResult(AudioCatalogueFragment.class, args, 37);
    }

    public static void openLogin() {
        LoginActivity.startLogin(AbsAppHelper.getCurActivity());
    }

    /**
     * With isDiscussFragment set, the replies open as a not-full-screen sheet through
     * startFragment. Otherwise they open through the router. Both paths use request code 9.
     */
    public static void openReplyDetailsNoFull(ReplyBean bean, String topicId, boolean isDiscussFragment) {
        Bundle args = new Bundle();
        args.putParcelable("replyBean", bean);
        args.putString("topicUserName", topicId);
        if (isDiscussFragment) {
            args.putBoolean("BUNDLE_KEY_NOT_FULL_SCREEN", true);
            startFragment(ReplyDetailsFragment.class, 9, args);
        } else {
            RouterHelper.startActivityOrFragmentForResult(ReplyDetailsFragment.class, args, 9);
        }
    }

    public static boolean openVipAgreement() {
        return RouterHelper.startActivityOrFragment("https://static.example/file/vip_agreement.html");
    }

    /**
     * Opens as a wrap-content, slide-dismissable sheet with request code 0. openAudioSpeed uses
     * the same layout with code 35.
     */
    public static void openAudioCountDown(int bgColor) {
        Bundle args = new Bundle();
        args.putInt("BG_COLOR", bgColor);
        startFragmentWithOptions(AudioCountDownFragment.class, 0, args, true, true, true);
    }

    public static void openMinePublish() {
        if (!LoginChecker.isLoggedIn()) {
            return;
        }
        RouterHelper.startActivityOrFragment(MinePublishFragment.class);
    }

    /**
     * Requires login and network. The values are stored under the fixed keys ReplyPublishFragment
     * reads, in argument order, and the result comes back with code 4. The convenience overloads
     * below all end here.
     */
    public static void openPublish(String topicId, String key, String joinFrom,
            int bundleReplayLevel, String groupId, boolean messageId,
            String url, String showId, String shortCode, boolean eventContent) {
        if (!LoginChecker.isLoggedIn()) {
            return;
        }
        if (NetworkGuard.isNetworkUnavailable()) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("topicId", topicId);
        args.putString("BUNDLE_KEY_CHANNEL", key);
        args.putString("parentId", joinFrom);
        args.putInt("level", bundleReplayLevel);
        args.putString("topReplyId", groupId);
        args.putBoolean("isChapterReply", messageId);
        args.putString(ReplyPublishFragment.KEY_URL, url);
        args.putString("user_name", showId);
        args.putString("user_nick", shortCode);
        args.putBoolean("BUNDLE_KEY_IS_CURRENT_READ_PAGE", eventContent);
        RouterHelper.startActivityOrFragmentForResult(ReplyPublishFragment.class, args, 4);
    }

    /**
     * -1 is passed as the VIP level, meaning no level is preselected from a link.
     */
    public static void openVipDefault() {
        openVip(-1);
    }

    /**
     * The arguments map in order onto the keys shown, for example audioBgColor goes under
     * "characterId" and hasPlayCid under "BOOK_CHAPTER_NAME". The receiver reads the keys, so the
     * argument order must be kept. The sheet returns with code 36.
     */
    public static void openAudioMore(int bgColor, int bookId, int audioBgColor,
            String coverUrl, String bundleBookCover, String audioBgUrl,
            boolean bundleBookId, boolean isValid, String hasPlayCid) {
        Bundle args = new Bundle();
        args.putInt("BG_COLOR", bgColor);
        args.putInt(KEY_BOOK_ID, bookId);
        args.putInt("characterId", audioBgColor);
        args.putString("bookCoverUrl", coverUrl);
        args.putString("BOOK_AUTHOR", bundleBookCover);
        args.putString("BOOK_NAME", audioBgUrl);
        args.putBoolean("IS_FINISH", bundleBookId);
        args.putBoolean("IS_UNIT_FULL", isValid);
        args.putString("BOOK_CHAPTER_NAME", hasPlayCid);
        startFragmentWithOptions(AudioMoreFragment.class, 36, args, true, true, true);
    }

    public static void openMonthTicket() {
        if (!LoginChecker.isLoggedIn()) {
            return;
        }
        RouterHelper.startActivityOrFragment(MonthTicketFragment.class);
    }

    public static void openPublishSimple(String topicId, String parentId, int level,
            String groupId, boolean isHeaderStyleReplace, String url, String showId, String shortCode) {
        openPublishFull(topicId, parentId, level, groupId, isHeaderStyleReplace, url, showId, shortCode, false);
    }

    /**
     * Requires login. The level goes under BUNDLE_VIP_LEVEL and the result comes back with code
     * 15. Both VIP route links end here.
     */
    public static void openVip(int eventInfo) {
        if (!LoginChecker.isLoggedIn()) {
            return;
        }
        Bundle args = new Bundle();
        args.putInt("BUNDLE_VIP_LEVEL", eventInfo);
        RouterHelper.startActivityOrFragmentForResult(VIPMultiFragment.class, args, 15);
    }

    public static void openMonthTicketRecord(int configure) {
        if (!LoginChecker.isLoggedIn()) {
            return;
        }
        Bundle args = new Bundle();
        args.putInt("BUNDLE_TYPE", configure);
        RouterHelper.startActivityOrFragment(MonthTicketRecordFragment.class, args);
    }

    /**
     * Passes null as the channel, so only openPublishTalk sends a channel key.
     */
    public static void openPublishFull(String topicId, String parentId, int level,
            String groupId, boolean isHeaderStyleReplace, String url, String showId,
            String shortCode, boolean eventContent) {
        openPublish(topicId, null, parentId, level, groupId, isHeaderStyleReplace, url, showId, shortCode, eventContent);
    }

    public static boolean openVipRecord() {
        return RouterHelper.startActivityOrFragment(VIPRecordFragment.class);
    }

    /**
     * Chapter -1 with auto-play on. openAudioPlayAt, which the audio route uses, turns auto-play
     * off.
     */
    public static void openAudioPlay(int bookId) {
        openAudioPlayWith(bookId, -1, true);
    }

    public static void openAudioPlayAt(int bookId, int noAuth) {
        openAudioPlayWith(bookId, noAuth, false);
    }

    public static boolean openMyAccount() {
        if (!LoginChecker.isLoggedIn()) {
            return false;
        }
        return RouterHelper.startActivityOrFragment(MyAccountFragment.class);
    }

    public static void openPublishWithTopic(String topicId, String key, boolean isHeaderStyleReplace) {
        openPublishTalk(topicId, key, isHeaderStyleReplace, false);
    }

    public static boolean openVerifyPhone(int type) {
        Bundle args = new Bundle();
        args.putInt(VerifyPhoneFragment.KEY_TYPE, type);
        return RouterHelper.startActivityOrFragmentForResult(VerifyPhoneFragment.class, args, 6);
    }

    public static void openAudioPlayWith(int bookId, int noAuth, boolean audioState) {
        Bundle args = new Bundle();
        args.putInt(KEY_BOOK_ID, bookId);
        args.putInt(KEY_CHAPTER_ID, noAuth);
        args.putBoolean("AUTO_PLAY", audioState);
        RouterHelper.startActivityOrFragment(AudioPlayFragment.class, args);
    }

    public static void openAddressList(boolean backgroundUrl, String bundleAddressId) {
        if (!LoginChecker.isLoggedIn()) {
            return;
        }
        Bundle args = new Bundle();
        args.putBoolean("FROM_SET", backgroundUrl);
        args.putString("INFO_ID", bundleAddressId);
        RouterHelper.startActivityOrFragmentForResult(AddressListFragment.class, args, 30);
    }

    /**
     * Publishes at the top level of a topic: parent "0", level 1, top reply "0", empty URL and no
     * user name or nick.
     */
    public static void openPublishTalk(String topicId, String key, boolean isHeaderStyleReplace, boolean eventContent) {
        openPublish(topicId, key, "0", 1, "0", isHeaderStyleReplace, "", null, null, eventContent);
    }

    public static void openVoucherRecord() {
        if (!LoginChecker.isLoggedIn()) {
            return;
        }
        RouterHelper.startActivityOrFragment(VoucherRecordFragment.class);
    }

    /**
     * Like openAudioPlay, with chapter -1 and auto-play on, and it also passes a title and
     * subtitle for the page to show.
     */
    public static void openAudioPlayBook(int bookId, String title, String subTitle) {
        Bundle args = new Bundle();
        args.putInt(KEY_BOOK_ID, bookId);
        args.putInt(KEY_CHAPTER_ID, -1);
        args.putBoolean("AUTO_PLAY", true);
        args.putString("BUNDLE_BOOK_NAME", title);
        args.putString("BUNDLE_BOOK_COVER", subTitle);
        RouterHelper.startActivityOrFragment(AudioPlayFragment.class, args);
    }

    public static void openWorks(String hasPlayCid) {
        Bundle args = new Bundle();
        args.putString("toUsr", hasPlayCid);
        RouterHelper.startActivityOrFragment(WorksFragment.class, args);
    }

    public static boolean openReport(int event, String msg) {
        return openReportWithBundle(event, msg, null, null);
    }

    /**
     * Same path as openOrder: the boolean becomes BUNDLE_FROM_READING_PAGE in openOrderFull.
     */
    public static boolean openOrderAlt(OrderBean bean, boolean userId) {
        return openOrderFull(bean, userId, null, null);
    }

    public static void openAudioSpeed(int bgColor) {
        Bundle args = new Bundle();
        args.putInt("BG_COLOR", bgColor);
        startFragmentWithOptions(AudioSpeedFragment.class, 35, args, true, true, true);
    }

    /**
     * Requires login. Reuses CardSquareFragment in "my cards" mode. url is stored as
     * BUNDLE_IS_SMELT, and the card-mine link passes false.
     */
    public static void openMyCards(boolean url) {
        if (!LoginChecker.isLoggedIn()) {
            return;
        }
        Bundle args = new Bundle();
        args.putBoolean("BUNDLE_IS_MY_CARD", true);
        args.putBoolean("BUNDLE_IS_SMELT", url);
        RouterHelper.startActivityOrFragment(CardSquareFragment.class, args);
    }

    /**
     * Writes into inputArgs when it is given, so the caller's Bundle is changed, or creates a new
     * one when it is null. bookId becomes BUNDLE_SOURCE and url becomes BUNDLE_SOURCE_ID.
     */
    public static boolean openReportWithBundle(int bookId, String url, String name, Bundle inputArgs) {
        if (inputArgs == null) {
            inputArgs = new Bundle();
        }
        inputArgs.putInt("BUNDLE_SOURCE", bookId);
        inputArgs.putString("BUNDLE_SOURCE_ID", url);
        inputArgs.putString("BUNDLE_SOURCE_NAME", name);
        return RouterHelper.startActivityOrFragment(ReportFragment.class, inputArgs);
    }

    /**
     * Dispatches with isInterceptBasicInfo false, so web pages do not ask for a new activity and
     * book detail links open with newActivity false.
     */
    public static boolean openUrl(String url) {
        return openUrlInternal(url, false);
    }

    /**
     * The skin is copied unless ReadSettings reports night mode, unlike openChapterTopicList,
     * which also requires reading-theme application. The sheet returns with code 25 and wraps its
     * height to the window.
     */
    public static void openDynamicDetail(int bookId, int cid, String name, ThemeSettings info) {
        Bundle args = new Bundle();
        args.putInt(KEY_BOOK_ID, bookId);
        args.putInt(KEY_CHAPTER_ID, cid);
        args.putString("topicId", name);
        args.putBoolean("BUNDLE_KEY_IS_CURRENT_READ_PAGE", ToastUtil.isApplyThemeByReading());
        if (!ReadSettings.isNightMode()) {
            SimpleReadSkinInfo.addSkinInfo(args, info);
        }
        startFragmentWithOptions(ReadDynamicDetailFragment.class, 25, args, true, true, false);
    }

    public static void openCardExchangeRecord() {
        if (!LoginChecker.isLoggedIn()) {
            return;
        }
        RouterHelper.startActivityOrFragment(CardExchangeRecordFragment.class);
    }

    public static void openRewardFans(String userId) {
        openRewardFansList(userId, null, null, null);
    }

    /**
     * Returns false for an empty URL. Web URLs go to the router and other non-native URLs go to a
     * system VIEW intent. Native links are matched by path prefix against the route constants. The
     * result is the launch status only for web, system and reading links. Every other native
     * branch falls through and returns false even when it opened a page.
     */
    public static boolean openUrlInternal(String url, boolean isInterceptBasicInfo) {
        if (StringUtil.isEmpty(url)) {
            return false;
        }
        // Links outside the native scheme: web pages open in-app, anything else goes to the system
        if (!url.startsWith(NATIVE_SCHEME)) {
            // Web URLs open in-app, and the flag decides whether they get a new activity. A
            // non-web URL with no current activity is not returned here: it falls through to the
            // native branches, which match nothing, so the method returns false.
            if (SystemUtil.isHttpUrl(url)) {
                Bundle bundleInfo = new Bundle();
                bundleInfo.putBoolean("newActivity", isInterceptBasicInfo);
                return RouterHelper.startActivityOrFragment(url, bundleInfo);
            } else if (AbsAppHelper.getCurActivity() != null) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                // FLAG_ACTIVITY_NEW_TASK lets the system handler run in its own task, separate
                // from this app's back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AbsAppHelper.getCurActivity().startActivity(intent);
                return true;
            }
        }

        // This flag stays in effect until the matched opener has run and is cleared at the end.
        // That is how openBookDetailCover learns the caller's new-activity choice.
        sOpenInNewActivity = isInterceptBasicInfo;
        Uri uri = Uri.parse(url);
        if (url.startsWith(READING_URL)) {
            // Reading links never ask for a new activity, whatever the caller passed.
            sOpenInNewActivity = false;
            String bookId = uri.getQueryParameter(KEY_BOOK_ID);
            // Uri.getBooleanQueryParameter returns false for a missing parameter, and for "false"
            // or "0" in any case. Any other value counts as true.
            boolean defaultPosition = uri.getBooleanQueryParameter(KEY_DEFAULT_POSITION, false);
            if (defaultPosition) {
                return startReadingAtPosition(AmountParser.parseToInt(bookId), null);
            } else {
                String chapterId = uri.getQueryParameter(KEY_CHAPTER_ID);
                int bookIdInt = AmountParser.parseToInt(bookId);
                int chapterIdInt = AmountParser.parseToInt(chapterId);
                // A link without chapterId gives 0 or less after parsing, and then startReading
                // opens the book with no position.
                return openReadingAt(bookIdInt, chapterIdInt);
            }
        } else if (url.startsWith(HOME_JUMP_URL)) {
            String tab = uri.getQueryParameter(KEY_TAB);
            if (!TextUtils.isEmpty(tab)) {
                openTopicByTab(AmountParser.parseToInt(tab));
            }
        } else if (url.startsWith(HOME_WORLD_URL)) {
            String key = uri.getQueryParameter(KEY_KEY);
            if (!TextUtils.isEmpty(key)) {
                openHome(1, key);
            }
        } else if (url.startsWith(RECHARGE_URL)) {
            openRecharge(false);
        } else if (url.startsWith(CHANNEL_URL)) {
            String key = uri.getQueryParameter(KEY_KEY);
            String name = uri.getQueryParameter(KEY_NAME);
            if (!TextUtils.isEmpty(key)) {
                // A missing name is replaced with "" so that the channel page always receives a
                // non-null string.
                openChannelSingle(key, name == null ? "" : name);
            }
        } else if (url.startsWith(RANK_URL)) {
            String typeId = uri.getQueryParameter(KEY_CATEGORY_ID);
            String tabId = uri.getQueryParameter(KEY_RANK_TYPE);
            String preference = uri.getQueryParameter(KEY_PREFERENCE);
            // No parameter is required here, so a bare rank link opens the list with null category
            // and type, and the preference is left out.
            openRankListWithPreference(typeId, tabId, preference);
        } else if (url.startsWith(SEARCH_URL)) {
            openSearch();
        } else if (url.startsWith(CATEGORY_HOME_URL)) {
            openTypeList();
        } else if (url.startsWith(CATEGORY_DETAIL_URL)) {
            String typeId = uri.getQueryParameter(KEY_CATEGORY_ID);
            String typeName = uri.getQueryParameter(KEY_CATEGORY_NAME);
            // Both the name and the id are needed. Label links below need both as well, while
            // board links need only the id.
            if (!TextUtils.isEmpty(typeName) && !TextUtils.isEmpty(typeId)) {
                openTypeDetail(typeName, typeId);
            }
        } else if (url.startsWith(LABEL_LIST_URL)) {
            String labelId = uri.getQueryParameter(KEY_LABEL_ID);
            String labelName = uri.getQueryParameter(KEY_LABEL_NAME);
            if (!TextUtils.isEmpty(labelName) && !TextUtils.isEmpty(labelId)) {
                openTagDetail(labelName, labelId, true);
            }
        } else if (url.startsWith(BOARD_LIST_URL)) {
            String boardId = uri.getQueryParameter(KEY_BOARD_ID);
            String boardName = uri.getQueryParameter(KEY_BOARD_NAME);
            if (!TextUtils.isEmpty(boardId)) {
                openTagDetail(boardName, boardId, false);
            }
        } else if (url.startsWith(BOOK_DETAIL_URL)) {
            String eventId = uri.getQueryParameter(KEY_BOOK_ID);
            String tabIndex = uri.getQueryParameter(KEY_TAB_INDEX);
            if (TextUtils.isEmpty(tabIndex)) {
                // Default tab 1, matching MODE_ONE in openBookDetail.
                tabIndex = "1";
            }
            // Example: bookId=42 with no tabIndex gives openBookDetailWithTab(42, 1). bookId=abc
            // or tabIndex=-1 fails isNumeric and opens nothing.
            if (!TextUtils.isEmpty(eventId) && isNumeric(eventId) && isNumeric(tabIndex)) {
                openBookDetailWithTab(Integer.parseInt(eventId), Integer.parseInt(tabIndex));
            }
        } else if (url.startsWith(REWARD_LIST_URL)) {
            String bookId = uri.getQueryParameter(KEY_BOOK_ID);
            // Login is checked here as well as the presence of the book id, because
            // openRewardFansList itself does not check login.
            if (!TextUtils.isEmpty(bookId) && LoginChecker.isLoggedIn()) {
                openRewardFans(bookId);
            }
        } else if (url.startsWith(TOPIC_DETAIL_URL)) {
            String topicId = uri.getQueryParameter(KEY_TOPIC_ID);
            if (!TextUtils.isEmpty(topicId)) {
                openTalkDetailResult(topicId);
            }
        } else if (url.startsWith(ROLE_LIST_URL)) {
            String worldId = uri.getQueryParameter(KEY_WORLD_ID);
            String bookId = uri.getQueryParameter(KEY_BOOK_ID);
            // A missing or non-numeric bookId becomes 0, and the fans flag is always false for
            // links.
            openRoleList(worldId,
                    Integer.parseInt(TextUtils.isEmpty(bookId) || !isNumeric(bookId) ? "0" : bookId), false);
        } else if (url.startsWith(ROLE_DETAIL_URL)) {
            String roleId = uri.getQueryParameter(KEY_ROLE_ID);
            openRoleDetail(roleId);
        } else if (url.startsWith(USER_DETAIL_URL)) {
            String userName = uri.getQueryParameter(KEY_USER_NAME);
            // An empty user name still opens, because only null is rejected.
            if (userName != null) {
                openUserHome(userName);
            }
        } else if (url.startsWith(POSTS_DETAIL_URL)) {
            String postsId = uri.getQueryParameter(KEY_POSTS_ID);
            if (postsId != null) {
                openTopicDetailResult(postsId);
            }
        } else if (url.startsWith(REDEEM_URL)) {
            String redeemCode = uri.getQueryParameter(KEY_REDEEM_CODE);
            // A missing code gives null, which openRedeemWithCode leaves out of the Bundle. It
            // then uses the sheet form.
            openRedeem(redeemCode, true);
        } else if (url.startsWith(USER_EDIT_URL)) {
            openEditProfile();
        } else if (url.startsWith(CARD_SQUARE_URL)) {
            openCardSquare();
        } else if (url.startsWith(CARD_MINE_URL)) {
            openMyCards(false);
        } else if (url.startsWith(CARD_PICK_URL)) {
            String seriesId = uri.getQueryParameter(KEY_SERIES_ID);
            openCardPick(seriesId);
        } else if (url.startsWith(CARD_DETAIL_URL)) {
            String cardId = uri.getQueryParameter(KEY_CARD_ID);
            openCardDetail(cardId);
        } else if (url.startsWith(CARD_SERIES_URL)) {
            openCardSeries();
        } else if (url.startsWith(CARD_BOOK_URL)) {
            String actorId = uri.getQueryParameter(KEY_ACTOR_ID);
            String actorName = uri.getQueryParameter(KEY_ACTOR_NAME);
            openCardBook(actorId, actorName);
        } else if (url.startsWith(AUDIO_PLAY_URL)) {
            String bookId = uri.getQueryParameter(KEY_BOOK_ID);
            String chapterId = uri.getQueryParameter(KEY_CHAPTER_ID);
            if (TextUtils.isEmpty(chapterId)) {
                // A missing chapter becomes "-1", and openAudioPlayAt passes it on as the chapter
                // id with auto-play off.
                chapterId = "-1";
            }
            if (!TextUtils.isEmpty(bookId)) {
                int bookIdInteger = AmountParser.parseToInt(bookId);
                int chapterIdInteger = AmountParser.parseToInt(chapterId);
                openAudioPlayAt(bookIdInteger, chapterIdInteger);
            }
        } else if (url.startsWith(AUDIO_VIP_URL) || url.startsWith(WORLD_VIP_URL)) {
            String level = uri.getQueryParameter(KEY_LEVEL);
            openVip(AmountParser.parseToInt(level));
        }

        // Reached after every native branch except reading, which returns earlier. The flag is
        // reset so that later direct openBookDetailCover calls do not inherit the link's choice.
        sOpenInNewActivity = false;
        return false;
    }

    public static boolean openAutoBuy() {
        if (!LoginChecker.isLoggedIn()) {
            return false;
        }
        return RouterHelper.startActivityOrFragment(AutoBuyFragment.class);
    }

    public static boolean openMyThanks() {
        return RouterHelper.startActivityOrFragment(MyThanksInfoFragment.class);
    }

    /**
     * A null key opens nothing. The three fan values may be null and are stored as they are. The
     * result comes back with code 16.
     */
    public static void openRewardFansList(String key, String key1st, String key2nd, String key3rd) {
        if (key != null) {
            Bundle args = new Bundle();
            args.putString("book_id", key);
            args.putString("FANS_1ST", key1st);
            args.putString("FANS_2ND", key2nd);
            args.putString("FANS_3RD", key3rd);
            RouterHelper.startActivityOrFragmentForResult(RewardFansListFragment.class, args, 16);
        }
    }

    /**
     * Builds a batch OrderBean, so openOrderFull skips the login tip text and picks
     * BatchOrderFragment with request code 2. bookPosition becomes the bean's chapter id.
     */
    public static boolean openBatchOrder(int bookId, int bookPosition, boolean isBookShelf, FeeSkinInfo key) {
        OrderBean bean = new OrderBean();
        bean.mIsBatchOrder = true;
        bean.mBookId = bookId;
        bean.mChapterId = bookPosition;
        return openOrderFull(bean, isBookShelf, key, null);
    }

    /**
     * Background scaling on and slide-down dismissal on, with no wrap-content and no dark mask.
     */
    public static boolean startFragment(Class<?> fragmentClass, int key, Bundle args) {
        return startFragmentWithAnim(fragmentClass, key, args, true, true);
    }

    public static void openRewardDefault(int bookId) {
        openRewardWithChapter(bookId, 0);
    }

    public static boolean openChapterOrder(OrderBean bean, boolean type) {
        return openOrderFull(bean, type, null, null);
    }

    /**
     * Turns wrap-content off. The dark mask comes later as false.
     */
    public static boolean startFragmentWithAnim(Class<?> fragmentClass, int key, Bundle args, boolean needAnim, boolean cancelable) {
        return startFragmentWithOptions(fragmentClass, key, args, needAnim, cancelable, false);
    }

    public static void openRewardWithChapter(int bookId, int position) {
        openRewardFull(bookId, position, false, false);
    }

    public static void openBookComment(int hasPlayCid, String chapterId) {
        openBookCommentTab(hasPlayCid, chapterId, 1);
    }

    /**
     * Turns the dark mask off. Only openShareFile calls startActivityWithFragment directly with
     * the mask on.
     */
    public static boolean startFragmentWithOptions(Class<?> fragmentClass, int key, Bundle args,
            boolean needAnim, boolean cancelable, boolean wrapContent) {
        return startActivityWithFragment(fragmentClass, key, args, needAnim, cancelable, wrapContent, false);
    }

    public static void openRewardInsert(int hasPlayCid, int position, boolean show) {
        openRewardFull(hasPlayCid, position, show, false);
    }

    public static void openBookCommentTab(int hasPlayCid, String chapterId, int tabId) {
        Bundle args = new Bundle();
        args.putInt(KEY_BOOK_ID, hasPlayCid);
        args.putString("BUNDLE_WORLD_ID", chapterId);
        args.putInt("BUNDLE_TAB_DEFAULT_INDEX", tabId);
        RouterHelper.startActivityOrFragment(BookCommentFragment.class, args);
    }

    /**
     * Returns false when no activity is current. Otherwise it starts NotFullscreenActivity for
     * result, passing the target page as a URL made from fragmentClass, and returns true without
     * knowing whether the page opened.
     */
    public static boolean startActivityWithFragment(Class<?> fragmentClass, int key, Bundle args,
            boolean needAnim, boolean cancelable, boolean wrapContent, boolean maskVisible) {
        Activity activity = AbsAppHelper.getCurActivity();
        if (activity == null) {
            return false;
        }
        Intent intent = new Intent(activity, NotFullscreenActivity.class);
        intent.putExtra("BUNDLE_KEY_URL", RouterHelper.makePageUrl(fragmentClass));
        if (args == null) {
            args = new Bundle();
        }
        // Each presentation flag is set only when the caller has not set it already, so a value in
        // args overrides the boolean argument. A null args is replaced by a new Bundle first, so
        // the flags are always present.
        if (!args.containsKey("BUNDLE_BG_MASK_DARK")) {
            args.putBoolean("BUNDLE_BG_MASK_DARK", maskVisible);
        }
        if (!args.containsKey("BUNDLE_NEED_BG_SCALE")) {
            args.putBoolean("BUNDLE_NEED_BG_SCALE", needAnim);
        }
        if (!args.containsKey("BUNDLE_ALLOW_SLIDE_DOWN")) {
            args.putBoolean("BUNDLE_ALLOW_SLIDE_DOWN", cancelable);
        }
        if (!args.containsKey("BUNDLE_FRAGMENT_WRAP_CONTENT")) {
            args.putBoolean("BUNDLE_FRAGMENT_WRAP_CONTENT", wrapContent);
        }
        intent.putExtras(args);
        // key is the request code. The result goes to the current activity's onActivityResult, so
        // the opener must still be that activity when the page finishes.
        activity.startActivityForResult(intent, key);
        // The host activity draws its own entry effect, so the system transition is replaced with
        // the no-op animation.
        activity.overridePendingTransition(R.anim.anim_none, R.anim.anim_none);
        return true;
    }

    /**
     * Requires login. show becomes BUNDLE_TYPE_INSERT_PAGE and cid becomes
     * BUNDLE_TYPE_MONTH_TICKET. Opens as a non-dismissable sheet with result code 16, the same
     * code as the fans list.
     */
    public static void openRewardFull(int hasPlayCid, int position, boolean show, boolean cid) {
        if (!LoginChecker.isLoggedIn()) {
            return;
        }
        Bundle args = new Bundle();
        args.putBoolean("BUNDLE_TYPE_INSERT_PAGE", show);
        args.putInt(KEY_BOOK_ID, hasPlayCid);
        args.putInt(KEY_CHAPTER_ID, position);
        args.putBoolean("BUNDLE_TYPE_MONTH_TICKET", cid);
        args.putInt("BUNDLE_TOP_MARGIN", 0);
        startFragmentWithOptions(RewardFragment.class, 16, args, true, false, false);
    }

    /**
     * Opens tab 1 with no cover. The code gives no reason for the deprecation mark.
     */
    @Deprecated
    public static void openBookDetailById(int bookId) {
        openBookDetail(bookId, null);
    }

    public static void openNotifyReply() {
        if (!LoginChecker.isLoggedIn()) {
            return;
        }
        RouterHelper.startActivityOrFragment(NotifyReplyFragment.class);
    }

    public static void openRoleDetail(String actorId) {
        openRoleDetailWith(actorId, false);
    }

    @Deprecated
    public static void openBookDetailWithTab(int bookId, int tabIndex) {
        openBookDetailCover(bookId, tabIndex, null);
    }

    /**
     * payResultData is stored under the fragment's AUDIO_BOOK_KEY.
     */
    public static boolean openOrderDetail(int bookId, boolean payResultData) {
        Bundle args = new Bundle();
        args.putInt(KEY_BOOK_ID, bookId);
        args.putBoolean(OrderDetailFragment.AUDIO_BOOK_KEY, payResultData);
        return RouterHelper.startActivityOrFragment(OrderDetailFragment.class, args);
    }

    /**
     * An empty actorId opens nothing. With needTransition set, the page opens in a new activity
     * with no-op animations and a role-page transition flag. The result comes back with code 34
     * either way.
     */
    public static void openRoleDetailWith(String actorId, boolean needTransition) {
        if (TextUtils.isEmpty(actorId)) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("ACTOR_ID", actorId);
        if (needTransition) {
            args.putBoolean("rolePageTransition", true);
            args.putBoolean("newActivity", true);
            args.putInt("activityEnterAnim", R.anim.anim_none);
            args.putInt("activityExitAnim", R.anim.anim_none);
        }
        RouterHelper.startActivityOrFragmentForResult(RoleDetailFragment.class, args, 34);
    }

    /**
     * "newActivity" comes from sOpenInNewActivity, so it is true only while openUrlInternal is
     * dispatching a link for a caller that asked for a new activity.
     */
    public static void openBookDetailCover(int bookId, int tabIndex, String coverUrl) {
        Bundle args = new Bundle();
        args.putInt(KEY_BOOK_ID, bookId);
        args.putString("bookCoverUrl", coverUrl);
        args.putInt(KEY_TAB_INDEX, tabIndex);
        args.putBoolean("newActivity", sOpenInNewActivity);
        RouterHelper.startActivityOrFragment(BookDetailFragment.class, args);
    }

    /**
     * Returns false for a null bean or a failed login check. It then attaches the bean and skin,
     * and picks the page and request code from the bean's flags. The way the page is presented
     * depends on whether the current activity is already a half-screen page.
     */
    public static boolean openOrderFull(OrderBean bean, boolean fromReadPage, FeeSkinInfo message, Bundle urls) {
        if (bean == null) {
            return false;
        }
        // Chapter and whole-book purchases pass a reading-fee tip text to checkLogin, and batch
        // orders pass null.
        if (!LoginChecker.checkLogin(bean.mIsBatchOrder ? null : ResourceUtil.getString(R.string.login_tips_reading_fee))) {
            return false;
        }
        if (urls == null) {
            urls = new Bundle();
        }
        urls.putParcelable("BUNDLE_ORDER_BEAN", bean);
        urls.putBoolean("BUNDLE_FROM_READING_PAGE", fromReadPage);
        if (message != null) {
            urls.putParcelable("SKIN_INFO", message);
        } else {
            // Without explicit skin info, FeeOrderHelper fills the Bundle's skin itself.
            FeeOrderHelper.putSkinInfo(urls);
        }

        boolean isNotFullPage = !(AbsAppHelper.getCurActivity() instanceof NotFullscreenActivity);
        Class<?> clazz;
        int requestCode;
        // Whole-book purchase takes priority over the batch flag: it picks WholeOrderFragment with
        // code 20. Otherwise batch gets code 2 and single chapter gets code 1. For example, a bean
        // with mIsFeeUnitFull and mIsBatchOrder both true opens the whole-book page with code 20.
        if (bean.mIsFeeUnitFull) {
            clazz = WholeOrderFragment.class;
            requestCode = 20;
        } else {
            clazz = bean.mIsBatchOrder ? BatchOrderFragment.class : ChapterOrderFragment.class;
            requestCode = bean.mIsBatchOrder ? 2 : 1;
        }

        // From a full-screen activity the order opens as a bottom-sliding sheet. It is marked
        // night only when it comes from the reading page in night mode, and the background scales
        // only when fromReadPage is true. Slide-down dismissal is off.
        if (isNotFullPage) {
            urls.putInt("activityEnterAnim", R.anim.push_bottom_in);
            urls.putInt("activityExitAnim", R.anim.push_bottom_out);
            if (fromReadPage && ToastUtil.isNightMode()) {
                urls.putBoolean("BUNDLE_IS_NIGHT_MODE", true);
            }
            if (bean.mIsFeeUnitFull) {
                urls.putBoolean("BUNDLE_IS_JUMP_CHAPTER", bean.mIsJumpChapter);
            }
            urls.putInt("BUNDLE_TOP_MARGIN", 0);
            return startFragmentWithAnim(clazz, requestCode, urls, fromReadPage, false);
        } else {
            // From inside a half-screen page, the order opens through the router, flagged as a
            // second half-screen page, with the same request code.
            urls.putBoolean("BUNDLE_IS_SECOND_NOTFULL_PAGE", true);
            return RouterHelper.startActivityOrFragmentForResult(clazz, urls, requestCode);
        }
    }

    /**
     * Does nothing when the presenter is missing, or when it has no actor id or display name. The
     * remaining presenter fields are copied under the keys the fans page reads, and the result
     * comes back with code 33.
     */
    public static void openRoleFans(RoleDetailPresenter presenter) {
        if (presenter == null || TextUtils.isEmpty(presenter.actorId) || TextUtils.isEmpty(presenter.showName)) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("ACTOR_ID", presenter.actorId);
        args.putString("ACTOR_NAME", presenter.showName);
        // Computed here rather than passed raw. For example, an amount of 30 against a price of 20
        // stores true, and 10 against 20 stores false.
        args.putBoolean("IS_ENOUGH", presenter.summonBookAmount >= presenter.summonBookPrice);
        args.putInt("BOOK_ID", presenter.bookId);
        args.putInt("IMPRESSION_BALANCE", presenter.dayBalance);
        args.putInt("DAY_TOTAL", presenter.dayTotal);
        args.putString("DEFAULT_COSTUME_ID", presenter.defaultCostumeId);
        args.putString("BOOK_SHELF_TEXT_JSON", presenter.bookshelfText);
        args.putString("ROLE_HEAD_URL", presenter.avatarUrl);
        args.putString("NORMAL_ACTION", presenter.normalAction);
        args.putString("ROLE_URL", presenter.actorUrl);
        args.putString("ROLE_BG_URL", presenter.actorBgUrl);
        RouterHelper.startActivityOrFragmentForResult(RoleFansFragment.class, args, 33);
    }
}
