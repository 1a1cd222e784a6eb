/*
 * Drives chapter purchasing for the reader: it asks the server whether a chapter can be
 * downloaded, opens an order page when payment is needed, and reports the outcome to an
 * OrderCallback as a numeric result code or as a chapter id, token and download URL. One static
 * callback links an opened order page to onActivityResult, which delivers a result and clears it;
 * a later startOrder or setCallback replaces it. Other static fields hold the last automatically
 * purchased book and time, and the current order mode. The remaining methods pass auto-buy and
 * read-state queries to other helpers and format prices and error messages.
 */
package app.analytics;

import reader.overlay.ThemeSettings;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralaro.framework.model.AbsAppHelper;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.fee.model.bean.FeeInfo;
import com.dralaro.reader.fee.model.bean.FeeSkinInfo;
import com.dralaro.reader.fee.model.bean.OrderBean;
import com.dralaro.reader.fee.model.bean.db.AutoBuyInfo;
import com.dralaro.reader.fee.ui.fragment.BatchOrderFragment;
import com.dralaro.reader.fee.ui.fragment.ChapterOrderFragment;
import com.dralaro.reader.fee.ui.fragment.WholeOrderFragment;
import com.dralaro.reader.read.ui.fragment.ReadingFragment;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.StringUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

import app.list.ListItem;
import app.api.ApiUrls;
import login.LoginChecker;
import network.ApiCallback;
import app.net.NetManager;
import app.fee.order.PurchaseUtil;
import reader.overlay.ReadSettings;
import network.NetworkGuard;
import pay.PayResultFlag;
import reading.ReadState;
import app.net.JsonCallback;
import http.RequestParams;
import router.AppController;
import app.router.RouteLauncher;
import app.router.ToastUtil;
import app.user.UserHelper;
import talk.TalkViewTypes;
import wechat.WxManager;

public class FeeOrderHelper {

    /**
     * Result codes passed to OrderCallback.onResult, most of which getErrorMessage turns into
     * text. ERROR_CODE_NEED_RETRY is not a result but a server error code that makes
     * requestOrderChapter send the request again with the opposite commit mode.
     */
    public static final int RESULT_NET_ERROR = 1;
    public static final int RESULT_REQUEST_ERROR = 2;
    public static final int RESULT_DATA_ERROR = 3;
    public static final int RESULT_NET_ERROR_CODE = 4;
    public static final int RESULT_ORDER_FAIL_CODE = 5;
    public static final int RESULT_USER_CANCEL_CODE = 6;
    /**
     * Negative, so it stays apart from the positive codes; startOrder reports it when no activity
     * is current or when neither order route opens.
     */
    public static final int RESULT_NO_ACTIVITY_CODE = -1;
    public static final int RESULT_NEED_LOGIN_CODE = 7;
    public static final int RESULT_CHAPTER_MISSING_CODE = 8;
    public static final int RESULT_FALLBACK_CODE = 9;
    public static final int RESULT_IN_PROGRESS_CODE = 10;
    public static final int ERROR_CODE_NEED_RETRY = 4010;

    /**
     * Bundle and Intent keys; several of the EXTRA_* values are the extras that onActivityResult
     * reads back from the order page.
     */
    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_RECHARGE_TYPE = "rechargeType";
    public static final String KEY_PRODUCT_ID = "productId";
    public static final String KEY_GEAR_ID = "gearId";
    public static final String KEY_ORDER_ID = "orderId";
    public static final String KEY_AUTO_COMMIT = "autoCommit";
    public static final String KEY_GIFT_TYPE = "giftType";
    public static final String KEY_GIFT_VALUE = "giftValue";
    public static final String KEY_DAYS = "days";
    public static final String KEY_SHOW_NAME = "showName";
    public static final String EXTRA_TRY_VIP_OR_WHOLE_BUY = "BUNDLE_TRY_VIP_OR_WHOLE_BUY";
    public static final String EXTRA_MSG = "BUNDLE_MSG";
    public static final String EXTRA_PAY_RESULT = "BUNDLE_PAY_RESULT";
    public static final String EXTRA_IS_FEEUNIT_FULL = "BUNDLE_IS_FEEUNIT_FULL";
    public static final String EXTRA_CHAPTER_ID = "BUNDLE_CHAPTER_ID";
    public static final String EXTRA_TOKEN = "BUNDLE_TOKEN";
    public static final String EXTRA_DOWNLOAD_URL = "BUNDLE_DOWNLOAD_URL";
    public static final String EXTRA_IGNORE_DOWNLOAD_URL = "BUNDLE_IGNORE_DOWNLOAD_URL";
    /**
     * These strings are resolved once, when the class is first initialized, so a later change of
     * resources does not reach them.
     */
    public static final String MONEY_FORMAT = ResourceUtil.getString(R.string.fee_unit_money_format);
    public static final String MONEY_MAIN_UNIT = ResourceUtil.getString(R.string.fee_unit_money_main);
    public static final String MONEY_VOUCHER_UNIT = ResourceUtil.getString(R.string.fee_unit_money_voucher);
    public static final String AD_TICKET_TITLE = ResourceUtil.getString(R.string.ad_ticket_title);

