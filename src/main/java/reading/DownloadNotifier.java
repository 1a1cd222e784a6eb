/*
 * Message object carrying the name of a finished or failed download.
 */
package reading;

/**
 * 下载结果消息 (阅读页消息 10002 成功 / 10003 失败)
 */
public class DownloadNotifier {

    public static class DownloadResult {
        public String name;

        public DownloadResult(String name) {
            this.name = name;
        }
    }
}
