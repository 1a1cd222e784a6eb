// Stand-in for Umeng push's message: the raw JSON of a message, with its "custom" payload.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public String custom;
    private final JSONObject raw;

    public UMessage(JSONObject raw) {
        this.raw = raw;
        this.custom = raw.optString("custom");
    }

    public JSONObject getRaw() {
        return raw;
    }
}