    /**
     * Set by recordOrderBook after a paid automatic order and compared by isRecentlyOrdered; both
     * are zero until the first such order.
     */
    public static int lastOrderBookId;
    public static long lastOrderTimeMillis;
    /**
     * The single pending callback shared by startOrder, setCallback, orderChapterForAd and
     * onActivityResult; setting it replaces any earlier one, and onActivityResult clears it once
     * it has delivered a result.
     */
    public static OrderCallback callback;

    /**
     * Stored by setOrderMode; isChapterMode treats 1 as chapter mode and isWholeBuyMode treats 2
     * as whole-book mode, but both take the mode as an argument instead of reading this field.
     */
    public static int currentOrderMode;

    /**
     * Receives a result code through onResult or, once a chapter can be downloaded, its id, token
     * and URL through onDownloadReady; when isOrdering returns true, startOrder drops the new
     * request without calling back.
     */
    public interface OrderCallback {
        void onResult(int resultCode);

        boolean isOrdering();

        void onDownloadReady(int chapterId, String token, String downloadUrl);
    }

    public static boolean isCurrentMode(int orderMode) {
        return currentOrderMode == orderMode;
    }

    /**
     * Example: after recordOrderBook(42) at time T, (42, T-1000) is true, (42, T+1) is false, and
     * any other book id is false.
     */
    public static boolean isRecentlyOrdered(int bookId, long time) {
        return bookId == lastOrderBookId && time <= lastOrderTimeMillis;
    }

    public static boolean needShowOrder(FeeInfo feeInfo) {
        return feeInfo != null && feeInfo.action != null && feeInfo.action.needShowOrder();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 1 and 20 are handled; 20 becomes the autoCommit flag of the
        // re-request below.
        if (callback == null || (requestCode != 1 && requestCode != 20)) {
            return;
        }

        // A null Intent means the page closed without returning data, which is reported as a user
        // cancel.
        if (data == null) {
            callback.onResult(RESULT_USER_CANCEL_CODE);
            callback = null;
            return;
        }

        int chapterId = data.getIntExtra(EXTRA_CHAPTER_ID, -1);
        boolean isVIPBook = data.getBooleanExtra(EXTRA_TRY_VIP_OR_WHOLE_BUY, false);
        // Trial or whole-buy result: the chapter is requested again with toasts on but no loading
        // indicator, and the method returns before the static callback is cleared, so that same
        // callback is passed to the new request.
        if (isVIPBook) {
            boolean autoBuy = requestCode == 20;
            int bookId = data.getIntExtra("bookId", 0);
            orderChapterInternal(true, bookId, chapterId, autoBuy, callback, false, false);
            return;
        } else {
            String token = data.getStringExtra(EXTRA_TOKEN);
            String downloadUrl = data.getStringExtra(EXTRA_DOWNLOAD_URL);
            boolean ignoreDownloadUrl = data.getBooleanExtra(EXTRA_IGNORE_DOWNLOAD_URL, false);
            // A download counts as ready when a chapter id is present and either a URL came back
            // or the page set the ignore flag; for example, chapterId 12 with an empty URL and no
            // flag reports RESULT_ORDER_FAIL_CODE.
            if (chapterId >= 0 && (!TextUtils.isEmpty(downloadUrl) || ignoreDownloadUrl)) {
                callback.onDownloadReady(chapterId, token, downloadUrl);
            } else {
                callback.onResult(RESULT_ORDER_FAIL_CODE);
            }
        }
        callback = null;
    }

