package app.net;

/**
 * JsonCallback under another name.
 */
public abstract class JsonCallback2<T> extends JsonCallback<T> {
    public JsonCallback2(String tag) {
        super(tag);
    }
}
