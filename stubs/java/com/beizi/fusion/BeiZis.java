// Stand-in for the Beizi (com.beizi.fusion) ad SDK's entry point: there is no ad service to start.
package com.beizi.fusion;

import android.content.Context;

public class BeiZis {
    public static void init(Context context, String appId) {
    }

    public static void setSupportPersonalized(boolean support) {
    }
}
