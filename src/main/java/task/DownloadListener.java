package task;

/**
 * 下载任务结束: result 为是否全部成功
 */
public interface DownloadListener {
    void onComplete(Object task, boolean result, Object data);
}
