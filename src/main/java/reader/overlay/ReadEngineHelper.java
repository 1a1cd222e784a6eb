/*
 * Static helpers for the reader. saveReadingRecord builds up a reading record in user prefs,
 * stored as "bookId_chapterId_chapterIds_duringMs", and reportBookRead turns that record into a
 * stat event and then clears it. A chapter counts as cached only when both its file and its DRM
 * data exist. The two order requests mirror each other: each checks login, may show loading and
 * posts the book id (the batch request also posts chapter and count). Each then hands the built
 * OrderBean to the ReadingFragment behind the presenter, or to a route when there is no presenter.
 * On error code 4010 each falls back to the other request without loading.
 */
package reader.overlay;

import android.text.TextUtils;
import android.view.View;

import app.prefs.PrefKeys;

import app.drawable.AmountParser;

import presenter.ReadingPresenter;

import app.reading.ReaderWindowState;

import app.router.RouteLauncher;
import app.router.ToastUtil;

import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.fee.model.bean.FeeInfo;
import com.dralaro.reader.fee.model.bean.OrderBean;
import com.dralaro.reader.read.ui.fragment.ReadingFragment;
import com.dralaro.utils.FileUtil;
import com.dralaro.utils.LogUtil;
import com.dralaro.utils.ResourceUtil;

import http.RequestParams;


import engine.ReadContext;

import network.ApiCallback;
import app.net.NetManager;

import app.api.ApiUrls;

import stat.StatUtil;

import login.LoginChecker;

public class ReadEngineHelper {

    public static final String TAG = "ReadEngine";

    /**
     * Reads the record that saveReadingRecord wrote; an empty record means there is nothing to
     * report.
     */
    public static void reportBookRead() {
        String reading = getReadingRecord();
        if (TextUtils.isEmpty(reading)) return;

        String[] readArray = reading.split("_");
        // Only a record that splits into exactly four parts is reported and cleared; any other
        // record stays in prefs unchanged.
        if (readArray.length == 4) {
            String ids[] = readArray[2].split(",");
            // The stat counts one less than the number of ids: "12,13,14" gives three ids and a
            // chapterCount of 2.
            int count = ids.length > 0 ? ids.length - 1 : 0;
            long during = AmountParser.parseLong(readArray[3]);
            // Milliseconds are rounded up to whole seconds: 2500 ms becomes 2 + 1 = 3, while 3000
            // ms stays 3.
            during = (during / 1000) + ((during % 1000 > 0) ? 1 : 0);
            LogUtil.i("CCC", "    " + reading);
            // Sessions shorter than 30 seconds are still sent, but with preventSensorTrack set to
            // true.
            boolean preventSensorTrack = during < 30;
            StatUtil.onEvent("bookRead_record",
                    "bookId", AmountParser.parseInt(readArray[0]),
                    "chapterId", AmountParser.parseInt(readArray[1]),
                    "chapterCount", count,
                    "during", during,
                    "umengEventId", "bookRead-during",
                    "preventSensorTrack", preventSensorTrack);

            // Clearing the record after reporting stops the next saveReadingRecord from adding
            // this duration again.
            PrefKeys.userPrefs.putString("READ_READING_RECORD_INFO", "");
        }
    }


    /**
     * 读取内容
     */
    public static String readContent(ReadContext rc, int bookId, int chapterId) {
        // Returns an empty string when there is no read context.
        return rc == null ? "" : rc.getChapterContent(bookId, chapterId, 100);
    }

    /**
     * Both the chapter file and non-empty ReadDrmStore data are required; either one alone does
     * not count as cached.
     */
    public static boolean isChapterCached(int bookId, int chapterId) {
        boolean isExists = FileUtil.isExists(ReadContext.getChapterPath(bookId, chapterId));
        // 有章节正文 并 有drm数据
        return isExists && !TextUtils.isEmpty(ReadDrmStore.getData(bookId, chapterId));
    }

    /**
     * The book and chapter fields are overwritten with the latest values, while the duration is
     * kept as a running total.
     */
    public static void saveReadingRecord(int bookId, int chapterId, String chapterIds, long pageDuring) {
        String reading = getReadingRecord();

        long during = pageDuring;
        // The stored duration is added whatever book it belonged to: a saved 4000 ms plus a
        // pageDuring of 1500 writes 5500.
        if (!TextUtils.isEmpty(reading)) {
            // 直接在上次的基础上进行累加
            during += AmountParser.parseLong(reading.split("_")[3]);
        }
        reading = bookId + "_" + chapterId + "_" + chapterIds + "_" + during;
        PrefKeys.userPrefs.putString("READ_READING_RECORD_INFO", reading);
    }

    public static String getReadingRecord() {
        return PrefKeys.userPrefs.getString("READ_READING_RECORD_INFO", "");
    }


    public static void reportFunctionClick(int bookId, String des) {
        StatUtil.onEvent("bookRead_FunctionClick", "bookId", String.valueOf(bookId), "buttonName", des, "umengEventId", "bookRead-settingclick");
    }

