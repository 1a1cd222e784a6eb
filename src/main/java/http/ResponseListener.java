package http;

import app.net.JsonCallback;

/**
 * JsonCallback under another name.
 */
public abstract class ResponseListener<T> extends JsonCallback<T> {
    public ResponseListener() {
    }
}
