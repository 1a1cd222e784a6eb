/*
 * Audio-playback form of the notification service: the static helpers send show, update and clear
 * intents addressed to this class.
 */
package com.dralaro.reader.audio.ui;

import com.dralaro.reader.common.ui.service.AbsAudioNotificationService;

import app.audio.AudioHelper;

public class AudioService extends AbsAudioNotificationService {

    public static void stopForegroundService() {
        sendClearIntent(AudioService.class);
    }

    /**
     * 显示前台服务通知
     */
    public static void start(String audioId, String audioName, String audioCoverUrl,
                             boolean isPlaying, boolean enablePre, boolean enableNext) {
        // Both the raw cover URL and the path AudioHelper derives from it are sent with the show
        // intent.
        String cover = AudioHelper.getCoverPath(audioCoverUrl);
        sendShowIntent(AudioService.class, audioId, audioName, audioCoverUrl, cover, isPlaying, enablePre, enableNext);
    }

    /**
     * 更新前台服务通知
     */
    public static void update(String info, boolean isPlaying, boolean enablePre, boolean enableNext) {
        sendUpdateIntent(AudioService.class, info, isPlaying, enablePre, enableNext);
    }

    @Override
    public int getSourceType() {
        // Fixed source type and receiver name that this subclass supplies through the base class
        // overrides.
        return 2;
    }

    @Override
    public String getReceiverClassName() {
        return "audio";
    }
}
