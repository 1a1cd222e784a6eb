// Stand-in for the Meizu push channel registrar (org.android.agoo): there is no vendor channel to register with.
package org.android.agoo.mezu;

import android.content.Context;

public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
