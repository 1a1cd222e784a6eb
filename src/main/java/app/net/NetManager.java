/*
 * Turns a call into a request that runs off the main thread and comes back through a typed
 * callback. enqueue is the single path. It builds the URL and the parameter map and arms a
 * progress dialog if the loading flag is set. Then, on the executor, it loads the body, falls back
 * to the cache on a network failure, and checks the envelope with readAnswer. toData converts the
 * data to the type that dataType finds on the callback's class, and deliver hands over the result.
 * All callers share the loading flag through the one instance, and serverTime is static.
 */
package app.net;

import android.app.Activity;
import android.app.ProgressDialog;

import com.alibaba.fastjson.JSON;
import com.dralaro.framework.model.AbsAppHelper;
import com.dralaro.jni.JNIUtil;
import com.dralaro.libs.net.AbsNetHelper;
import com.dralaro.libs.net.NetException;
import com.dralaro.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.executor.ExecutorManager;
import config.EnvironmentSetup;
import http.RequestParams;

/**
 * The app's requests to its server. Every answer is one envelope,
 * {"code":0,"msg":"","data":...,"serverTime":...}: code 0 is success and data goes to the
 * callback (as JsonCallback describes), any other code reaches the callback's failure as a
 * NetException with code and msg. serverTime, the server's clock in milliseconds, is kept in
 * {@link #serverTime}.
 * <p>
 * get, getRequest, getWithCache, fetch, requestWithCache and requestWithCacheMode send GET and,
 * unless told otherwise, answer from the cache when the server cannot be reached
 * (CacheMode.NET_ELSE_CACHE); the other forms send POST and use the network only. Work runs on
 * the app's executor, callbacks on the main thread. A loading flag (showLoading and its other
 * names) shows a progress dialog during the next request.
 */
public class NetManager extends AbsNetHelper {
    /**
     * These are the envelope field names read by readAnswer and toData.
     */
    public static final String KEY_CODE = "code";
    public static final String KEY_MSG = "msg";
    public static final String KEY_DATA = "data";
    public static final String KEY_SERVER_TIME = "serverTime";
    public static final int CODE_OK = 0;

    /** The server's clock as of its last answer, 0 before any. */
    public static volatile long serverTime;

    /**
     * This is the only instance used through getInstance, so the loading fields below are shared
     * by every caller.
     */
    private static final NetManager INSTANCE = new NetManager();

    /**
     * These are set by showLoading and used by the next enqueue, which copies the message and
     * theme and clears loading.
     */
    public boolean loading;
    public String loadingMsg;
    public boolean loadingNight;

    public static NetManager getInstance() {
        return INSTANCE;
    }

    // ---------- loading flag ----------

    public void showLoading(boolean show, String msg, boolean night) {
        // This only records the wish; no dialog appears until the next enqueue, and show false
        // drops a pending one.
        loading = show;
        loadingMsg = msg;
        loadingNight = night;
    }

    /**
     * This form and the aliases below that take no night flag all use the light theme.
     */
    public void showLoading(boolean show, String msg) {
        showLoading(show, msg, false);
    }

    public void showProgressDialog(boolean show, String msg, boolean night) {
        showLoading(show, msg, night);
    }

    public void showProgressDialog(boolean show, String msg) {
        showLoading(show, msg, false);
    }

    public void showProgress(boolean show, String msg) {
        showLoading(show, msg, false);
    }

    public void setLoading(boolean show, String msg) {
        showLoading(show, msg, false);
    }

    public void setShowLoading(boolean show, String msg) {
        showLoading(show, msg, false);
    }

    public void showFloatTip(boolean show, String msg) {
        showLoading(show, msg, false);
    }

    // ---------- GET ----------

    public RequestTask get(String url, JsonCallback<?> callback, RequestParams... params) {
        // A GET with NET_ELSE_CACHE answers a network failure from the last body cached for the
        // same URL and parameters, with isCache true.
        return enqueue("GET", url, callback, CacheMode.NET_ELSE_CACHE, null, params);
    }

