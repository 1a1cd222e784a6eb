package http;

import app.net.JsonCallback;

/**
 * JsonCallback under another name.
 */
public abstract class ResponseCallback<T> extends JsonCallback<T> {
    public ResponseCallback() {
    }
}
