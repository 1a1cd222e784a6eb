package app.reward;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 打赏动效资源：ApiUrls 里没有资源包的下载地址，只读取目录里已有的资源与其 config.json
 */
public class PagDownloader {

    public interface Callback {
        void onResult(boolean success, JSONObject json);
    }

    public void download(String resId, String dir, Callback callback) {
        JSONObject json = null;
        File config = new File(dir, "config.json");
        if (resId != null && !resId.isEmpty() && config.isFile()) {
            try {
                json = new JSONObject(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
            } catch (IOException | JSONException ignored) {
            }
        }
        callback.onResult(json != null, json);
    }
}