    /**
     * Called after a paid automatic order so that isRecentlyOrdered can recognize the book; it
     * also resets the pay-result flag.
     */
    public static void recordOrderBook(int bookId) {
        lastOrderBookId = bookId;
        lastOrderTimeMillis = System.currentTimeMillis();
        PayResultFlag.reset();
    }

    public static void saveFlag(boolean isPaySuccess, String orderId) {
        WxManager.setFlag(isPaySuccess, orderId);
    }

    /**
     * 获取微信API
     */
    public static IWXAPI getWXApi() {
        return WxManager.getApi();
    }

    public static boolean isChapterOrdered(int chapterId) {
        return PurchaseUtil.isAutoBuyEnabled(chapterId);
    }

    public static boolean canReadChapter(int bookId, int chapterId) {
        return ReadState.canRead(bookId, chapterId);
    }

    /**
     * The checks run in a fixed order: guest, no current activity, callback already ordering
     * (dropped with no result), order fragment already on top. Only after all of them pass does cb
     * become the static callback.
     */
    public static void startOrder(boolean isInsideFragment, boolean autoCommit, FeeInfo feeInfo, OrderCallback cb) {
        if (UserHelper.isGuest()) {
            if (cb != null) {
                cb.onResult(RESULT_NEED_LOGIN_CODE);
            }
            return;
        }

        if (AbsAppHelper.getCurActivity() == null) {
            if (cb != null) {
                cb.onResult(RESULT_NO_ACTIVITY_CODE);
            }
            return;
        }

        if (cb != null && cb.isOrdering()) {
            return;
        }
        if (isOrderFragmentShowing()) {
            if (cb != null) {
                cb.onResult(RESULT_IN_PROGRESS_CODE);
            }
            return;
        }
        callback = cb;
        OrderBean item = app.fee.order.FeeOrderHelper.buildOrderBean(feeInfo);
        // The VIP flag stays true only when a corner-mark URL exists, so a true flag with an empty
        // URL becomes false.
        item.vipLevelBook = item.vipLevelBook && !TextUtils.isEmpty(item.cornerMarkUrl);
        // autoCommit picks the alternate order route. If the chosen route fails to open, the
        // stored callback receives RESULT_NO_ACTIVITY_CODE and is cleared, so onActivityResult
        // will not fire for it.
        boolean success = autoCommit ? RouteLauncher.openOrderAlt(item, isInsideFragment) : RouteLauncher.openOrder(item, isInsideFragment);
        if (!success && callback != null) {
            callback.onResult(RESULT_NO_ACTIVITY_CODE);
            callback = null;
        }
    }

    public static void setOrderMode(int orderMode) {
        currentOrderMode = orderMode;
    }

    /**
     * Complete means both action and downloadInfo are present; the callbacks below read
     * downloadInfo fields only after this test passes.
     */
    public static boolean checkFeeInfo(FeeInfo feeInfo) {
        return feeInfo != null && feeInfo.action != null && feeInfo.downloadInfo != null;
    }

    public static boolean isOrderRequired(FeeInfo feeInfo) {
        return feeInfo != null && feeInfo.action != null && feeInfo.action.needShowOrder();
    }

    public static void startOrderNow(boolean isInsideReading, boolean autoCommit, FeeInfo feeInfo, OrderCallback orderCallback) {
        startOrder(isInsideReading, autoCommit, feeInfo, orderCallback);
    }

    /**
     * Returns its argument so a caller can set and use it in one expression; passing null clears
     * the pending callback.
     */
    public static OrderCallback setCallback(OrderCallback orderCallback) {
        callback = orderCallback;
        return orderCallback;
    }

    /**
     * Passes all four arguments to PurchaseUtil.enableAutoBuy in the same order.
     */
    public static boolean checkOrderState(int bookId, String orderPaidChapters, String orderId, int orderMode) {
        return PurchaseUtil.enableAutoBuy(bookId, orderPaidChapters, orderId, orderMode);
    }

