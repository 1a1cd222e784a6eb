package app.net;

/**
 * JsonCallback under another name.
 */
public abstract class TaggedJsonCallback<T> extends JsonCallback<T> {
    public TaggedJsonCallback(String tag) {
        super(tag);
    }
}
