/*
 * Downloads a run of chapters of one book in the background and reports progress and a final
 * result on the main thread. A single-thread executor runs the jobs in order. A static map keyed
 * by book id holds each job's Task, which carries the cancel flag and the current progress
 * listener. For each chapter that is not cached, the job posts a silent order to the main thread
 * and blocks on a latch until the order service answers, then saves the file through
 * ChapterLoader.fetch. observe swaps the listener, cancel only detaches it, and cancelDownload
 * stops the loop before its next chapter.
 */
package download;

import android.util.SparseArray;

import com.dralaro.utils.Util;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import app.analytics.FeeOrderHelper;
import engine.ChapterLoader;
import engine.ReadContext;
import reader.overlay.ReadEngineHelper;
import task.DownloadListener;

/**
 * 一键下载: 从起始章节起, 依目录逐章订阅 (静默) 并下载未缓存的章节, 报告进度
 */
public class DownloadManager {

    public interface DownloadProgressListener {
        void onProgress(int chapterId, int downloadSize, int totalSize);
    }

    /**
     * With one thread, a second download call queues behind the running one instead of running
     * alongside it.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * A new download of the same book replaces the entry here. The completion step of the older
     * job checks the identity of its entry, so it does not remove the newer one.
     */
    private static final SparseArray<Task> tasks = new SparseArray<>();

    private static class Task {
        /**
         * This flag is written by cancelDownload and read by the worker thread between chapters.
         */
        volatile boolean cancelled;
        DownloadProgressListener progressListener;
    }

    /** 正在下载时换上新的进度监听, 返回是否正在下载 */
    public static boolean observe(int bookId, DownloadProgressListener listener) {
        Task task = tasks.get(bookId);
        if (task != null) {
            task.progressListener = listener;
        }
        // The listener is swapped only while a task is registered, so the return value also tells
        // the caller whether the book is still downloading.
        return task != null;
    }

    public static void download(final int bookId, final int startChapterId, final int count,
                                final DownloadListener listener, DownloadProgressListener progressListener) {
        final Task task = new Task();
        task.progressListener = progressListener;
        // The task is registered before it is queued, so observe and getDownloadPath already see
        // the book as downloading while the job waits behind others.
        tasks.put(bookId, task);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<ReadContext.Chapter> chapters = ReadContext.readCatalogue(bookId);
                int start = 0;
                // Finds the catalogue index of the start chapter. Example: ids [10,11,12,13,14],
                // startChapterId 12 and count 5 give start 2 and end min(5,7)=5, which is three
                // chapters. An id that is not found gives start = size, so the range is empty and
                // the result is false.
                while (start < chapters.size() && chapters.get(start).id != startChapterId) {
                    start++;
                }
                int end = Math.min(chapters.size(), start + count);
                boolean success = start < end;
                // The cancel flag is checked only between chapters, so a chapter already being
                // ordered or fetched is finished first.
                for (int i = start; i < end && !task.cancelled; i++) {
                    int chapterId = chapters.get(i).id;
                    // Cached chapters are skipped without an order. The first chapter that fails
                    // ends the whole run with a false result.
                    if (!ReadEngineHelper.isChapterCached(bookId, chapterId) && !fetch(bookId, chapterId)) {
                        success = false;
                        break;
                    }
                    // With start 2 and end 5, the chapter at index 3 reports done=2 and total=3.
                    final int done = i - start + 1, total = end - start, id = chapterId;
                    Util.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The listener is read when the post runs on the main thread, so a
                            // listener replaced or cleared after posting is honoured.
                            if (task.progressListener != null) {
                                task.progressListener.onProgress(id, done, total);
                            }
                        }
                    });
                }
                // A cancelled run reports false even if every chapter finished.
                final boolean result = success && !task.cancelled;
                Util.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (tasks.get(bookId) == task) {
                            tasks.remove(bookId);
                        }
                        listener.onComplete(task, result, null);
                    }
                });
            }
        });
    }

    // 订阅 (不打开订阅页) 后下载, 等待结果
    private static boolean fetch(final int bookId, final int chapterId) {
        // The latch opens on the first final order result or on the download details. An error or
        // refusal leaves ready empty, so the method returns false.
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<String[]> ready = new AtomicReference<>();
        Util.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                FeeOrderHelper.orderChapter(true, bookId, chapterId, new FeeOrderHelper.OrderCallback() {
                    @Override
                    public void onResult(int resultCode) {
                        // Fallback and in-progress codes are intermediate, so the wait goes on for
                        // a later result.
                        if (resultCode != FeeOrderHelper.RESULT_FALLBACK_CODE && resultCode != FeeOrderHelper.RESULT_IN_PROGRESS_CODE) {
                            latch.countDown();
                        }
                    }

                    @Override
                    public boolean isOrdering() {
                        // This reports true while this method is still waiting for an answer.
                        return latch.getCount() > 0;
                    }

                    @Override
                    public void onDownloadReady(int readyChapterId, String token, String downloadUrl) {
                        ready.set(new String[]{token, downloadUrl});
                        latch.countDown();
                    }
                });
            }
        });
        try {
            // The order runs on the main thread, so this blocking wait belongs on the executor
            // thread. An interrupt or an IOException from the fetch lands in the catch and counts
            // as a failed chapter.
            latch.await();
            String[] info = ready.get();
            if (info == null) {
                return false;
            }
            ChapterLoader.fetch(bookId, chapterId, info[0], info[1]);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** 菜单收起: 不再报告进度 (下载继续, 退出阅读时再问是否放弃) */
    public static void cancel(int bookId, Runnable callback) {
        // The download goes on. Only its progress reports stop.
        observe(bookId, null);
        if (callback != null) {
            callback.run();
        }
    }

    /** 正在下载的书返回其标识, 否则 null */
    public static String getDownloadPath(int bookId) {
        // The returned string is the book id itself. cancelDownload parses it back to an int.
        return tasks.get(bookId) != null ? String.valueOf(bookId) : null;
    }

    public static void cancelDownload(String path) {
        int bookId = Integer.parseInt(path);
        Task task = tasks.get(bookId);
        if (task != null) {
            task.cancelled = true;
            tasks.remove(bookId);
        }
    }
}
