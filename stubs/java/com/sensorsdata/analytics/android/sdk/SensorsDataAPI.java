// Stand-in for Sensors analytics' SensorsDataAPI: records nothing.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;

import org.json.JSONObject;

public class SensorsDataAPI {
    private static final SensorsDataAPI instance = new SensorsDataAPI();

    public static void startWithConfigOptions(Context context, SAConfigOptions options) {
    }

    public static SensorsDataAPI sharedInstance() {
        return instance;
    }

    public void login(String loginId) {
    }

    public void logout() {
    }

    public void registerSuperProperties(JSONObject properties) {
    }
}