    public RequestTask getRequest(String url, JsonCallback<?> callback, RequestParams... params) {
        return get(url, callback, params);
    }

    public RequestTask fetch(String url, JsonCallback<?> callback, RequestParams... params) {
        return get(url, callback, params);
    }

    /**
     * The caller picks the mode here; only NET_ELSE_CACHE makes enqueue read or write the cache.
     */
    public RequestTask fetch(String url, JsonCallback<?> callback, CacheMode mode, RequestParams... params) {
        return enqueue("GET", url, callback, mode, null, params);
    }

    public RequestTask getWithCache(String url, JsonCallback<?> callback, CacheMode mode, RequestParams... params) {
        return fetch(url, callback, mode, params);
    }

    public RequestTask requestWithCache(String url, JsonCallback<?> callback, CacheMode mode, RequestParams... params) {
        return fetch(url, callback, mode, params);
    }

    public RequestTask requestWithCacheMode(String url, JsonCallback<?> callback, CacheMode mode, RequestParams... params) {
        return fetch(url, callback, mode, params);
    }

    // ---------- POST ----------

    public RequestTask request(String url, JsonCallback<?> callback, RequestParams... params) {
        // A POST defaults to NET_ONLY, so a failure goes to onFailure with no cache lookup.
        return enqueue("POST", url, callback, CacheMode.NET_ONLY, null, params);
    }

    /**
     * A POST given NET_ELSE_CACHE also caches, under the same kind of key as a GET.
     */
    public RequestTask request(String url, JsonCallback<?> callback, CacheMode mode, RequestParams... params) {
        return enqueue("POST", url, callback, mode, null, params);
    }

    public RequestTask post(String url, JsonCallback<?> callback, RequestParams... params) {
        return request(url, callback, params);
    }

    public RequestTask postRequest(String url, JsonCallback<?> callback, RequestParams... params) {
        return request(url, callback, params);
    }

    public RequestTask submit(String url, JsonCallback<?> callback, RequestParams... params) {
        return request(url, callback, params);
    }

    /** callback may be null when nobody waits for the answer. */
    public RequestTask send(String url, JsonCallback<?> callback, RequestParams... params) {
        return request(url, callback, params);
    }

    public RequestTask execute(String url, JsonCallback<?> callback, RequestParams... params) {
        return request(url, callback, params);
    }

    public RequestTask requestWithParams(String url, JsonCallback<?> callback, RequestParams... params) {
        return request(url, callback, params);
    }

    public RequestTask requestWithLoading(String url, JsonCallback<?> callback, RequestParams... params) {
        return request(url, callback, params);
    }

    public RequestTask requestJsonObject(String url, JsonCallback<?> callback, RequestParams... params) {
        return request(url, callback, params);
    }

    public RequestTask requestJsonArray(String url, JsonCallback<?> callback, RequestParams... params) {
        return request(url, callback, params);
    }

    public RequestTask requestArray(String url, JsonCallback<?> callback, RequestParams... params) {
        return request(url, callback, params);
    }

    public RequestTask requestSimple(String url, JsonCallback<?> callback, RequestParams... params) {
        return request(url, callback, params);
    }

    /** Sends the file at path as the multipart part "file", with params beside it. */
    public RequestTask upload(String url, String path, JsonCallback<?> callback, RequestParams... params) {
        // Only upload hands enqueue a file; every other form passes null.
        return enqueue("POST", url, callback, CacheMode.NET_ONLY, new File(path), params);
    }

    /** Where the server serves the audio of a chapter resource. */
    public String getAudioUrl(String resourceId) {
        // The path is relative, so toUrl puts the configured server in front; resourceId is
        // appended as it is, e.g. "audio/42".
        return toUrl("audio/" + resourceId);
    }

    // ---------- work ----------

