// Stand-in for the GDT (com.qq.e) ad SDK's entry point: there is no ad service to start.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    public static void init(Context context, String appId) {
    }
}
