/*
 * Caches each audio book's chapter list in a static map keyed by book id. loadChapters answers
 * from that map unless told to refresh; otherwise it requests the list, builds a new instance from
 * the reply and puts it in the map, replacing any older one. The static getChapters reads the map
 * without requesting, so it returns null until a load for that book has succeeded.
 */
package app.audio;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiUrls;
import audioplay.AudioChapter;
import network.ApiCallback;
import app.net.NetManager;
import http.RequestParams;

/**
 * Chapter list of one audio book, loaded from the server and kept in memory by book id.
 */
public class AudioManager {
    public interface Callback {
        void onChaptersLoaded(boolean success, @NonNull AudioManager book);
    }

    /**
     * Shared by all callers; an entry stays until releaseBook removes it, after which the next
     * load goes to the server again.
     */
    public static final SparseArray<AudioManager> books = new SparseArray<>();

    public final int bookId;
    public List<AudioChapter> chapters;
    public boolean finish;

    public AudioManager(int bookId) {
        this.bookId = bookId;
    }

    public int getBookId() {
        return bookId;
    }

    public List<AudioChapter> getChapters() {
        return chapters;
    }

    public boolean isFinish() {
        return finish;
    }

    /**
     * @return the book's chapters loaded before, or null
     */
    public static List<AudioChapter> getChapters(int bookId) {
        AudioManager book = books.get(bookId);
        return book == null ? null : book.chapters;
    }

    public static void releaseBook(int bookId) {
        books.remove(bookId);
    }

    /**
     * Answers from memory unless force is set or the book was not loaded; a failed request
     * answers with what is kept (an empty book if nothing).
     */
    public static void loadChapters(final int bookId, boolean force, @NonNull final Callback callback) {
        AudioManager cached = books.get(bookId);
        if (!force && cached != null) {
            callback.onChaptersLoaded(true, cached);
            return;
        }
        NetManager.getInstance().get(ApiUrls.AUDIO_CHAPTER_LIST, new ApiCallback<JSONObject>(ResourceUtil.getString(R.string.common_net_error)) {
            @Override
            public void onFailure(NetException data) {
                super.onFailure(data);
                AudioManager book = books.get(bookId);
                // The callback always gets a non-null book: the kept one if any, otherwise a new
                // one whose chapters are null.
                callback.onChaptersLoaded(false, book != null ? book : new AudioManager(bookId));
            }

            @Override
            public void onSuccess(JSONObject data, boolean isCacheData) {
                super.onSuccess(data, isCacheData);
                // A fresh instance replaces the old entry, so anyone holding the previous object
                // keeps its old list.
                AudioManager book = new AudioManager(bookId);
                JSONArray array = data.optJSONArray("chapters");
                // A reply without "chapters" gives an empty list rather than null, and a missing
                // isFinish reads as false.
                book.chapters = array != null ? AudioChapterParser.parseChapters(array) : new ArrayList<>();
                book.finish = data.optBoolean("isFinish");
                books.put(bookId, book);
                callback.onChaptersLoaded(true, book);
            }
        }, RequestParams.of("bookId", String.valueOf(bookId)));
    }
}