    /**
     * Adds skin colors only while a skinned reading page is on top. If the bundle is null, a toast
     * is showing, or the top fragment is not a ReadingFragment with skin enabled, the bundle is
     * left unchanged.
     */
    public static void putSkinInfo(Bundle bundle) {
        if (bundle == null || ToastUtil.isShowing()) {
            return;
        }

        BaseFragment baseFragment = AppController.getTopFragment();
        ThemeSettings readSettings = null;
        if (baseFragment instanceof ReadingFragment) {
            readSettings = ((ReadingFragment) baseFragment).getReadPageInfo();
        }

        if (readSettings == null || !readSettings.isSkinEnabled()) {
            return;
        }

        FeeSkinInfo info = new FeeSkinInfo(true);
        info.colorBranColorOtherOrangeD = readSettings.readStyle.colorBranColorOtherOrangeD;
        info.colorReadingBgFloatCard = readSettings.readStyle.colorReadingBgFloatCard;
        info.colorReadingBgFloatContentCardLight = readSettings.readStyle.colorReadingBgFloatContentCardLight;
        bundle.putParcelable("SKIN_INFO", info);
    }

    public static boolean isAutoOrderable(int bookId) {
        // Passes null for both strings and true for the flag.
        return PurchaseUtil.disableAutoBuyWithFlag(bookId, null, null, true);
    }

    public static boolean isOrderValid(int bookId, String orderPaidChapters, String orderId) {
        return PurchaseUtil.disableAutoBuy(bookId, orderPaidChapters, orderId);
    }

    public static boolean isCompleteFeeInfo(FeeInfo info) {
        return info != null && info.action != null && info.downloadInfo != null;
    }

    public static boolean isPaidBook(int bookId) {
        return ReadState.isPaid(bookId);
    }

    /**
     * 根据章节id订阅章节
     */
    public static void orderChapter(boolean isInsideReading, int bookId, int chapterId, OrderCallback cb) {
        // Defaults to autoDownload true, which means no toasts, no loading indicator and no order
        // page; a chapter that needs payment comes back as RESULT_NET_ERROR_CODE.
        orderChapterWithFlag(isInsideReading, bookId, chapterId, cb, true);
    }

    public static void orderChapterWithFlag(boolean isInsideReading, int bookId, int chapterId, OrderCallback cb, boolean autoDownload) {
        // Requests made here never commit. A visible request (autoDownload false) also sets
        // canUseFallback, which is what turns the loading indicator on.
        orderChapterInternal(isInsideReading, bookId, chapterId, false, cb, autoDownload, !autoDownload);
    }

    public static void orderChapterInternal(boolean isInsideReading, int bookId, int chapterId, boolean autoCommit, OrderCallback cb, boolean autoDownload, boolean canUseFallback) {
        requestOrderChapter(isInsideReading, bookId, chapterId, autoCommit, cb, autoDownload, canUseFallback);
    }

    public static boolean isChapterMode(int orderMode) {
        return orderMode == 1;
    }

    public static boolean isWholeBuyMode(int orderMode) {
        return orderMode == 2;
    }

    public static boolean isWholeBookFee(int orderMode) {
        return isWholeBuyMode(orderMode);
    }

    public static boolean hasOrderedSince(int bookId, long time) {
        return isRecentlyOrdered(bookId, time);
    }

    /**
     * Passes bookName, coverUrl and vipLevelBook into the orderPaidChapters, orderId and orderMode
     * positions of checkOrderState.
     */
    public static boolean openAutoBuy(int bookId, String bookName, String coverUrl, int vipLevelBook) {
        return checkOrderState(bookId, bookName, coverUrl, vipLevelBook);
    }

    /**
     * Passes bookName and coverUrl into the orderPaidChapters and orderId positions of
     * isOrderValid.
     */
    public static boolean closeAutoBuy(int bookId, String bookName, String coverUrl) {
        return isOrderValid(bookId, bookName, coverUrl);
    }

    public static boolean exitAdMode(int bookId) {
        return isPaidBook(bookId);
    }

    /**
     * True when any of the three order fragments is on top; startOrder uses this to refuse a
     * second page with RESULT_IN_PROGRESS_CODE.
     */
    public static boolean isOrderFragmentShowing() {
        BaseFragment fragment = AppController.getTopFragment();
        return fragment instanceof ChapterOrderFragment || fragment instanceof WholeOrderFragment || fragment instanceof BatchOrderFragment;
    }

