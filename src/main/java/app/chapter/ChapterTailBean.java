/*
 * Per-chapter holder pairing the author's note and the tail info for one book and chapter.
 * expireTimestamp starts at -1, and refreshExpire sets it one hour (3,600,000 ms) ahead of now.
 */
package app.chapter;

import android.content.Context;

public class ChapterTailBean {
    public static final long EXPIRE_MS = 1 * 60 * 60 * 1000;

    public int bookId;
    public int chapterId;
    public ChapterAuthorInfo authorInfo;
    public ChapterTailInfo tailInfo;

    public long expireTimestamp; // 过期的时间戳

    public ChapterTailBean(int bookId, int chapterId, Context context) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        authorInfo = new ChapterAuthorInfo(bookId, context);
        tailInfo = new ChapterTailInfo(context);
        expireTimestamp = -1;
    }

    /**
     * Expiry is decided from tailInfo.remaining being negative; expireTimestamp is not consulted
     * here.
     */
    public boolean isExpired() {
        return tailInfo.remaining < 0;
    }

    public void refreshExpire() {
        expireTimestamp = System.currentTimeMillis() + EXPIRE_MS;
    }

    @Override
    public String toString() {
        return "ChapterTailBean{" +
                "mChapterId=" + chapterId +
                ", mExpireTimestamp=" + expireTimestamp +
                '}';
    }
}
