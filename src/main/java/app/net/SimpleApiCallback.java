package app.net;

/**
 * JsonCallback under another name.
 */
public abstract class SimpleApiCallback<T> extends JsonCallback<T> {
    public SimpleApiCallback(String tag) {
        super(tag);
    }
}