    public static String toUrl(String url) {
        // Absolute http and https URLs pass through unchanged; anything else is joined to
        // EnvironmentSetup.getServer() with no separator added.
        return url.startsWith("http://") || url.startsWith("https://") ? url : EnvironmentSetup.getServer() + url;
    }

    /** Runs one request on the executor; parameters with a null value are left out. */
    public RequestTask enqueue(final String method, String path, final JsonCallback<?> callback, final CacheMode mode,
                               final File file, RequestParams... params) {
        // The task is returned at once; setting its cancelled flag before delivery stops the
        // callback from running and, if set early enough, stops the dialog from opening.
        final RequestTask task = new RequestTask();
        final String url = toUrl(path);
        // LinkedHashMap keeps the caller's order for cacheKey; a repeated key keeps its first
        // place but takes the last value.
        final Map<String, String> map = new LinkedHashMap<>();
        if (params != null) {
            for (RequestParams p : params) {
                // A null entry in params is skipped, just like a null value.
                if (p != null && p.value != null) map.put(p.key, p.value);
            }
        }
        // This is a one-element array so the UI runnable can hand the dialog on to deliver; it
        // stays null when no dialog was shown.
        final ProgressDialog[] dialog = new ProgressDialog[1];
        if (loading) {
            final String msg = loadingMsg;
            final boolean night = loadingNight;
            // The flag is cleared here before the request runs, so it applies to this request
            // only.
            loading = false;
            Util.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Activity activity = AbsAppHelper.getCurActivity();
                    // No dialog opens when there is no current activity, it is finishing, or the
                    // task is already cancelled; deliver then finds null.
                    if (activity != null && !activity.isFinishing() && !task.cancelled) {
                        dialog[0] = new ProgressDialog(activity, night ? ProgressDialog.THEME_DEVICE_DEFAULT_DARK
                                : ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        dialog[0].setMessage(msg);
                        // The dialog is not cancellable, so it stays until deliver dismisses it.
                        dialog[0].setCancelable(false);
                        dialog[0].show();
                    }
                }
            });
        }
        ExecutorManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The key comes from the full URL and the parameter map, not the method.
                String key = cacheKey(url, map);
                Object result;
                boolean isCache = false;
                try {
                    String body;
                    try {
                        body = load(task, method, url, map, file);
                    } catch (NetException e) {
                        // Only NET_ELSE_CACHE falls back; with no cached body the original
                        // NetException is thrown again and becomes the result.
                        body = mode == CacheMode.NET_ELSE_CACHE ? getCache(key) : null;
                        if (body == null) throw e;
                        isCache = true;
                    }
                    // A cached body is read with fresh false so it never moves serverTime, but its
                    // code is still checked.
                    JSONObject answer = readAnswer(body, !isCache);
                    // Only a fresh body that passed readAnswer is stored, so error codes and cache
                    // hits are never cached.
                    if (!isCache && mode == CacheMode.NET_ELSE_CACHE) {
                        putCache(key, body);
                    }
                    // With no callback the conversion is skipped, but the request and the caching
                    // still happen.
                    result = callback == null ? null : toData(dataType(callback.getClass()), answer);
                } catch (NetException e) {
                    // A network, envelope-code or conversion failure travels to deliver as the
                    // result object.
                    result = e;
                }
                deliver(task, callback, result, isCache, dialog);
            }
        });
        return task;
    }

    /**
     * Reads the envelope; a code other than CODE_OK becomes a NetException. A fresh answer from
     * the server sets serverTime.
     */
    public static JSONObject readAnswer(String body, boolean fresh) throws NetException {
        JSONObject answer;
        try {
            // A body that is not a JSON object fails as CODE_BAD_ANSWER.
            answer = new JSONObject(body);
        } catch (JSONException e) {
            throw new NetException(NetException.CODE_BAD_ANSWER, String.valueOf(e.getMessage()));
        }
        if (fresh && answer.has(KEY_SERVER_TIME)) {
            // optLong gives 0 for a value that is not a number, and JNIUtil receives the same
            // value as a decimal string.
            serverTime = answer.optLong(KEY_SERVER_TIME);
            JNIUtil.setServerTime(String.valueOf(serverTime));
        }
        // A missing code counts as success; for example {"code":3,"msg":"x"} throws
        // NetException(3, "x").
        int code = answer.optInt(KEY_CODE, CODE_OK);
        if (code != CODE_OK) {
            throw new NetException(code, answer.optString(KEY_MSG));
        }
        return answer;
    }

    /** What the callback's type asks for: the whole answer for Object, else data made into T. */
    public static Object toData(Type type, JSONObject answer) throws NetException {
        Object data = answer.opt(KEY_DATA);
        // JSON null counts the same as a missing data field.
        boolean none = data == null || data == JSONObject.NULL;
        try {
            // Object gets the whole envelope, even when data is absent.
            if (type == Object.class) {
                return answer;
            } else if (type == JSONObject.class) {
                // Absent data becomes an empty object, array or string; data of a different JSON
                // kind fails the cast, which is caught below.
                return none ? new JSONObject() : (JSONObject) data;
            } else if (type == JSONArray.class) {
                return none ? new JSONArray() : (JSONArray) data;
            } else if (type == String.class) {
                return none ? "" : data.toString();
            }
            // Any other type is read by fastjson from data's JSON text, so List<X> and similar
            // parameterized types work; absent data gives null to onSuccess.
            return none ? null : JSON.parseObject(data.toString(), type);
        } catch (RuntimeException e) {
            // Cast errors and fastjson's runtime exceptions reach onFailure as CODE_BAD_ANSWER.
            throw new NetException(NetException.CODE_BAD_ANSWER, String.valueOf(e));
        }
    }

    /** The T a callback class gives JsonCallback, through any subclasses between them. */
    public static Type dataType(Class<?> cls) {
        // Walks up from cls to JsonCallback, keeping a map from each class's type variables to the
        // arguments bound so far; for new JsonCallback<JSONObject>(){} one step maps T to
        // JSONObject.
        Map<TypeVariable<?>, Type> vars = new HashMap<>();
        Class<?> c = cls;
        while (c != null && c != JsonCallback.class) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                ParameterizedType pt = (ParameterizedType) sup;
                c = (Class<?>) pt.getRawType();
                TypeVariable<?>[] names = c.getTypeParameters();
                Type[] args = pt.getActualTypeArguments();
                Map<TypeVariable<?>, Type> next = new HashMap<>();
                for (int i = 0; i < names.length; i++) {
                    Type arg = args[i];
                    // An argument that is a variable of the class below is replaced by its
                    // binding, so with B<X> extends JsonCallback<X>, new B<String>(){} yields
                    // String.
                    next.put(names[i], vars.containsKey(arg) ? vars.get(arg) : arg);
                }
                vars = next;
            } else {
                // A raw superclass breaks the chain, so the bindings gathered so far are dropped.
                c = (Class<?>) sup;
                vars = new HashMap<>();
            }
        }
        Type t = vars.get(JsonCallback.class.getTypeParameters()[0]);
        // A type left as a variable, a wildcard, an array or unbound falls back to Object.class,
        // which makes toData hand over the whole envelope.
        return t instanceof Class || t instanceof ParameterizedType ? t : Object.class;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void deliver(final RequestTask task, final JsonCallback callback, final Object result, final boolean isCache,
                        final ProgressDialog[] dialog) {
        // Runs on the main thread; the dialog is dismissed before the cancel check, so a cancelled
        // task still closes its dialog.
        Util.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (dialog[0] != null) {
                    dialog[0].dismiss();
                }
                if (task.cancelled || callback == null) {
                    return;
                }
                // Anything that is not a NetException, null included, goes to onSuccess with the
                // isCache flag.
                if (result instanceof NetException) {
                    callback.onFailure((NetException) result);
                } else {
                    callback.onSuccess(result, isCache);
                }
            }
        });
    }
}
