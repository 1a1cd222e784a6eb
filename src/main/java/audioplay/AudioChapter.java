/*
 * Holds one audio chapter's id, name, duration in milliseconds, lock flag and its two resource
 * strings; the copy constructor copies each field, sharing the String references.
 */
package audioplay;

import app.list.ListItem;

/**
 * One chapter (单集) of an audio book.
 */
public class AudioChapter extends ListItem {
    public int chapterId;
    public String audioId; // 单集名称
    public int totalDuration; // 时长，毫秒
    public boolean locked; // 收费且未购买
    public String resourcePath; // 播放令牌，订购成功后填入
    public String resourceId; // 音频资源，NetManager.getAudioUrl 转成地址

    public AudioChapter() {
    }

    public AudioChapter(AudioChapter other) {
        chapterId = other.chapterId;
        audioId = other.audioId;
        totalDuration = other.totalDuration;
        locked = other.locked;
        resourcePath = other.resourcePath;
        resourceId = other.resourceId;
    }

    public boolean isLocked() {
        return locked;
    }
}