    public static boolean isAdMode(int bookId) {
        // Ad mode needs both the network guard enabled and the book in ad state;
        // requestOrderChapter uses the result for the inspiritFree parameter and for the label of
        // its purchase report.
        return NetworkGuard.isEnabled() && ReadState.isAdState(bookId);
    }

    /**
     * 根据章节id订阅章节（广告模式）
     *
     * @param chapterId 章节ID
     */
    public static void orderChapterForAd(int bookId, int chapterId, OrderCallback cb) {
        // When there is no network or no login the method returns without calling cb, so the
        // caller gets no result in those cases.
        if (NetUtil.isInvalid()) {
            ToastUtil.showText(ResourceUtil.getString(R.string.common_net_error));
            return;
        }
        if (!LoginChecker.checkLogin()) {
            return;
        }

        boolean isNight = ReadSettings.isNightMode();
        NetManager.getInstance().showLoading(true, "", isNight);
        // Errors are left to ApiCallback, which is given the handle_error text and the night flag;
        // only the success path is overridden here.
        ApiCallback<FeeInfo> callback = new ApiCallback<FeeInfo>(ResourceUtil.getString(R.string.handle_error), isNight) {

            @Override
            public void onSuccess(FeeInfo feeInfo, boolean fromCache) {
                if (feeInfo != null && feeInfo.downloadInfo != null) {
                    // Pre-cache counts are updated from any response that carries downloadInfo,
                    // even one that then fails the completeness check.
                    ReadSettings.setPreCacheCounts(feeInfo.downloadInfo.c2, feeInfo.downloadInfo.c1);
                }
                if (!FeeOrderHelper.checkFeeInfo(feeInfo)) {
                    ToastUtil.show(R.string.data_error);
                } else if (FeeOrderHelper.isOrderRequired(feeInfo)) {
                    FeeOrderHelper.setCallback(cb);
                    OrderBean item = app.fee.order.FeeOrderHelper.buildOrderBean(feeInfo);
                    Bundle bundle = new Bundle();
                    // Marks the order page as opened from ad mode; the inside-fragment argument is
                    // always true here.
                    bundle.putBoolean("ORDER_BUY_AT_AD_MODE", true);
                    // If the page fails to open, the callback set just above is cleared so that it
                    // is not left pending.
                    if (!RouteLauncher.openOrderWithBundle(item, true, bundle)) {
                        ToastUtil.show(R.string.data_error);
                        FeeOrderHelper.setCallback(null);
                    }
                } else {
                    if (cb != null) {
                        cb.onDownloadReady(feeInfo.downloadInfo.chapterId, feeInfo.downloadInfo.token, feeInfo.downloadInfo.downloadUrl);
                    }
                }
            }
        };
        // Unlike requestOrderChapter, this always uses ORDER_CHAPTER and sends only bookId and
        // chapterId.
        NetManager.getInstance().request(ApiUrls.ORDER_CHAPTER, callback, RequestParams.of("bookId", String.valueOf(bookId)), RequestParams.of("chapterId", String.valueOf(chapterId)));
    }

