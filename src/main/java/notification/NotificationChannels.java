/*
 * Returns the notification channel id for a type, e.g. type 2 gives channel_2. If that channel
 * does not exist yet, it is created under the app name with low importance.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import app.router.ToastUtil;

/**
 * Notification channels by type (2 = audio playback), created on first use.
 */
public class NotificationChannels {
    public static String getChannelId(int type) {
        String id = "channel_" + type;
        // Channels exist only from Android O; on older versions the id is returned without
        // creating anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) ToastUtil.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager.getNotificationChannel(id) == null) {
                manager.createNotificationChannel(new NotificationChannel(id, ResourceUtil.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            }
        }
        return id;
    }
}
