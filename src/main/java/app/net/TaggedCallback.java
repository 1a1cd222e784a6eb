package app.net;

/**
 * JsonCallback under another name.
 */
public abstract class TaggedCallback<T> extends JsonCallback<T> {
    public TaggedCallback(String tag) {
        super(tag);
    }
}
