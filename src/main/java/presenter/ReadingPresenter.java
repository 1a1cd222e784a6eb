/*
 * Drives the reading page. onCreate works out which book and position to open from the page
 * arguments, the bookshelf record or the retained preferences. onViewCreated then fetches the
 * chapter list and hands it to the view's read engine, and falls back to the saved catalogue when
 * the request fails. Progress is written back by saveProgress to the retained key
 * READ_POSITION_<bookId> and, for shelf books, to the shelf row. Reading time runs from
 * pageShownTime and is flushed, with the chapter ids seen so far, on pause or sync. Methods that
 * call getView() without a null check expect the view to be attached.
 */
package presenter;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dralaro.reader.bookshelf.model.bean.db.BookShelf;
import com.dralaro.reader.read.model.bean.db.ReadBookMarkInfo;
import com.dralaro.reader.read.ui.fragment.ReadingFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.analytics.FeeOrderHelper;
import app.api.ApiUrls;
import app.chapter.BookInfo;
import app.net.NetManager;
import app.prefs.PrefKeys;
import app.router.RouteLauncher;
import book.ReaderBook;
import bookshelf.BookShelfRepository;
import engine.ReadContext;
import http.RequestParams;
import network.ApiCallback;
import com.dralaro.libs.net.NetException;
import promotion.PromotionHelper;
import reader.overlay.BookInfoManager;
import reader.overlay.ReadEngineHelper;
import reader.overlay.ThemeSettings;
import reading.BookmarkManager;
import reading.ReadingState;

/**
 * 阅读页: 打开书籍 (extras bookId / BUNDLE_READ_POSITION), 加载目录, 保存进度, 加书架, 阅读时长
 */
public class ReadingPresenter extends ReaderBook<ReadingFragment> {
    public String chapterId; // 打开位置 (阅读位置或章节id)
    public String bookName = "";
    public String coverUrl = "";
    public boolean finished;
    public boolean tempOpen; // 不在书架的临时阅读
    public boolean readStatus;
    public BookInfo bookInfo;
    public ThemeSettings settings;
    public ThemeSettings readSettings;
    public ThemeSettings skinInfo;
    public int skinType;
    public boolean notifyUpdate;
    public boolean updateNotifyOpen;
    public boolean notifyDisabled;
    /**
     * Filled from the chapter list response and cleared before each refill; its size is sent as
     * the chapter count when the book is added to the shelf.
     */
    public final List<ReadContext.Chapter> chapters = new ArrayList<>();

