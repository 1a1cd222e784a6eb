/*
 * Turns media-button broadcasts into app events sent through ToastUtil.sendEvent. Only key-up
 * events are acted on: play, pause, play/pause and headset hook all map to one toggle event,
 * previous and next get their own codes, and other keys are ignored. An audio-becoming-noisy
 * broadcast sends a separate event.
 */
package com.dralaro.reader.common.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import app.router.ToastUtil;

public class MediaButtonEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

            // One press delivers both a down and an up event, so acting only on the release keeps
            // each press from toggling twice.
            if (event == null || event.getAction() != KeyEvent.ACTION_UP) {
                return;
            }
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    // 播放/暂停音频
                    ToastUtil.sendEvent(1005);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    // 上一首
                    ToastUtil.sendEvent(1003);
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    // 下一首
                    ToastUtil.sendEvent(1004);
                    break;
                default:
                    break;
            }
        } else if (android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            // 音频输出即将变为外放（如拔出耳机）
            ToastUtil.sendEvent(1006);
        }
    }
}
