// Stand-in for the WeChat open SDK's API handle: WeChat sign-in, pay and share are not available here.
package com.tencent.mm.opensdk.openapi;

public interface IWXAPI {
    boolean isWXAppInstalled();
}
