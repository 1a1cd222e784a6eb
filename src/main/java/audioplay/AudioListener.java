package audioplay;

import java.util.List;

/**
 * Playback events of AudioPlayManager for the page in front; a page overrides what it shows.
 */
public interface AudioListener {
    /**
     * @param progress buffered percent
     */
    default void onProgress(int progress) {
    }

    default void onBufferingUpdate(int position, int duration) {
    }

    default void onPlayStateChanged(boolean playing, boolean loading) {
    }

    /**
     * A chapter played to its end; last is true when it was the last of the list.
     */
    default void onChapterChanged(int chapterId, boolean last) {
    }

    /**
     * Playback moved to another chapter.
     */
    default void onChapterSwitch(int chapterId) {
    }

    default void onChaptersUpdated(List<AudioChapter> chapters) {
    }

    /**
     * The book was put on the shelf after an order.
     */
    default void onOrderRequired() {
    }

    /**
     * Another book was asked to play: the page hands its book over with setBookInfo.
     */
    default void onChapterLoading() {
    }

    /**
     * The sleep timer changed or ran out.
     */
    default void onSessionEnded() {
    }
}
