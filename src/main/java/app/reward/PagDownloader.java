/*
 * Fetches a zip from a url on a background executor, writes its file entries under dir, then reads
 * dir/config.json if present. The result always reaches the callback on the UI thread. success is
 * true only when the url was non-empty and downloading, unpacking and parsing all ended without an
 * exception; json stays null when config.json is absent. An empty url gives false with no request
 * made.
 */
package app.reward;

import android.text.TextUtils;

import com.dralaro.utils.Util;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.executor.ExecutorManager;

/**
 * Downloads a resource package (a zip at url) into a directory and unpacks it there; the package's
 * config.json, if any, is handed to the callback.
 */
public class PagDownloader {

    public interface Callback {
        void onResult(boolean success, JSONObject json);
    }

    public void download(String url, String dir, Callback callback) {
        ExecutorManager.execute2(() -> {
            boolean success = false;
            JSONObject json = null;
            try {
                if (!TextUtils.isEmpty(url)) {
                    // dir is created first so entry files and config.json have a place; files
                    // already there with the same names are overwritten.
                    new File(dir).mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (ZipInputStream zip = new ZipInputStream(connection.getInputStream())) {
                        ZipEntry entry;
                        while ((entry = zip.getNextEntry()) != null) {
                            File file = new File(dir, entry.getName());
                            // Directory entries are skipped because files make their own parents;
                            // an entry whose canonical path does not start with dir's canonical
                            // path is skipped too.
                            if (entry.isDirectory() || !file.getCanonicalPath().startsWith(new File(dir).getCanonicalPath())) {
                                continue;
                            }
                            file.getParentFile().mkdirs();
                            try (OutputStream out = new FileOutputStream(file)) {
                                copy(zip, out);
                            }
                        }
                    }
                    // config.json is looked up in dir after unpacking, so any file of that name in
                    // dir is read, whether or not this zip held one.
                    File config = new File(dir, "config.json");
                    if (config.exists()) {
                        json = new JSONObject(new String(java.nio.file.Files.readAllBytes(config.toPath()), "UTF-8"));
                    }
                    success = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The UI-thread lambda needs effectively final copies of success and json.
            boolean result = success;
            JSONObject data = json;
            Util.runOnUiThread(() -> callback.onResult(result, data));
        });
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read gives -1 at the end of the current zip entry, so each file receives only its own
        // entry's bytes.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
