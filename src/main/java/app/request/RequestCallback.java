package app.request;

import app.net.JsonCallback;

/**
 * JsonCallback under another name.
 */
public abstract class RequestCallback<T> extends JsonCallback<T> {
    public RequestCallback() {
    }
}
