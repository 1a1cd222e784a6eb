package tts;

import app.prefs.PrefKeys;

/**
 * 听书初始化的默认处理: 没有设置 TTS 服务器地址时用 API 服务器上的 tts 路径
 */
public class TtsCallbackDefaults {
    public static void onInit(TtsController.Callback callback) {
        if (PrefKeys.readConfigPrefs.getString(PrefKeys.ttsServerUrl, "").isEmpty()) {
            PrefKeys.readConfigPrefs.putString(PrefKeys.ttsServerUrl, config.EnvironmentSetup.getServer() + "tts");
        }
    }
}
