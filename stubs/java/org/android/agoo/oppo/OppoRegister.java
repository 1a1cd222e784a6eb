// Stand-in for the OPPO push channel registrar (org.android.agoo): there is no vendor channel to register with.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
    }
}
