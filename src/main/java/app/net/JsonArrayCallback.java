package app.net;

/**
 * JsonCallback under another name.
 */
public abstract class JsonArrayCallback<T> extends JsonCallback<T> {
    public JsonArrayCallback() {
    }
}
