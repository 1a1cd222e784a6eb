/*
 * Turns the server's chapter array into audio catalogue rows: entries that are not objects are
 * skipped, missing numbers become 0, and a chapter is locked only when isFree is present and
 * false, so one without isFree counts as free.
 */
package app.audio;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.channel.item.ViewTypes;
import audioplay.AudioChapter;

public class AudioChapterParser {
    public static ArrayList<AudioChapter> parseChapters(JSONArray array) {
        ArrayList<AudioChapter> chapters = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            AudioChapter chapter = new AudioChapter();
            chapter.viewType = ViewTypes.VIEW_TYPE_AUDIO_CATALOGUE;
            chapter.chapterId = json.optInt("chapterId");
            chapter.audioId = json.optString("chapterName");
            chapter.totalDuration = json.optInt("duration");
            chapter.locked = !json.optBoolean("isFree", true);
            chapters.add(chapter);
        }
        return chapters;
    }
}
