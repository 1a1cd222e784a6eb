// Stand-in for Umeng push's notification click handler: the base actions do nothing.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage msg) {
    }

    public void dismissNotification(Context context, UMessage msg) {
    }

    public void launchApp(Context context, UMessage msg) {
    }

    public void openActivity(Context context, UMessage msg) {
    }
}
