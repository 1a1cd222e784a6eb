/*
 * Paid-content helpers. requestServerTime answers at once from the server time that NetManager
 * last recorded. startDownload asks the server for chapter URLs, downloads the chosen chapters one
 * by one on a background thread, and stores each file with its token. It then posts onFinish to
 * the main thread.
 */
package service;

import com.dralaro.libs.net.NetException;
import com.dralaro.utils.Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.api.ApiUrls;
import app.net.JsonCallback;
import app.net.NetManager;
import engine.ReadContext;
import http.RequestParams;
import reader.overlay.ReadDrmStore;

/**
 * 付费相关服务：服务器时间、已购章节下载
 */
public class FeeServiceHelper {
    /**
     * A single thread, so downloads run in order and a second startDownload waits behind the
     * first.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface TimeSyncCallback {
        void onResult(boolean isSuccess, long serverTime);
    }

    /**
     * The server clock carried by the latest answer (NetManager keeps it); none yet is a failure.
     */
    public static void requestServerTime(TimeSyncCallback callback) {
        // Read synchronously: the callback runs on the caller's thread before this method returns,
        // and a value of 0 or less reports failure.
        long serverTime = NetManager.serverTime;
        callback.onResult(serverTime > 0, serverTime);
    }

    /**
     * Asks DOWNLOAD_URLS for the ordered chapters and saves each from startChapterId on (all for -1)
     * with its token, as the reader keeps them; onFinish runs on the main thread afterwards.
     */
    public static void startDownload(final int bookId, String encData, final int startChapterId, final Runnable onFinish) {
        NetManager.getInstance().postRequest(ApiUrls.DOWNLOAD_URLS, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean cache) {
                // A missing array makes the loop below run zero times, but onFinish still runs.
                final JSONArray urls = data.optJSONArray("urls");
                // The network work moves off the callback thread onto the executor.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; urls != null && i < urls.length(); i++) {
                            JSONObject item = urls.optJSONObject(i);
                            int chapterId = item.optInt("id");
                            // With -1, every id from -1 up passes, so all chapters are saved.
                            if (chapterId >= startChapterId) {
                                download(bookId, chapterId, item.optString("url"), item.optString("token"));
                            }
                        }
                        if (onFinish != null) {
                            // Posted after the loop even if some chapters failed, since download
                            // catches its own errors.
                            Util.mainHandler.post(onFinish);
                        }
                    }
                });
            }

            @Override
            public void onError(NetException e) {
                // The caller is told the work has ended on failure too, but not why.
                if (onFinish != null) {
                    Util.mainHandler.post(onFinish);
                }
            }
        }, RequestParams.param("encData", encData));
    }

    private static void download(int bookId, int chapterId, String downloadUrl, String token) {
        File file = new File(ReadContext.getChapterPath(bookId, chapterId));
        // Writing to a side file and then renaming means a partial download never sits at the
        // chapter path.
        File temp = new File(file.getPath() + ".tmp");
        try {
            // Creates the book's chapter folder if needed.
            file.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which stops the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            // The token is stored only once the file is in place, so stored tokens and chapter
            // files stay paired.
            if (temp.renameTo(file)) {
                ReadDrmStore.insert(bookId, chapterId, token);
            }
        } catch (Exception e) {
            // Any failure deletes the partial file, and that chapter is skipped.
            temp.delete();
        }
    }
}
