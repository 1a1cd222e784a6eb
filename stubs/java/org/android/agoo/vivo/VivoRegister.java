// Stand-in for the vivo push channel registrar (org.android.agoo): there is no vendor channel to register with.
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    public static void register(Context context) {
    }
}
