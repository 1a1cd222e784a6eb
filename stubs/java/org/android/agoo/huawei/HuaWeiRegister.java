// Stand-in for the Huawei push channel registrar (org.android.agoo): there is no vendor channel to register with.
package org.android.agoo.huawei;

import android.content.Context;

public class HuaWeiRegister {
    public static void register(Context context) {
    }
}
