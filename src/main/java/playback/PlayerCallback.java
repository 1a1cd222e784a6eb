package playback;

/**
 * Events of media.AudioPlayer, delivered on the main thread.
 */
public interface PlayerCallback {
    /**
     * @param progress buffered percent of the source, 0..100
     */
    void onProgress(int progress);

    /**
     * Position tick while playing, and once more at completion.
     */
    void onBufferingUpdate(int position, int duration);

    void onPlayStateChanged(boolean playOrPause, boolean isBuffering);

    void onError(Exception e);

    void onCompletion();
}