    public static void requestOrderChapter(boolean isInsideReading, int bookId, int chapterId, boolean autoCommit, OrderCallback cb, boolean autoDownload, boolean canUseFallback) {
        // When offline, a quiet request skips the toast, but cb still gets RESULT_NET_ERROR in
        // every case.
        if (NetUtil.isInvalid()) {
            if (!autoDownload) {
                AppController.showToast(R.string.common_net_error);
            }
            if (cb != null) {
                cb.onResult(RESULT_NET_ERROR);
            }
            return;
        }
        // Loading is shown only when canUseFallback is set, in night style only inside the reader;
        // the data-error branch dismisses it under the same condition.
        if (canUseFallback) {
            boolean isNight = isInsideReading && ReadSettings.isNightMode();
            NetManager.getInstance().showLoading(true, "", isNight);
        }

        JsonCallback<FeeInfo> callback = new JsonCallback<FeeInfo>() {

            @Override
            public void onSuccess(FeeInfo feeInfo, boolean fromCache) {
                if (feeInfo != null && feeInfo.downloadInfo != null) {
                    ReadSettings.setPreCacheCounts(feeInfo.downloadInfo.c2, feeInfo.downloadInfo.c1);
                }
                // Reports event 1015 with the server's inspiritFree value, but only for requests
                // made inside the reader.
                if (isInsideReading && feeInfo != null && feeInfo.action != null) {
                    AppController.reportEvent(1015, feeInfo.action.inspiritFree, 0);
                }
                if (!FeeOrderHelper.checkFeeInfo(feeInfo)) {
                    if (canUseFallback) {
                        AppController.dismissLoading();
                    }
                    if (!autoDownload) {
                        AppController.showToast(R.string.data_error);
                    }
                    if (cb != null) {
                        cb.onResult(RESULT_DATA_ERROR);
                    }
                } else if (FeeOrderHelper.isOrderRequired(feeInfo)) {
                    // When payment is needed, a quiet request reports RESULT_NET_ERROR_CODE and
                    // opens nothing. A visible request opens the order page through startOrder,
                    // which can still refuse with its own codes.
                    if (autoDownload) {
                        if (cb != null) {
                            cb.onResult(RESULT_NET_ERROR_CODE);
                        }
                    } else {
                        AppController.dismissLoading();
                        FeeOrderHelper.startOrderNow(isInsideReading, autoCommit, feeInfo, cb);
                    }
                } else {
                    // A paid action that has an order id counts as an automatic purchase: the book
                    // is recorded and the purchase is reported, labelled by ad or subscription
                    // mode.
                    if (feeInfo.action.isPaid() && !TextUtils.isEmpty(feeInfo.action.orderId)) {
                        FeeOrderHelper.recordOrderBook(bookId);
                        app.fee.order.FeeOrderHelper.reportPurchaseResult(app.fee.order.FeeOrderHelper.buildOrderBean(feeInfo), "自动单章订阅", 1, null, FeeOrderHelper.isAdMode(bookId) ? "广告模式" : "订阅模式");
                    }
                    // Otherwise no order page is needed, and the chapter is handed back ready for
                    // download.
                    if (cb != null) {
                        cb.onDownloadReady(feeInfo.downloadInfo.chapterId, feeInfo.downloadInfo.token, feeInfo.downloadInfo.downloadUrl);
                    }
                }
            }

            @Override
            public void onError(NetException e) {
                // Code 5003 only dispatches event 1016; cb receives no result.
                if (e.code == 5003) {
                    AppController.dispatchEvent(1016);
                    return;
                }
                boolean isPackaged = e.code == 4012;
                int callbackCode = RESULT_REQUEST_ERROR;
                // Quiet requests always end with RESULT_REQUEST_ERROR and no UI; visible ones
                // choose the code from the server error.
                if (!autoDownload) {
                    AppController.dismissLoading();
                    if (isPackaged) {
                        callbackCode = RESULT_CHAPTER_MISSING_CODE;
                    } else if (e.code == ERROR_CODE_NEED_RETRY) {
                        AppController.dispatchEvent(1001);
                        FeeOrderHelper.orderChapterInternal(isInsideReading, bookId, chapterId, !autoCommit, cb, false, false);
                        callbackCode = RESULT_FALLBACK_CODE;
                    } else {
                        String errorTip;
                        // A server message is shown and reported as RESULT_FALLBACK_CODE; when
                        // there is no message, the generic load-fail text is shown and the code
                        // stays RESULT_REQUEST_ERROR.
                        if (StringUtil.isEmptyOrNull(e.msg)) {
                            errorTip = ResourceUtil.getString(R.string.load_fail);
                        } else {
                            errorTip = e.msg;
                            callbackCode = RESULT_FALLBACK_CODE;
                        }
                        AppController.showToastMessage(errorTip);
                    }
                }
                if (cb != null) {
                    cb.onResult(callbackCode);
                }
            }
        };

        // With autoCommit the request goes to ORDER_CHAPTER_ALT and the autoCommit value is null;
        // otherwise the book's auto-buy setting is sent as "true" or "false". inspiritFree is 1 in
        // ad mode and 0 otherwise.
        NetManager.getInstance().request(autoCommit ? ApiUrls.ORDER_CHAPTER_ALT : ApiUrls.ORDER_CHAPTER, callback, RequestParams.of("bookId", String.valueOf(bookId)),
                RequestParams.of("chapterId", String.valueOf(chapterId)),
                RequestParams.of("inspiritFree", String.valueOf(isAdMode(bookId) ? 1 : 0)),
                RequestParams.of("autoCommit", autoCommit ? null : String.valueOf(isAutoCommitEnabled(bookId))));
    }