    /**
     * Requests the jump-chapter order for a book. bookInfo may be null; then results go through
     * RouteLauncher and the audio-book tip text is used.
     */
    public static void requestJumpChapterOrder(int bookId, int chapterId, ReadingPresenter bookInfo, boolean hasL) {
        if (!LoginChecker.isLoggedIn()) {
            return;
        }
        boolean noPresenter = bookInfo == null;
        // The error flag is true only when a presenter exists and the reader is full screen; the
        // same flag goes to the loading dialog, the callback and the tips.
        boolean notifyError = !noPresenter && ReaderWindowState.isFullScreen();
        if (hasL) {
            NetManager.getInstance().showLoading(true, null, notifyError);
        }
        final String retry = ResourceUtil.getString(R.string.common_error_page_retry);
        NetManager.getInstance().request(ApiUrls.JUMP_CHAPTER_ORDER, new ApiCallback<FeeInfo>(retry, notifyError) {
            @Override
            public void onSuccess(FeeInfo data, boolean isCache) {
                // If the presenter's view has detached, the result is dropped so nothing is shown
                // on a closed page.
                if (bookInfo != null && !bookInfo.isViewAttached()) {
                    return;
                }
                // When no order needs showing, a tip saying everything is already bought is shown
                // instead.
                if (data.action.needShowOrder()) {
                    OrderBean order = app.fee.order.FeeOrderHelper.buildOrderBean(data);
                    order.mIsJumpChapter = true;
                    if (noPresenter) {
                        RouteLauncher.openOrderAlt(order, false);
                    } else {
                        ReadingFragment fragment = (ReadingFragment) bookInfo.getView();
                        fragment.payOrder(order);
                    }
                } else {
                    String tips = ResourceUtil.getString(noPresenter ? R.string.audio_batch_order_tips_after_all_buy : R.string.batch_order_tips_after_all_buy);
                    ToastUtil.showTip(tips, notifyError);
                }
            }

            @Override
            public void onFailure(NetException e) {
                // Error 4010 switches to the batch order. With an attached presenter it also sends
                // event 1001 and returns before the default failure handling. Without a presenter
                // the default handling still runs after the fallback. A detached presenter gets no
                // fallback.
                if (e != null && e.code == 4010) {
                    if (bookInfo != null && bookInfo.isViewAttached()) {
                        ToastUtil.sendEvent(1001);
                        requestBatchOrder(bookId, chapterId, bookInfo, false);
                        return;
                    }
                    if (noPresenter) {
                        requestBatchOrder(bookId, chapterId, null, false);
                    }
                }
                super.onFailure(e);
            }
        }, RequestParams.of("bookId", String.valueOf(bookId)));
    }

    /**
     * Requests a batch order from chapterId with count "0". On success the order is marked as
     * batch and opened the same way as in requestJumpChapterOrder.
     */
    public static void requestBatchOrder(int bookId, int chapterId, ReadingPresenter bookInfo, boolean hasLoading) {
        if (!LoginChecker.isLoggedIn()) {
            return;
        }
        boolean noPresenter = bookInfo == null;
        boolean notifyError = !noPresenter && ReaderWindowState.isFullScreen();
        if (hasLoading) {
            NetManager.getInstance().showLoading(true, null, notifyError);
        }
        final String retry = ResourceUtil.getString(R.string.common_error_page_retry);
        NetManager.getInstance().request(ApiUrls.BATCH_ORDER, new ApiCallback<FeeInfo>(retry, notifyError) {
            @Override
            public void onSuccess(FeeInfo data, boolean isCache) {
                if (bookInfo != null && !bookInfo.isViewAttached()) {
                    return;
                }
                OrderBean order = app.fee.order.FeeOrderHelper.buildOrderBean(data);
                order.mIsBatchOrder = true;
                if (noPresenter) {
                    RouteLauncher.openChapterOrder(order, false);
                } else {
                    ReadingFragment fragment = (ReadingFragment) bookInfo.getView();
                    fragment.buyOrder(order);
                }
            }

            @Override
            public void onFailure(NetException e) {
                // Codes that handleBuyError recognises end here with a tip, before the 4010 check
                // runs.
                if (handleBuyError(noPresenter, e, notifyError)) {
                    return;
                }
                // Error 4010 sends event 1001 and falls back to the jump-chapter order without a
                // loading dialog.
                if (e.code == 4010) {
                    ToastUtil.sendEvent(1001);
                    requestJumpChapterOrder(bookId, chapterId, bookInfo, false);
                    return;
                }
                super.onFailure(e);
            }
        }, RequestParams.of("bookId", String.valueOf(bookId)), RequestParams.of("chapterId", String.valueOf(chapterId))
                , RequestParams.of("count", "0"));
    }


    /**
     * For error codes 10000 and 4014 this shows the all-bought tip and returns true so the caller
     * stops; other codes, or a null error, return false. Callers pass noPresenter as isAudioBook
     * and their error flag as hasLoading.
     */
    public static boolean handleBuyError(boolean isAudioBook, NetException e, boolean hasLoading) {
        if (e != null && (e.code == 10000 || e.code == 4014)) {
            String tips = ResourceUtil.getString(isAudioBook ? R.string.audio_batch_order_tips_after_all_buy : R.string.batch_order_tips_after_all_buy);
            ToastUtil.showTip(tips, hasLoading);
            return true;
        }
        return false;
    }

    /**
     * 输出阅读引擎日志
     */
    public static void logInfo(String msg) {
        LogUtil.i("ReadEngine", msg);
    }

    /**
     * Measures the view to exactly width by height and lays it out at the origin; a null view is
     * ignored.
     */
    public static void measureAndLayout(View view, int width, int height) {
        if (view == null) {
            return;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        view.measure(widthSpec, heightSpec);
        int left = 0;
        int top = 0;
        view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
    }
}
