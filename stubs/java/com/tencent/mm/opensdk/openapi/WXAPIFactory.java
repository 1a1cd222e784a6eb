// Stand-in for the WeChat open SDK's API factory: the handle it makes answers that WeChat is not installed.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return () -> false;
    }
}
