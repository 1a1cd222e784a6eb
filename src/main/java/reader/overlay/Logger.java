package reader.overlay;

import com.dralaro.utils.LogUtil;

/**
 * Debug log of the reader helpers.
 */
public class Logger {

    public static void log(String message) {
        LogUtil.d("Reader", message);
    }
}