    public static boolean isAutoCommitEnabled(int bookId) {
        return PurchaseUtil.isAutoBuyEnabled(bookId);
    }

    public static boolean isBookOrderable(int bookId) {
        return PurchaseUtil.isAutoBuyNotEnabled(bookId);
    }

    /**
     * Returns null rather than an empty list when nothing is stored; each stored row's mExtInt2
     * becomes extInt.
     */
    public static List<OrderBookItem> getAutoBuyBooks() {
        List<AutoBuyInfo> autoBuyInfoList = PurchaseUtil.queryAutoBuyList();
        if (autoBuyInfoList == null || autoBuyInfoList.size() <= 0) {
            return null;
        }
        List<OrderBookItem> orderBookItemList = new ArrayList<>();
        for (AutoBuyInfo autoBuyInfo : autoBuyInfoList) {
            orderBookItemList.add(new OrderBookItem(autoBuyInfo.mBookId, autoBuyInfo.mBookName, autoBuyInfo.mBookCoverUrl, autoBuyInfo.mExtInt2));
        }
        return orderBookItemList;
    }

    public static class OrderBookItem extends ListItem {

        public int bookId;
        public String bookName;
        public String coverUrl;
        public int extInt;

        public OrderBookItem(int bookId, String bookName, String coverUrl, int ext1) {
            // Every item carries TalkViewTypes.ORDER_BOOK as its view type.
            this.viewType = TalkViewTypes.ORDER_BOOK;
            this.bookId = bookId;
            this.bookName = bookName;
            this.coverUrl = coverUrl;
            this.extInt = ext1;
        }
    }

    public static String formatMoney(double fen) {
        // The argument is treated as yuan: 3.5 becomes 350 fen, then 3.5f, and MONEY_FORMAT is
        // applied to that.
        int fenInt = yuanToFen(fen);
        float price = fenInt / 100f;
        return String.format(MONEY_FORMAT, price);
    }

    public static String formatMoneyWithUnit(double fen) {
        // Unlike formatMoney, this prints the whole fen count: 3.5 gives "350" followed by
        // MONEY_MAIN_UNIT.
        int fenInt = yuanToFen(fen);
        StringBuilder builder = new StringBuilder();
        builder.append(fenInt).append(MONEY_MAIN_UNIT);
        return builder.toString();
    }

    public static int yuanToFen(double yuan) {
        // The cast truncates toward zero: 12.345 gives 1234.5, stored as 1234, and -1.239 gives
        // -123.
        return (int) (yuan * 100);
    }

    /**
     * Divides in double, so 1234 gives 12.34 and 5 gives 0.05.
     */
    public static double fenToYuan(int fen) {
        return fen / 100.0;
    }

    public static String getErrorMessage(int errorCode) {
        // Codes 4 and 5 share the order-fail text; codes with no case, such as -1, 7, 9 and 10,
        // fall through to the generic handle_error text.
        switch (errorCode) {
            case RESULT_NET_ERROR:
                return ResourceUtil.getString(R.string.common_net_error);
            case RESULT_REQUEST_ERROR:
                return ResourceUtil.getString(R.string.request_error);
            case RESULT_DATA_ERROR:
                return ResourceUtil.getString(R.string.data_error);
            case RESULT_NET_ERROR_CODE:
            case RESULT_ORDER_FAIL_CODE:
                return ResourceUtil.getString(R.string.fee_order_fail);
            case RESULT_USER_CANCEL_CODE:
                return ResourceUtil.getString(R.string.fee_order_fail_user_cancel);
            case RESULT_CHAPTER_MISSING_CODE:
                return ResourceUtil.getString(R.string.read_tips_chapter_not_exist);
            default:
                return ResourceUtil.getString(R.string.handle_error);
        }
    }
}
