package net;

import app.net.JsonCallback;

/**
 * JsonCallback under another name.
 */
public abstract class JsonResultCallback<T> extends JsonCallback<T> {
    public JsonResultCallback(String tag) {
        super(tag);
    }
}
