/*
 * Callback contract for an HTTP request yielding JSON: one success method receives the parsed
 * JSONObject, and a separate method handles each failure kind.
 */
package callback;

import com.tencent.open.utils.HttpUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public interface HttpCallback {
    void onException(Exception exception);

    void onJsonError(JSONException exception);

    void onJsonComplete(JSONObject json);

    void onMalformedUrl(MalformedURLException exception);

    void onIoError(IOException exception);

    /**
     * Status and network-availability failures use exception types nested in HttpUtils.
     */
    void onHttpStatusError(HttpUtils.HttpStatusException exception);

    void onNetworkUnavailable(HttpUtils.NetworkUnavailableException exception);

    void onTimeout(SocketTimeoutException exception);

}
