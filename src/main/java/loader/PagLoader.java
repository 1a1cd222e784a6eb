/*
 * Downloads one file on a background executor through ImageLoader.download and writes it to path.
 * It then reports to every listener added by the time the result is posted, on the main thread.
 * cancel only sets a flag: a loader cancelled before the download returns writes nothing, and a
 * cancelled loader never calls its listeners.
 */
package loader;

import com.dralaro.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.executor.ExecutorManager;
import image.ImageLoader;
import task.DownloadListener;

/** Downloads one Pag file from url to path; listeners hear on the main thread whether it completed. */
public class PagLoader {
    public final String url;
    public final String path;
    public final List<DownloadListener> listeners = new ArrayList<>();
    /**
     * This is volatile because cancel writes it while the worker and main threads read it.
     */
    public volatile boolean cancelled;

    public PagLoader(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void start() {
        ExecutorManager.execute2(() -> {
            boolean completed = false;
            try {
                byte[] data = ImageLoader.download(url);
                // A null body (a non-200 status) or a cancel during the download leaves completed
                // false and writes no file.
                if (data != null && !cancelled) {
                    File file = new File(path);
                    file.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(data);
                    }
                    completed = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is copied into an effectively final local so that the main-thread lambda
            // can use it.
            boolean result = completed;
            Util.runOnUiThread(() -> {
                if (cancelled) {
                    return;
                }
                for (DownloadListener listener : listeners) {
                    listener.onComplete(PagLoader.this, result, null);
                }
            });
        });
    }

    public void cancel() {
        cancelled = true;
    }
}
