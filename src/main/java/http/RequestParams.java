package http;

/**
 * One request parameter, a key and its value. of, param, pair and create are the same helper.
 */
public class RequestParams {
    public final String key;
    public final String value;

    public RequestParams(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static RequestParams of(String key, String value) {
        return new RequestParams(key, value);
    }

    public static RequestParams param(String key, String value) {
        return of(key, value);
    }

    public static RequestParams pair(String key, String value) {
        return of(key, value);
    }

    public static RequestParams create(String key, String value) {
        return of(key, value);
    }
}
