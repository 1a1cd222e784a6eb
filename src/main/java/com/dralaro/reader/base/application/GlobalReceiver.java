package com.dralaro.reader.base.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dralaro.utils.NetUtil;

/**
 * App-wide receiver (AppInitializer registers it while the app is in front): keeps the last
 * network type current.
 */
public class GlobalReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetUtil.setNetType(NetUtil.getNetTypeImmediately(context, null));
        }
    }
}
