/*
 * Static helpers that send show, update and clear intents addressed to TtsService through the base
 * notification service, so callers need no instance. The overrides give the base class this
 * service's source type 1 and the receiver name "tts".
 */
package com.dralaro.reader.tts.ui;

import com.dralaro.reader.common.ui.service.AbsAudioNotificationService;

public class TtsService extends AbsAudioNotificationService {

    /**
     * 清除通知栏和前台服务
     */
    public static void stopForegroundService() {
        sendClearIntent(TtsService.class);
    }

    public static void showNotification(String bookName, String chapterName, String cover, String url, boolean isPlay,
                                        boolean hasPre, boolean hasNext) {
        sendShowIntent(TtsService.class, bookName, chapterName, cover, url, isPlay, hasPre, hasNext);
    }

    public static void updateNotification(String chapterName, boolean isPlay, boolean hasPre, boolean hasNext) {
        sendUpdateIntent(TtsService.class, chapterName, isPlay, hasPre, hasNext);
    }

    @Override
    public int getSourceType() {
        return 1;
    }

    @Override
    public String getReceiverClassName() {
        return "tts";
    }
}
