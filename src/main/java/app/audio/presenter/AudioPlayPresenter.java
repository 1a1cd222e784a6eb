/*
 * Drives an audiobook play fragment: it picks the chapter and start position, loads book details
 * and recommendations, keeps the chapter list and asks the view to play. onCreate takes the book,
 * chapter and auto-play flag from the arguments and, for a shelved book, falls back to the saved
 * read position. loadBookDetail first renders from local playback state and cached chapters, then
 * requests the book detail, fills the book and recommendation sections and reloads the chapters.
 * Every chapter update ends in refreshChapters, which checks chapterId against the list and starts
 * playback once the view has entered. checkSubscribe separately decides whether the
 * update-notification dialog appears.
 */
package app.audio.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.audio.AudioManager;
import app.audio.AudioPlayManager;
import app.channel.item.CommentItem;
import app.channel.loader.BookDataParser;
import app.drawable.AmountParser;
import app.drawable.Triple;
import app.notify.BookUpdateNotify;
import bookshelf.BookShelfRepository;
import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.audio.ui.fragment.AudioPlayFragment;
import com.dralaro.reader.bookshelf.model.bean.db.BookShelf;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.ResourceUtil;

import http.RequestParams;
import promotion.PromotionHelper;
import bean.BookBean;
import network.ApiCallback;
import app.net.NetManager;
import app.api.ApiUrls;
import audioplay.AudioChapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AudioPlayPresenter extends FragmentPresenter<AudioPlayFragment> {
    public int bookId;
    public int chapterId;
    public String bookName;
    public String coverUrl;
    public BookBean book;
    public CommentItem guessLikeSection;
    public CommentItem hotSection;
    public List<AudioChapter> chapters;
    public int feeType;
    public boolean hasMoreChapters;
    /**
     * Saved playback position; refreshChapters divides it by 100 to get the fraction passed to
     * playChapterAt.
     */
    public int progress = 0;
    public boolean chapterSpecified = false;
    public boolean autoPlay = false;
    /**
     * -1 until checkSubscribe gets an answer, then 1 for subscribed and 0 for not.
     */
    public int subscribeState = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getView().getArguments();
        if (args != null) {
            bookId = args.getInt("bookId", 0);
            chapterId = args.getInt("chapterId", -1);
            autoPlay = args.getBoolean("AUTO_PLAY", false);
            bookName = args.getString("BUNDLE_BOOK_NAME", "");
            coverUrl = args.getString("BUNDLE_BOOK_COVER", "");
            // A chapterId of -1, whether passed or defaulted, means no chapter was requested.
            chapterSpecified = chapterId != -1;
        }
        // Default fee type until the book detail response supplies one.
        feeType = 1;
        if (BookShelfRepository.isInShelf(bookId)) {
            BookShelf bookShelf = BookShelfRepository.getBookShelf(bookId);
            if (!TextUtils.isEmpty(bookShelf.readPosition)) {
                // The saved position is split on "#": field 1 holds a chapter id and, when there
                // are at least four fields, field 2 holds progress. For "a#12#35#b", an
                // unrequested chapter becomes 12 and progress becomes 35.
                String[] positionValues = bookShelf.readPosition.split("#");
                if (chapterId == -1) {
                    chapterId = AmountParser.parseInt(positionValues[1]);
                }
                if (positionValues.length >= 4) {
                    // 只有在播放指定章节的时候，再使用记录中的进度
                    if (AmountParser.parseInt(positionValues[1]) == chapterId) {
                        // Progress is taken only when the saved chapter is the one being played,
                        // so a different requested chapter starts at 0.
                        progress = AmountParser.parseInt(positionValues[2]);
                    }
                }
            }
        }
        // A negative parsed progress is clamped to 0.
        progress = Math.max(progress, 0);
    }

    public void loadBookDetail() {
        // Renders at once from local data so the page is filled even offline, where the method
        // stops before any request.
        bindBook();
        if (NetUtil.isInvalid()) {
            return;
        }
        // On failure the view is asked to retry loading; the callback ignores results after the
        // view detaches.
        NetManager.getInstance().get(ApiUrls.BOOK_DETAIL, new ApiCallback<JSONObject>(ResourceUtil.getString(R.string.common_error_page_retry)) {

            @Override
            public void onFailure(NetException data) {
                super.onFailure(data);
                if (!isViewAttached()) {
                    return;
                }
                getView().retryLoad();
            }

            @Override
            public void onSuccess(JSONObject data, boolean isCacheData) {
                super.onSuccess(data, isCacheData);
                if (!isViewAttached()) {
                    return;
                }

                JSONObject jsonBook = data.optJSONObject("book");
                if (jsonBook != null) {
                    book = BookDataParser.parseBook(jsonBook);
                    bookName = jsonBook.optString("showName");
                    coverUrl = jsonBook.optString("picUrl");
                    // feeType falls back to 1 when the response omits it.
                    feeType = jsonBook.optInt("feeType", 1);
                    PromotionHelper.reportTicketStats(bookId, book.name, book.coverUrl, 2);
                }

                JSONArray jguess = data.optJSONArray("recommendBooks");
                // A recommendation section is built only when the response has at least four
                // entries; otherwise the field keeps its earlier value.
                if (jguess != null && jguess.length() >= 4) {
                    ArrayList<BookBean> bookList = new ArrayList<>();
                    for (int i = 0; i < jguess.length(); i++) {
                        bookList.add(BookDataParser.parseBook(jguess.optJSONObject(i)));
                    }
                    guessLikeSection = new CommentItem();
                    guessLikeSection.sectionName = ResourceUtil.getString(R.string.guess_like);
                    guessLikeSection.showTitle = true;
                    guessLikeSection.items = bookList;
                }

                JSONArray jhot = data.optJSONArray("hotBooks");
                if (jhot != null && jhot.length() >= 4) {
                    ArrayList<BookBean> bookList = new ArrayList<>();
                    for (int i = 0; i < jhot.length(); i++) {
                        bookList.add(BookDataParser.parseBook(jhot.optJSONObject(i)));
                    }
                    hotSection = new CommentItem();
                    hotSection.sectionName = ResourceUtil.getString(R.string.hot_recommend);
                    hotSection.showTitle = true;
                    hotSection.items = bookList;
                }
                // The view is rendered again with the parsed details and the chapter list is
                // fetched from the network.
                if (book != null) {
                    getView().renderContent();
                    loadChapters();
                } else {
                    getView().retryLoad();
                }
            }
        }, RequestParams.of("bookId", String.valueOf(bookId)));
    }

    public void checkSubscribe() {
        if (NetUtil.isInvalid()) {
            return;
        }
        //查询是否订阅
        BookUpdateNotify.querySubscribe(new BookUpdateNotify.UpdateCallback() {
            @Override
            public void onSuccess(boolean isSubscribe) {
                if (!isViewAttached()) {
                    return;
                }
                subscribeState = isSubscribe ? 1 : 0;
                // The dialog appears when the book is not subscribed, or when it is but
                // notifications are disabled; only with both true does it stay hidden.
                if ((!isSubscribe) || !BookUpdateNotify.isNotifyEnabled()) {
                    getView().showUpdateDialog();
                }
            }
        }, bookId);
    }

    private void bindBook() {
        book = new BookBean();
        book.bookId = bookId;
        // Title, author and cover come from the player only when it currently holds this book, in
        // the order first, second, third; otherwise they stay unset.
        Triple triple = AudioPlayManager.getInstance().getBookId() == book.bookId ? AudioPlayManager.getInstance().getPlaybackInfo() : null;
        if (triple != null) {
            book.name = (String) triple.first;
            book.author = (String) triple.second;
            book.coverUrl = (String) triple.third;
        }
        PromotionHelper.reportTicketStats(bookId, book.name, book.coverUrl, 2);
        getView().renderContent();
        // Starts from AudioManager's cached chapters, and refreshChapters then checks chapterId
        // against them.
        chapters = AudioManager.getChapters(bookId);
        refreshChapters();
    }

    private void loadChapters() {
        AudioManager.loadChapters(book.bookId, false, new AudioManager.Callback() {
            @Override
            public void onChaptersLoaded(boolean success, @NonNull AudioManager data) {
                if (!isViewAttached()) {
                    return;
                }
                // The freshly loaded list replaces the cached one before chapterId is checked
                // again.
                chapters = data.getChapters();
                hasMoreChapters = data.isFinish();
                refreshChapters();
            }
        });
    }

    private void refreshChapters() {
        boolean isInChapterList = false;
        // With a null or empty list, chapterId is left as it is.
        if (chapters != null && chapters.size() > 0) {
            for (int i = 0; i < chapters.size(); i++) {
                if (chapters.get(i).chapterId == chapterId) {
                    isInChapterList = true;
                    break;
                }
            }
            // Example: if chapterId is 12 but the list holds ids 3, 4 and 5, playback moves to
            // chapter 3.
            if (!isInChapterList) {
                // 若指定的 chapterId 不在章节列表中，则从第一章开始播放
                chapterId = chapters.get(0).chapterId;
            }
        }
        getView().resetPlayState();
        // Playback and the animation view wait until the view has entered; with autoPlay and a
        // progress of 35, playback starts at 0.35.
        if (getView().entered) {
            if (autoPlay) {
                getView().playChapterAt(progress / 100f);
            }
            getView().playAnimView.setVisibility(View.VISIBLE);
        }
    }
}
