// Stand-in for the Honor push channel registrar (org.android.agoo): there is no vendor channel to register with.
package org.android.agoo.honor;

import android.content.Context;

public class HonorRegister {
    public static void register(Context context) {
    }
}
