/*
 * Loads one chapter's text for a ReadContext and reports the outcome through onChapterLoaded or
 * onChapterFailed. A chapter file that exists and has a stored token is decrypted straight away.
 * Otherwise the chapter is ordered, silently for a preload or with the order page for the current
 * chapter, and onDownloadReady leads to download, then fetch, then decrypt. File and decrypt work
 * runs on one background thread. The loading and wanted sets are cleared in main-handler posts,
 * and together they stop double loads and turn a failed preload of a chapter the reader has since
 * opened into a full order.
 */
package engine;

import android.text.TextUtils;

import com.dralaro.jni.DrmResult;
import com.dralaro.jni.JNIUtil;
import com.dralaro.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.analytics.FeeOrderHelper;
import reader.overlay.ReadDrmStore;

/**
 * Gets a chapter's text: the cached file with its stored token, else the order service, the
 * download to {@link ReadContext#getChapterPath} and the token saved; then decrypts it.
 */
public class ChapterLoader {
    /**
     * This single worker is shared by every loader, so downloads and decrypts run one at a time in
     * the order they were queued.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final ReadContext readContext;
    /**
     * This holds the ids of chapters between load and their final success or failure. A second
     * load of the same id is dropped here.
     */
    private final Set<Integer> loading = new HashSet<>();
    private final Set<Integer> wanted = new HashSet<>(); // 预加载中又被打开的章节

    public ChapterLoader(ReadContext readContext) {
        this.readContext = readContext;
    }

    public void load(final int bookId, final int chapterId, final boolean current) {
        // A chapter already loading is not started again. If the reader opens it meanwhile, it is
        // only marked as wanted so that a failed silent preload can be retried as the current
        // chapter.
        if (!loading.add(chapterId)) {
            if (current) {
                wanted.add(chapterId);
            }
            return;
        }
        String token = ReadDrmStore.getData(bookId, chapterId);
        // A cached file counts only with a non-empty stored token. Otherwise the chapter is
        // ordered and downloaded again.
        if (new File(ReadContext.getChapterPath(bookId, chapterId)).exists() && !TextUtils.isEmpty(token)) {
            decrypt(bookId, chapterId, token);
            return;
        }
        FeeOrderHelper.OrderCallback callback = new FeeOrderHelper.OrderCallback() {
            @Override
            public void onResult(int resultCode) {
                // 重试中或订阅进行中, 等待后续结果
                if (resultCode == FeeOrderHelper.RESULT_FALLBACK_CODE || resultCode == FeeOrderHelper.RESULT_IN_PROGRESS_CODE) {
                    return;
                }
                // The id leaves loading before the retry so that the recursive load call passes
                // its own duplicate check.
                loading.remove(chapterId);
                // Only a failed preload that was asked for meanwhile is retried as current. A
                // failed current load is always reported.
                if (!current && wanted.remove(chapterId)) {
                    // 静默预加载失败(如需订阅), 改为打开订阅页
                    load(bookId, chapterId, true);
                    return;
                }
                readContext.onChapterFailed(chapterId, null);
            }

            @Override
            public boolean isOrdering() {
                // true stops the order page: the chapter is no longer being opened
                return !loading.contains(chapterId);
            }

            @Override
            public void onDownloadReady(int readyChapterId, String token, String downloadUrl) {
                // The ready id is ignored and the chapter id captured here is used, so the file is
                // stored under the chapter that was requested.
                download(bookId, chapterId, token, downloadUrl);
            }
        };
        if (current) {
            FeeOrderHelper.orderChapterInternal(true, bookId, chapterId, false, callback, false, true);
        } else {
            // 预加载: 静默订阅, 不打开订阅页
            FeeOrderHelper.orderChapter(true, bookId, chapterId, callback);
        }
    }

    private void download(final int bookId, final int chapterId, final String token, final String downloadUrl) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(bookId, chapterId, token, downloadUrl);
                } catch (Exception e) {
                    fail(chapterId, null);
                    return;
                }
                decrypt(bookId, chapterId, token);
            }
        });
    }

    /** downloads a chapter file to its path and stores its token */
    public static void fetch(int bookId, int chapterId, String token, String downloadUrl) throws java.io.IOException {
        // The download goes to a sibling .tmp file and is renamed into place, so a broken transfer
        // never leaves a partial file at the chapter path.
        File file = new File(ReadContext.getChapterPath(bookId, chapterId));
        File temp = new File(file.getPath() + ".tmp");
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                // The loop stops when read returns -1 at end of stream.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            // The token is stored only after the rename succeeds. Any failure throws first and
            // leaves the token store unchanged.
            if (!temp.renameTo(file)) {
                throw new java.io.IOException("rename " + temp);
            }
        } finally {
            // After a successful rename the temp path no longer exists, so this deletes only a
            // leftover partial file.
            temp.delete();
        }
        ReadDrmStore.insert(bookId, chapterId, token);
    }

    private void decrypt(final int bookId, final int chapterId, final String token) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DrmResult result = new DrmResult();
                // The native call fills in the status and returns the plain bytes. The code treats
                // a null result or any non-success status as a failure.
                byte[] bytes = JNIUtil.getChapterContent(ReadContext.getChapterPath(bookId, chapterId), token, result);
                // Only the expired and token errors drop the stored token, so the next load orders
                // and downloads again. Other errors keep both the file and the token.
                if (result.status != DrmResult.SUCCESS || bytes == null) {
                    if (result.status == DrmResult.ERROR_EXPIRED || result.status == DrmResult.ERROR_PARSE_TOKEN
                            || result.status == DrmResult.ERROR_TOKEN_DATA) {
                        // 令牌失效: 下次重新订阅下载
                        ReadDrmStore.delete(bookId, chapterId);
                    }
                    fail(chapterId, null);
                    return;
                }
                final List<String> paragraphs = new ArrayList<>();
                // The text is decoded as UTF-8 and split into lines. Each line is trimmed, and
                // empty ones are dropped, so blank lines never become paragraphs and paragraph ids
                // are indexes into this list.
                for (String line : new String(bytes, StandardCharsets.UTF_8).split("\n")) {
                    line = line.trim();
                    if (!line.isEmpty()) {
                        paragraphs.add(line);
                    }
                }
                Util.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both sets are cleared before the engine is told, so a load started from
                        // within onChapterLoaded is not treated as a duplicate.
                        loading.remove(chapterId);
                        wanted.remove(chapterId);
                        readContext.onChapterLoaded(chapterId, readContext.getChapterTitle(chapterId), paragraphs);
                    }
                });
            }
        });
    }

    /**
     * Failures go through the main thread like successes, so the sets and the engine callbacks are
     * updated on the same thread as load.
     */
    private void fail(final int chapterId, final String msg) {
        Util.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loading.remove(chapterId);
                wanted.remove(chapterId);
                readContext.onChapterFailed(chapterId, msg);
            }
        });
    }
}