    /**
     * Set by setOrderPending and cleared by setPayState; isOrdering reports it.
     */
    private boolean ordering;
    /**
     * Elapsed-realtime stamp of the last onPause, zero until the first pause; resumeRead uses it
     * to tell a return from the first show.
     */
    private long pauseTime;
    /**
     * Chapter of the last shown page or chapter change; recordReadingTime saves nothing while it
     * is zero.
     */
    private int pageChapterId;
    /**
     * Start of the current timing span in elapsed realtime; zero until onBookReady, so no reading
     * time is recorded before the book is ready.
     */
    private long pageShownTime;
    /**
     * Each distinct chapter id shown on a page, in first-seen order; it is not cleared after a
     * flush, so every saved record carries the whole list.
     */
    private final List<Integer> readChapterIds = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getView().getArguments();
        // Without arguments bookId and chapterId are not set here, so the saved position below is
        // looked up instead.
        if (args != null) {
            bookId = args.getInt("bookId");
            chapterId = args.getString("BUNDLE_READ_POSITION");
        }
        // No shelf record marks this as a temporary read; tempOpen stays true until addToBookshelf
        // succeeds or clearTempOpen is called.
        BookShelf shelf = BookShelfRepository.findBook(bookId);
        tempOpen = shelf == null;
        if (shelf != null) {
            bookName = shelf.name;
            coverUrl = shelf.coverUrl;
        }
        // The shelf's stored position wins over the retained preference; for book 42 with no shelf
        // row the key read is READ_POSITION_42, with an empty string as the default.
        if (TextUtils.isEmpty(chapterId)) {
            // 未指定位置: 书架或上次离开时保存的进度
            chapterId = shelf != null && !TextUtils.isEmpty(shelf.readPosition) ? shelf.readPosition
                    : PrefKeys.readRetainedPrefs.getString("READ_POSITION_" + bookId, "");
        }
        // All three theme fields point at one ThemeSettings instance, so a change made through any
        // of them shows through the others.
        settings = readSettings = skinInfo = new ThemeSettings(bookId);
        ReadingState.open(bookId);
    }

    public boolean isReady() {
        // True only for positive ids, so a zero id from missing arguments reads as not ready.
        return bookId > 0;
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        // The first load only installs the catalogue in the engine; no chapter is opened from
        // here.
        loadCatalogue(false);
    }

    /** 打开失败后重试 */
    public void refreshPage() {
        // Unlike the first load, the retry also opens the chapter at chapterId once the catalogue
        // is set.
        loadCatalogue(true);
    }

    /** 目录: 从服务器取, 存入引擎; 失败时用已保存的目录 */
    private void loadCatalogue(final boolean open) {
        // In both outcomes the engine gets a catalogue before onChapterOpen is called, so opening
        // never runs against an unset chapter list.
        NetManager.getInstance().get(ApiUrls.BOOK_CHAPTER_LIST, new ApiCallback<JSONObject>(null) {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                // A response that arrives after the view is gone is dropped and leaves chapters
                // unchanged.
                if (!isViewAttached()) {
                    return;
                }
                JSONArray array = data.optJSONArray("chapters");
                chapters.clear();
                // A missing chapters array leaves the list empty rather than stale, because it was
                // cleared just before.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);
                    chapters.add(new ReadContext.Chapter(json.optInt("chapterId"), json.optString("chapterName"), json.optInt("feeType")));
                }
                // A name taken from the shelf in onCreate is kept; the server name only fills an
                // empty one.
                if (TextUtils.isEmpty(bookName)) {
                    bookName = data.optString("bookName");
                }
                // The server cover replaces the current one only when the key is present.
                coverUrl = data.optString("coverUrl", coverUrl);
                finished = data.optBoolean("isFinish");
                getView().readEngine.setChapters(bookId, chapters);
                if (open) {
                    getView().readEngine.onChapterOpen(chapterId);
                }
            }

            @Override
            public void onFail(NetException exception) {
                super.onFail(exception);
                if (isViewAttached()) {
                    // 无网络: 用已保存的目录
                    getView().readEngine.setChapters(bookId, ReadContext.readCatalogue(bookId));
                    if (open) {
                        getView().readEngine.onChapterOpen(chapterId);
                    }
                }
            }
        }, RequestParams.of("bookId", String.valueOf(bookId)));
    }

    /**
     * Tells the engine whether the book is on the shelf, starts the reading-time span and reports
     * the read. Once the book info or its cover arrives, the engine UI is refreshed; load errors
     * are ignored.
     */
    public void onBookReady() {
        getView().readEngine.setOnBookshelf(!tempOpen);
        // 书籍头信息: 首页的书籍卡片; 它的请求也发出免费章节广告模式 (1017)
        getView().pageStore.loadLocal(new BookInfoManager.LoadCallback() {
            @Override
            public void onLoaded() {
                if (isViewAttached()) {
                    onReadStateChanged();
                }
            }

            @Override
            public void onError(NetException e) {
            }

            @Override
            public void onCoverLoaded() {
                // A loaded cover triggers the same UI refresh as loaded info.
                onLoaded();
            }
        });
        // From here on, recordReadingTime can save a span as soon as a page has set pageChapterId.
        pageShownTime = SystemClock.elapsedRealtime();
        ReadEngineHelper.reportBookRead();
        // 浏览历史: 类型 2 以外记为书籍
        PromotionHelper.reportTicketStats(bookId, bookName, coverUrl, 1);
    }

    public void resumeRead() {
        // The span restarts only after a pause, so paused time is not counted; before any pause
        // the span started in onBookReady stands.
        if (pauseTime > 0) {
            pageShownTime = SystemClock.elapsedRealtime();
        }
    }

    public long getPauseTime() {
        return pauseTime;
    }

    @Override
    public void onDestroy() {
        // Closes the state opened in onCreate.
        ReadingState.close();
    }

    @Override
    public void onPause() {
        // The pause is stamped before flushing so that resumeRead later knows a pause happened.
        pauseTime = SystemClock.elapsedRealtime();
        recordReadingTime();
    }

    private void recordReadingTime() {
        // Saves the span since pageShownTime under the current chapter, then restarts the span at
        // now so the next flush does not count the same time again. For example, chapters 3, 5 and
        // 9 seen with 120000 ms elapsed save ids "3,5,9" and 120000.
        if (pageShownTime > 0 && pageChapterId != 0) {
            StringBuilder ids = new StringBuilder();
            for (Integer id : readChapterIds) {
                // The comma goes only between ids, never before the first.
                ids.append(ids.length() > 0 ? "," : "").append(id);
            }
            ReadEngineHelper.saveReadingRecord(bookId, pageChapterId, ids.toString(), SystemClock.elapsedRealtime() - pageShownTime);
            pageShownTime = SystemClock.elapsedRealtime();
        }
    }

    public void onPageShown(int chapterId, int pageIndex) {
        // Records the chapter once for the seen list, makes it the chapter that reading time is
        // saved under, and publishes its name and the finished flag to ReadingState.
        if (!readChapterIds.contains(chapterId)) {
            readChapterIds.add(chapterId);
        }
        pageChapterId = chapterId;
        ReadingState.update(bookId, getView().readEngine.getChapterName(chapterId), getView().readEngine.isFinished());
    }

    public void onChapterChanged(int chapterId) {
        // Moves timing to the new chapter without adding it to the seen list; only onPageShown
        // does that.
        pageChapterId = chapterId;
    }

    /** 保存进度: 书架上的书写入书架, 同时记下本书最后位置 */
    public void saveProgress() {
        // Returns without saving when the view, the engine or active reading is absent, so
        // syncReadState and addToBookshelf can call it first.
        ReadContext readEngine = getView() == null ? null : getView().readEngine;
        if (readEngine == null || !readEngine.isReading()) {
            return;
        }
        String position = readEngine.getReadPosition();
        // chapterId follows the saved position, so a later refreshPage or addToBookshelf uses the
        // latest place.
        chapterId = position;
        PrefKeys.readRetainedPrefs.putString("READ_POSITION_" + bookId, position);
        BookShelf shelf = BookShelfRepository.findBook(bookId);
        if (shelf != null) {
            shelf.readPosition = position;
            // The shelf keeps a 1-based count: engine index 0 is stored as 1.
            shelf.currentChapterCount = readEngine.getCurrentChapterIndex() + 1;
            // Wall-clock time, unlike the elapsed-realtime clock used for reading spans.
            shelf.latestReadingTime = System.currentTimeMillis();
            BookShelfRepository.update(shelf);
        }
    }

    public void syncReadState(boolean force, boolean refreshInfo) {
        // Saves progress and flushes the current span; with refreshInfo and a page store present
        // it also takes fresh book info, which isWholeBookFee reads.
        saveProgress();
        recordReadingTime();
        if (refreshInfo && getView() != null && getView().pageStore != null) {
            bookInfo = getView().pageStore.getInfoOrDefault();
        }
    }

    public void addToBookshelf() {
        // Progress is saved first so chapterId holds the newest position, which is then written
        // into the new shelf row; any non-negative result counts as added.
        saveProgress();
        int result = BookShelfRepository.addToShelf(bookId, bookName, coverUrl, chapters.size(), finished, true, 1);
        if (result >= 0) {
            tempOpen = false;
            BookShelf shelf = BookShelfRepository.findBook(bookId);
            if (shelf != null) {
                shelf.readPosition = chapterId;
                BookShelfRepository.update(shelf);
            }
            if (getView() != null && getView().readEngine != null) {
                getView().readEngine.setOnBookshelf(true);
            }
        }
    }

    public void clearTempOpen() {
        tempOpen = false;
    }

    /** 书签: 当前页有书签则删除, 否则添加 */
    public boolean toggleBookmark() {
        // Returns false and changes nothing when the engine is not reading.
        ReadContext readEngine = getView().readEngine;
        if (!readEngine.isReading()) {
            return false;
        }
        if (readEngine.hasBookmark()) {
            BookmarkManager.deleteBookmarks(readEngine.getPageBookmarkIds());
        } else {
            int id = readEngine.getCurrentChapterId();
            String position = readEngine.getReadPosition();
            // The paragraph is the third '#'-separated field of the read position; a position like
            // "x#y#12" gives paragraph 12.
            int paragraph = Integer.parseInt(position.split("#")[2]);
            BookmarkManager.addBookmark(new ReadBookMarkInfo(bookId, position, id,
                    readEngine.getChapterName(id), readEngine.getParagraphText(id, paragraph, 50), System.currentTimeMillis(), false));
        }
        // The engine's bookmarks are rebuilt from the stored list for the book, so a deleted one
        // disappears and an added one is not duplicated.
        readEngine.clearBookmarks();
        for (ReadBookMarkInfo bm : BookmarkManager.getBookmarks(bookId)) {
            readEngine.addBookmark(bm.mId, bm.mChapterId, bm.mReadPosition);
        }
        return true;
    }

    public boolean isOrdering() {
        return ordering;
    }

    public void setOrderPending(boolean pending) {
        ordering = pending;
    }

    public void setPayState(boolean paid) {
        // A payment result ends the pending order before the paid state reaches the engine.
        ordering = false;
        getView().readEngine.setPaidState(paid);
    }

    public void changeFeeMode(boolean adMode) {
        // Leaving ad mode is recorded before the current chapter is redrawn; entering it only
        // redraws.
        if (!adMode) {
            FeeOrderHelper.exitAdMode(bookId);
        }
        getView().readEngine.refreshChapter(getView().readEngine.getCurrentChapterId());
    }

    public boolean isAdUnlock() {
        return FeeOrderHelper.isAdMode(bookId);
    }

    public boolean isWholeBookFee() {
        // Whole-book fee means feeUnit 1 on bookInfo; false until syncReadState with refreshInfo
        // has filled bookInfo.
        return bookInfo != null && bookInfo.feeUnit == 1;
    }

    public boolean isJumpOrder() {
        return isWholeBookFee();
    }

    public boolean isUpdateNotifyHidden() {
        // Update notifications are hidden for finished books.
        return finished;
    }

    public boolean isNotifyOn() {
        return updateNotifyOpen;
    }

    public String getBookName() {
        return bookName;
    }

    public String getChapterTitleText() {
        return bookName;
    }

    public String getChapterIdText() {
        return String.valueOf(pageChapterId);
    }

    public String getStateText(int chapterId, boolean hasChapter, boolean chapterFlag0, boolean chapterFlag1) {
        // Shows the chapter name when a chapter is known, else the book name; the two flag
        // arguments do not change the text.
        return hasChapter ? getView().readEngine.getChapterName(chapterId) : bookName;
    }

    public void refreshNightMode(boolean nightMode) {
        getView().readEngine.onNightModeChanged(nightMode);
    }

    public void refreshBackground(boolean nightMode) {
        getView().readEngine.refreshUi();
    }

    /** 设置菜单的"自动阅读" */
    public void refreshMenu() {
        getView().autoReadController.start();
    }

    public void onReadStateChanged() {
        getView().readEngine.refreshUi();
    }

    @Override
    public void closeMenu() {
        getView().menuMainLayout.hideMenu();
    }

    public void onSelectionStart() {
    }

    public void onScroll(int chapterId, float x, float y) {
    }

    /** 翻过最后一页: 书尾页 */
    public void onLastPage() {
        RouteLauncher.openReadTail(bookId, bookName, true);
    }

    public void setModeFlag(int chapterId, boolean visible) {
    }

    public void onModeChange(int chapterId) {
    }

    public void onFlags(int chapterId, boolean flag0, boolean flag1) {
    }

    public void onRefreshPage() {
        // A page refresh saves the reading position.
        saveProgress();
    }
}
