/*
 * Runs a foreground service that shows a custom playback notification with title, message, cover
 * background and play/pause, previous, next and exit buttons. Callers use the static send helpers,
 * which start the concrete subclass with a show, update or clear action, and onStartCommand routes
 * these to showNotification, updatePlaybackState or stopForegroundService. A show must come first,
 * because applyNotificationUpdate returns early while contentIntent or notification is null. The
 * last message, playing state, button states, icon bitmaps and cover background are cached in
 * fields so partial updates can skip unchanged parts, and wake and Wi-Fi locks are held while
 * playing.
 */
package com.dralaro.reader.common.ui.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.dralaro.framework.model.AbsAppHelper;
import com.dralaro.reader.R;
import com.dralaro.reader.splash.ui.activity.SplashActivity;
import com.dralaro.utils.ColorUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;
import com.dralaro.utils.StringUtil;

import app.drawable.PaletteColorPicker;

import app.router.ToastUtil;

import image.ImageLoadCallback;

import image.ImageLoader;

import res.Dimens;

import notification.NotificationChannels;

import action.PlaybackActions;

/**
 * 通知栏点击receiver名称需在子类通过 {@link #getReceiverClassName()} 方法返回
 */
public abstract class AbsAudioNotificationService extends Service {
    public static final String PRE_ENABLED_EXTRA = "isPreEnabled";
    public static final String NEXT_ENABLED_EXTRA = "isNextEnabled";

    /**
     * The same id is used on every startForeground call, so each update replaces the one
     * notification instead of adding another.
     */
    public static final int NOTIFICATION_ID = 20221108;
    /**
     * Actions dispatched in onStartCommand; any other action is ignored.
     */
    public static final String ACTION_SHOW = "com.dralaro.reader.audio.show";
    public static final String ACTION_UPDATE = "com.dralaro.reader.audio.update";
    public static final String ACTION_CLEAR = "com.dralaro.reader.audio.clear";

    /**
     * Extra keys read back in onStartCommand; the show intent's whole extras bundle is also copied
     * into the tap intent.
     */
    public static final String TITLE_EXTRA = "title";
    public static final String MESSAGE_EXTRA = "message";
    public static final String COVER_PATH_EXTRA = "coverPath";
    public static final String COVER_URL_EXTRA = "coverUrl";
    public static final String IS_PLAYING_EXTRA = "isPlaying";

    /**
     * Recreated on each show; updates change it in place and republish notification, which was
     * built with it as its content.
     */
    public RemoteViews remoteViews;
    public PendingIntent contentIntent;
    public Notification notification;
    /**
     * Set true by a show and false by a clear; while false, applyNotificationUpdate does nothing,
     * so a late update after a clear cannot bring the notification back.
     */
    public boolean shouldShow = true;

    // 上一次的消息字符串
    public String message;
    // 上一次的播放状态
    public boolean isPlaying;
    // 前一首按钮是否可以点击
    public boolean isPreEnabled;
    // 下一首按钮是否可以点击
    public boolean isNextEnabled;
    // 上一次的封面url
    public String coverPath;
    // 退出按钮图标
    public Bitmap exitIcon;
    // 前一首按钮图标（可点击/不可点击）
    public Bitmap preIcon;
    /**
     * Enabled and disabled variants are cached separately and rebuilt lazily in
     * applyNotificationUpdate when missing or recycled.
     */
    public Bitmap disabledPreIcon;
    // 下一首按钮图标（可点击/不可点击）
    public Bitmap nextIcon;
    public Bitmap disabledNextIcon;
    // 上一次的封面背景bitmap
    public Bitmap backgroundBitmap;

    /**
     * Created on first acquire and then reused; releaseLocks(true) drops a held lock so the next
     * acquire creates a new one.
     */
    public WifiManager.WifiLock wifiLock;
    public PowerManager.WakeLock wakeLock;

    //==================================== static method ====================================

