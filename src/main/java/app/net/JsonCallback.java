package app.net;

import android.util.Log;

import com.dralaro.libs.net.NetException;

/**
 * Receives one answer of NetManager on the main thread. T is what the answer's data becomes:
 * JSONObject, JSONArray, String, a bean read by fastjson, or Object for the whole answer.
 * <p>
 * Success arrives in onSuccess, which passes on to onResult and then onResponse; failure arrives
 * in onFailure, which passes on to onFailed, onFail and onError. Override whichever name you like.
 */
public abstract class JsonCallback<T> {
    public String tag;

    public JsonCallback() {
        this("JsonCallback");
    }

    public JsonCallback(String tag) {
        this.tag = tag;
    }

    public void onSuccess(T data, boolean isCache) {
        onResult(data, isCache);
    }

    public void onResult(T data, boolean isCache) {
        onResponse(data, isCache);
    }

    public void onResponse(T data, boolean isCache) {
    }

    public void onFailure(NetException e) {
        onFailed(e);
    }

    public void onFailed(NetException e) {
        onFail(e);
    }

    public void onFail(NetException e) {
        onError(e);
    }

    public void onError(NetException e) {
        Log.w(tag, "request failed: " + e.code + " " + e.msg);
    }
}
