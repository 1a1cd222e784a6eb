// Stand-in for the Xiaomi push channel registrar (org.android.agoo): there is no vendor channel to register with.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
    }
}