    /**
     * 显示播放通知
     */
    public static void sendShowIntent(Class<?> clazz, String title, String msg, String coverUrl, String coverPath, boolean isPlaying, boolean isPreEnabled, boolean isNextEnabled) {
        // The current activity is the Context used to start the service; when it is null, or no
        // class is given, the request is dropped silently.
        Context activity = AbsAppHelper.getCurActivity();
        if (activity == null || clazz == null) {
            return;
        }
        Intent intent = new Intent(activity, clazz);
        intent.setAction(ACTION_SHOW);
        intent.putExtra(TITLE_EXTRA, title);
        intent.putExtra(MESSAGE_EXTRA, msg);
        intent.putExtra(COVER_PATH_EXTRA, coverPath);
        intent.putExtra(COVER_URL_EXTRA, coverUrl);
        intent.putExtra(IS_PLAYING_EXTRA, isPlaying);
        intent.putExtra(PRE_ENABLED_EXTRA, isPreEnabled);
        intent.putExtra(NEXT_ENABLED_EXTRA, isNextEnabled);
        // Any exception from startService is swallowed, so a failed request leaves the
        // notification as it was and the caller is not told.
        try {
            activity.startService(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 更新播放状态通知
     */
    public static void sendUpdateIntent(Class<?> clazz, String msg, boolean isPlaying, boolean isPreEnabled, boolean isNextEnabled) {
        Context activity = AbsAppHelper.getCurActivity();
        if (activity == null || clazz == null) {
            return;
        }
        // No title or cover is sent, so an update only changes the message, play icon and button
        // states of an already shown notification.
        Intent intent = new Intent(activity, clazz);
        intent.setAction(ACTION_UPDATE);
        intent.putExtra(MESSAGE_EXTRA, msg);
        intent.putExtra(IS_PLAYING_EXTRA, isPlaying);
        intent.putExtra(PRE_ENABLED_EXTRA, isPreEnabled);
        intent.putExtra(NEXT_ENABLED_EXTRA, isNextEnabled);
        try {
            activity.startService(intent);
        } catch (Throwable e) {
        }
    }

    /**
     * 关闭通知栏
     */
    public static void sendClearIntent(Class<?> clazz) {
        Context activity = AbsAppHelper.getCurActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, clazz);
        intent.setAction(ACTION_CLEAR);
        try {
            activity.startService(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 展示播放通知栏
     */
    private void showNotification(String title, String msg, String coverPath, String coverUrl, boolean isPlaying, boolean isPreEnabled, boolean isNextEnabled, Bundle bundle) {
        // Tapping the notification opens SplashActivity with the source type and a copy of the
        // show intent's extras.
        Intent notificationIntent = new Intent();

        notificationIntent.setClass(this, SplashActivity.class);
        notificationIntent.putExtra("SOURCE_FROM_NOTIFICATION", getSourceType());
        notificationIntent.putExtras(bundle);
        // FLAG_IMMUTABLE exists from API 23; FLAG_UPDATE_CURRENT replaces the extras of an
        // existing matching PendingIntent, so the newest show's extras win.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contentIntent = PendingIntent.getActivity(this,
                    0, notificationIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            contentIntent = PendingIntent.getActivity(this,
                    0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        int logoId;
        // Below Android 9 the simple layout and launcher icon are used. The play/pause icon also
        // depends on this split.
        if (isOldAndroid()) {
            logoId = R.mipmap.ic_launcher;
            remoteViews = new RemoteViews(getPackageName(), R.layout.audio_notification_bar_layout_simple);
        } else {
            logoId = R.drawable.ic_app_icon;
            remoteViews = new RemoteViews(getPackageName(), R.layout.audio_notification_bar_layout);
        }
        //暂停或继续播放intent
        PendingIntent playPauseIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.getBroadcast(this, 0, new Intent(PlaybackActions.playAction(this.getReceiverClassName())), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getBroadcast(this, 0, new Intent(PlaybackActions.playAction(this.getReceiverClassName())), PendingIntent.FLAG_UPDATE_CURRENT);
        // Button broadcasts are built from the subclass's receiver class name through
        // PlaybackActions, each with request code 0 and FLAG_UPDATE_CURRENT.
        remoteViews.setOnClickPendingIntent(R.id.notification_play_pause, playPauseIntent);
        //退出intent
        PendingIntent exitIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.getBroadcast(this, 0, new Intent(PlaybackActions.stopAction(this.getReceiverClassName())), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getBroadcast(this, 0, new Intent(PlaybackActions.stopAction(this.getReceiverClassName())), PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.notification_exit, exitIntent);

        remoteViews.setTextViewText(R.id.notification_title, title);
        // The exit icon bitmap is made once and reused across shows unless it has been recycled.
        if (ImageUtil.isRecycle(exitIcon)) {
            exitIcon = ImageUtil.drawableToBitmap(ImageUtil.getVectorDrawable(R.drawable.ic_close, Dimens.enabledIconColor));
        }
        remoteViews.setImageViewBitmap(R.id.notification_exit, exitIcon);

        // The notification is ongoing and not auto-cancelled, so it cannot be swiped away and a
        // tap does not remove it; later changes go through remoteViews and startForeground.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NotificationChannels.getChannelId(2));
        notification = builder
                .setSmallIcon(logoId)
                .setContentTitle(title)
                .setContentText(msg)
                .setContent(remoteViews)
                .setOngoing(true)
                .setAutoCancel(false)//true表示通知一被点击便删除自己
                .setContentIntent(contentIntent)
                .build();
        // 设置封面
        if (!StringUtil.isEmptyOrNull(coverPath) && !StringUtil.isEmptyOrNull(coverUrl) && !TextUtils.equals(coverUrl, this.coverPath)) {
            // A cover is loaded only when both path and url are given and the url differs from the
            // last one drawn; otherwise the saved background is reattached below.
            final int width = ResourceUtil.getDimen(R.dimen.dp_142);
            // The target keeps a 3:4 shape; if the dimension resolves to 426 px, height is 426 * 4
            // / 3 = 568.
            final int height = width * 4 / 3;

            // A local file is tried first, then the image loader's cache, and only then the
            // network.
            Bitmap coverBitmap = ImageLoader.getLocalBitmap(coverPath, width, height);
            if (ImageUtil.isRecycle(coverBitmap)) {
                coverBitmap = ImageLoader.getCachedBitmap(coverPath, width, height);
            }
            // 本地没有可用封面时通过url加载
            if (ImageUtil.isRecycle(coverBitmap)) {
                ImageLoader.loadBitmap(coverUrl, new ImageLoadCallback() {
                    @Override
                    public void onSuccess(String url, @NonNull Bitmap bitmap) {
                        // The download is stored under the local path key so a later show finds it
                        // without loading it again.
                        ImageLoader.putBitmap(coverPath, width, height, bitmap);
                        drawCoverBackground(coverUrl, bitmap, width);
                    }

                    // On failure nothing is drawn and the recorded cover url is unchanged, so the
                    // next show with this url tries again.
                    @Override
                    public void onFailure(String url, @Nullable Drawable drawable) {

                    }
                }, width, height, ImageLoader.getDefaultOptions());
            } else {
                // The url, not the file path, is passed on and recorded as this.coverPath, which
                // is what the check above compares against.
                drawCoverBackground(coverUrl, coverBitmap, width);
            }
        } else {
            // The RemoteViews were just recreated, so the saved background is reattached.
            if (!ImageUtil.isRecycle(backgroundBitmap)) {
                remoteViews.setImageViewBitmap(R.id.notification_bg, backgroundBitmap);
            }
        }
        // A forced full update is needed because the new RemoteViews start without message, play
        // icon or button state.
        updatePlaybackState(false, msg, isPlaying, isPreEnabled, isNextEnabled);
    }

    /**
     * 更新通知栏内容
     */
    private void updatePlaybackState(boolean binderAlive, String msg, boolean isPlaying, boolean isPreEnabled, boolean isNextEnabled) {
        // 1 强制全部更新
        // -1 无变化时跳过更新
        applyNotificationUpdate(binderAlive ? -1 : 1, msg, isPlaying, isPreEnabled, isNextEnabled);
    }

    /**
     * Flag 0 is neither forced nor partial: only changed parts are redrawn, but the notification
     * is always republished, which pushes out a background just set by drawCoverBackground.
     */
    private void refreshNotification() {
        applyNotificationUpdate(0, message, isPlaying, isPreEnabled, isNextEnabled);
    }

    /**
     * Synchronized with releaseLocks so the shared lock fields are not acquired and released at
     * once. The wake lock has a 10-minute timeout; once it lapses, isHeld is false and the next
     * playing update acquires it again.
     */
    private synchronized void acquireLocks() {
        Context context = ToastUtil.getContext();
        PowerManager powerManager = (PowerManager) context.getSystemService(POWER_SERVICE);
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.dralaro.reader:WakeLockForAudio");
        }
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
        }
        if (wifiLock == null) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(WIFI_SERVICE);
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "com.dralaro.reader:WifiLockForAudio");
        }
        if (wifiLock != null && !wifiLock.isHeld()) {
            wifiLock.acquire();
        }
    }

    /**
     * force also drops the lock object, but only for a lock that was still held; pausing passes
     * false so the objects are reused on resume.
     */
    private synchronized void releaseLocks(boolean force) {
        if (wifiLock != null && wifiLock.isHeld()) {
            // 执行WifiLock对象的release()函数即可释放WiFi控制器
            wifiLock.release();
            if (force) {
                wifiLock = null;
            }
        }

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            if (force) {
                wakeLock = null;
            }
        }
    }


    /**
     * Locks are released first, then the notification is removed and the service stopped, with
     * errors swallowed. It runs for a clear and again from onDestroy, when the locks are already
     * null.
     */
    private void stopForegroundService() {
        releaseLocks(true);
        try {
            super.stopForeground(true);
            stopSelf();
        } catch (Exception e) {
        }
    }

    /**
     * A flag above zero forces every part to be redrawn, below zero lets the call return when
     * nothing changed, and zero redraws only changed parts but always republishes.
     */
    private void applyNotificationUpdate(int flag, String msg, boolean isPlaying, boolean isPreEnabled, boolean isNextEnabled) {
        // Before a show has built the notification, or after a clear, the call returns without
        // recording the new state.
        if (contentIntent == null || notification == null || !shouldShow) {
            return;
        }
        boolean isForceUpdate = flag > 0, isPartialUpdate = flag < 0;
        boolean isMsgChange = isForceUpdate || !TextUtils.equals(msg, this.message);
        boolean isStateChange = isForceUpdate || this.isPlaying != isPlaying;
        // A button also counts as changed when the bitmap for its current state is missing or
        // recycled; for example, if previous stays enabled but preIcon was recycled, isPreChange
        // is true and the icon is rebuilt.
        boolean isPreChange = isForceUpdate || this.isPreEnabled != isPreEnabled ||
                (isPreEnabled && ImageUtil.isRecycle(preIcon)) ||
                (!isPreEnabled && ImageUtil.isRecycle(disabledPreIcon));
        boolean isNextChange = isForceUpdate || this.isNextEnabled != isNextEnabled ||
                (isNextEnabled && ImageUtil.isRecycle(nextIcon)) ||
                (!isNextEnabled && ImageUtil.isRecycle(disabledNextIcon));
        // 局部更新且没有任何变化时，跳过更新
        if (!isMsgChange && !isStateChange && !isPreChange && !isNextChange && isPartialUpdate) {
            return;
        }
        // State is stored before drawing so the next call compares against it and
        // refreshNotification can reuse it.
        this.message = msg;
        this.isPlaying = isPlaying;
        this.isPreEnabled = isPreEnabled;
        this.isNextEnabled = isNextEnabled;
        // 更新状态
        if (isMsgChange) {
            remoteViews.setTextViewText(R.id.notification_msg, msg);
        }

        if (isStateChange) {
            if (isPlaying) {
                int id;
                // Below Android 9 a different pause drawable is used to match the simple layout;
                // the play drawable is the same for both.
                if (isOldAndroid()) {
                    id = R.drawable.icon_media_pause;
                } else {
                    id = R.drawable.ic_media_pause;
                }
                remoteViews.setImageViewResource(R.id.notification_play_pause, id);
            } else {
                remoteViews.setImageViewResource(R.id.notification_play_pause, R.drawable.ic_media_play);
            }
        }

        if (isPreChange) {
            if (!isPreEnabled) {
                if (ImageUtil.isRecycle(disabledPreIcon)) {
                    disabledPreIcon = ImageUtil.drawableToBitmap(ImageUtil.getVectorDrawable(R.drawable.ic_media_pre, Dimens.disabledIconColor));
                }
                remoteViews.setImageViewBitmap(R.id.notification_pre, disabledPreIcon);
                // A null PendingIntent clears the click handler, so the greyed button does nothing
                // when tapped.
                remoteViews.setOnClickPendingIntent(R.id.notification_pre, null);
            } else {
                if (ImageUtil.isRecycle(preIcon)) {
                    preIcon = ImageUtil.drawableToBitmap(ImageUtil.getVectorDrawable(R.drawable.ic_media_pre, Dimens.enabledIconColor));
                }
                remoteViews.setImageViewBitmap(R.id.notification_pre, preIcon);
                // 上一首
                PendingIntent prePendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.getBroadcast(this, 0, new Intent(PlaybackActions.previousAction(this.getReceiverClassName())), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getBroadcast(this, 0, new Intent(PlaybackActions.previousAction(this.getReceiverClassName())), PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.notification_pre, prePendingIntent);
            }
        }

        if (isNextChange) {
            if (!isNextEnabled) {
                if (ImageUtil.isRecycle(disabledNextIcon)) {
                    disabledNextIcon = ImageUtil.drawableToBitmap(ImageUtil.getVectorDrawable(R.drawable.ic_media_next, Dimens.disabledIconColor));
                }
                remoteViews.setImageViewBitmap(R.id.notification_next, disabledNextIcon);
                remoteViews.setOnClickPendingIntent(R.id.notification_next, null);
            } else {
                if (ImageUtil.isRecycle(nextIcon)) {
                    nextIcon = ImageUtil.drawableToBitmap(ImageUtil.getVectorDrawable(R.drawable.ic_media_next, Dimens.enabledIconColor));
                }
                remoteViews.setImageViewBitmap(R.id.notification_next, nextIcon);
                //下一首
                PendingIntent nextPendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.getBroadcast(this, 0, new Intent(PlaybackActions.nextAction(this.getReceiverClassName())), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getBroadcast(this, 0, new Intent(PlaybackActions.nextAction(this.getReceiverClassName())), PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.notification_next, nextPendingIntent);
            }
        }

        // startForeground is called on every update with the same id, which both keeps the service
        // in the foreground and shows the changed RemoteViews.
        synchronized (this) {
            try {
                super.startForeground(NOTIFICATION_ID, notification);

                // The locks follow playing state: held while playing, released but kept as objects
                // when paused.
                if (isPlaying) {
                    // 开启息屏播放wakelock
                    acquireLocks();
                } else {
                    // 关闭息屏播放wakelock
                    releaseLocks(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a background as wide as the screen minus the notification margin and as tall as the
     * notification: the cover is drawn at the right edge and a left-to-right gradient from the
     * picked colour to half its alpha is laid over it, fading the cover into the solid colour on
     * its left.
     */
    private void drawCoverBackground(String coverPath, Bitmap coverBitmap, int realWidth) {
        int width = ScreenUtil.getScreenWidth() - Dimens.notificationMargin;
        int height = ResourceUtil.getDimen(R.dimen.audio_notification_height);

        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Left edge of the cover area; with width 1000 and realWidth 426 the cover spans x 574 to
        // 1000.
        final int margin = width - realWidth;
        // With no usable cover the background is only a plain card colour and the recorded cover
        // url is left unchanged.
        if (ImageUtil.isRecycle(coverBitmap)) {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(ResourceUtil.getColor(R.color.Bg_FloatContentCard));
            remoteViews.setImageViewBitmap(R.id.notification_bg, bitmap);
        } else {
            this.coverPath = coverPath;
            // The colour arrives through a callback, which draws into the bitmap, saves it as
            // backgroundBitmap for later shows and republishes through refreshNotification.
            PaletteColorPicker.pickColor(coverPath, coverBitmap, 1, new PaletteColorPicker.ColorCallback() {
                @Override
                public void onColorPicked(int color) {
                    Canvas canvas = new Canvas(bitmap);
                    // 画底色
                    canvas.drawColor(color);
                    // 绘制封面
                    int coverWidth = coverBitmap.getWidth();
                    // The source rectangle takes the destination's shape, coverWidth * height /
                    // realWidth tall; with coverWidth 426, height 300 and realWidth 426 it is 426
                    // by 300, so only the top of the cover is used and nothing is stretched.
                    Rect rc = new Rect(0, 0, coverWidth, (int) (coverWidth * ((float) height / realWidth)));
                    Rect rs = new Rect(margin, 0, width, height);
                    canvas.drawBitmap(coverBitmap, rc, rs, null);
                    // 绘制渐变
                    GradientDrawable bottomDrawable = new GradientDrawable();
                    bottomDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                    bottomDrawable.setColors(new int[]{
                            color, ColorUtil.getAlphaColor(0.5f, color)
                    });
                    bottomDrawable.setBounds(rs);
                    bottomDrawable.draw(canvas);

                    backgroundBitmap = bitmap;
                    remoteViews.setImageViewBitmap(R.id.notification_bg, bitmap);
                    refreshNotification();
                }
            });
        }
    }

    /**
     * Versions below Android 9 (API 28) get the simple layout, the launcher icon and a different
     * pause drawable.
     */
    private boolean isOldAndroid() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForegroundService();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_SHOW.equals(action)) {
                this.shouldShow = true;
                this.isPlaying = false;
                // Previous and next default to enabled when their extras are absent; the full
                // extras bundle is passed on for the tap intent.
                showNotification(intent.getStringExtra(TITLE_EXTRA), intent.getStringExtra(MESSAGE_EXTRA),
                        intent.getStringExtra(COVER_PATH_EXTRA), intent.getStringExtra(COVER_URL_EXTRA),
                        intent.getBooleanExtra(IS_PLAYING_EXTRA, false),
                        intent.getBooleanExtra(PRE_ENABLED_EXTRA, true), intent.getBooleanExtra(NEXT_ENABLED_EXTRA, true),
                        intent.getExtras());
            } else if (ACTION_UPDATE.equals(action)) {
                // Updates use the partial mode, so an update repeating the current state does no
                // work.
                updatePlaybackState(true, intent.getStringExtra(MESSAGE_EXTRA), intent.getBooleanExtra(IS_PLAYING_EXTRA, false),
                        intent.getBooleanExtra(PRE_ENABLED_EXTRA, true), intent.getBooleanExtra(NEXT_ENABLED_EXTRA, true));
            } else if (ACTION_CLEAR.equals(action)) {
                // The notification is removed before shouldShow is cleared; after that, updates
                // are ignored until the next show.
                stopForegroundService();
                this.shouldShow = false;
            }

        }
        // A null intent, as on a sticky restart, does nothing here.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Receiver class name from which PlaybackActions builds the button broadcast actions.
     */
    public abstract String getReceiverClassName();
    /**
     * Value put into the tap intent under SOURCE_FROM_NOTIFICATION.
     */
    public abstract int getSourceType();
}
