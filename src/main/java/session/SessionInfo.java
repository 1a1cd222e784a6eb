package session;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Sleep timer (定时关闭) of a playback session. The limit is in minutes; 0 is off and -1 stops at
 * the end of the current chapter.
 */
public class SessionInfo {
    public interface SessionListener {
        /**
         * The timer ran out: playback has to stop.
         */
        void onSessionStop();

        /**
         * The timer's text changed: a tick, a new limit, or the end.
         */
        void onSessionEnded();
    }

    public final List<Pair<Integer, String>> entries = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public SessionListener listener;
    public int limit;
    public long endTime;

    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (limit <= 0) {
                return;
            }
            if (SystemClock.elapsedRealtime() >= endTime) {
                clearSession();
                if (listener != null) {
                    listener.onSessionStop();
                }
            } else {
                if (listener != null) {
                    listener.onSessionEnded();
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * @param chapterEntry 是否提供"播完本集"
     */
    public SessionInfo(boolean chapterEntry, SessionListener listener) {
        this.listener = listener;
        entries.add(Pair.create(0, "不开启"));
        if (chapterEntry) {
            entries.add(Pair.create(-1, "播完本集"));
        }
        for (int minutes : new int[]{15, 30, 60, 90}) {
            entries.add(Pair.create(minutes, minutes + "分钟"));
        }
    }

    public void setListener(SessionListener listener) {
        this.listener = listener;
    }

    public void setLimit(int minutes) {
        handler.removeCallbacks(tick);
        limit = minutes;
        if (minutes > 0) {
            endTime = SystemClock.elapsedRealtime() + minutes * 60000L;
            tick.run();
        } else if (listener != null) {
            listener.onSessionEnded();
        }
    }

    /**
     * At a chapter's end: whether playback stops instead of moving on.
     */
    public boolean isSessionEnded() {
        return limit == -1 || (limit > 0 && SystemClock.elapsedRealtime() >= endTime);
    }

    /**
     * Playback moved to another chapter, so "播完本集" has nothing left to wait for.
     */
    public void finishSession() {
        if (limit == -1) {
            clearSession();
        }
    }

    public void clearSession() {
        handler.removeCallbacks(tick);
        boolean changed = limit != 0;
        limit = 0;
        if (changed && listener != null) {
            listener.onSessionEnded();
        }
    }

    public List<Pair<Integer, String>> getEntries() {
        return entries;
    }

    /**
     * @return index of the current limit in getEntries()
     */
    public int getPosition() {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).first == limit) {
                return i;
            }
        }
        return 0;
    }

    public String getText() {
        if (limit == -1) {
            return "播完本集";
        }
        if (limit > 0) {
            long seconds = Math.max(0, (endTime - SystemClock.elapsedRealtime() + 999) / 1000);
            return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
        }
        return ResourceUtil.getString(R.string.tts_timing);
    }
}
