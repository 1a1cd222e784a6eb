/*
 * Holds the chapter-end comment area: update replaces the comments and counts from a server JSON
 * object, and layout then measures each comment's view at a given width and returns cumulative
 * bottom positions. Each comment gets a fresh view built with the stored context, so layout must
 * follow update for the current list.
 */
package app.chapter;

import android.content.Context;
import android.util.Pair;

import com.dralaro.reader.read.ui.view.ChapterUgcItemLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import chapter.ChapterUgcData;

/**
 * 章末的章评区数据 (CHAPTER_END): 章评数、热门章评、催更数
 */
public class ChapterTailInfo {

    public static class CommentItem {
        public String id;
        public ChapterUgcData.Item data;
        public ChapterUgcItemLayout layout;
    }

    public final Context context;
    public List<CommentItem> comments = new ArrayList<>();
    public int count; // 章评总数
    public int ugcCount; // 本章我发的章评数
    public int urgeCount;
    public boolean urgeCommitted;
    public long remaining; // 小于 0 表示需要重新获取

    public ChapterTailInfo(Context context) {
        this.context = context;
    }

    public void update(JSONObject data) {
        count = data.optInt("commentCount");
        // A missing ugcCount keeps the current value, while a missing commentCount or remaining
        // resets to 0.
        ugcCount = data.optInt("ugcCount", ugcCount);
        remaining = data.optLong("remaining");
        // comments only changes once the whole new list is built.
        List<CommentItem> list = new ArrayList<>();
        JSONArray array = data.optJSONArray("comments");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            CommentItem item = new CommentItem();
            item.data = new ChapterUgcData.Item();
            item.id = item.data.id = json.optString("id");
            item.data.title = json.optString("userName");
            item.data.content = json.optString("content");
            item.data.offset = json.optInt("offset");
            item.data.likeCount = json.optInt("likeCount");
            item.data.liked = json.optBoolean("liked");
            item.layout = new ChapterUgcItemLayout(context);
            list.add(item);
        }
        comments = list;
    }

    /**
     * 排版: 每条章评按宽度测量, 返回各条章评底部的位置 (首条含头部, 末条含底部)
     */
    public Pair<Boolean, int[]> layout(int width, boolean changed, boolean nightMode, int maxLines,
                                       int headerHeight, int footerHeight, int lastFooterHeight) {
        // Positions run down from headerHeight: with a header of 40, heights 100 and 80 and
        // lastFooterHeight 20, the result is [140, 240]; an empty list gives an empty array.
        int[] positions = new int[comments.size()];
        int y = headerHeight;
        for (int i = 0; i < comments.size(); i++) {
            CommentItem item = comments.get(i);
            // bindData 按内容测量并布局 (标题下的正文与点赞行)
            item.layout.bindData(item.data, maxLines, width, nightMode);
            y += item.layout.getHeight();
            positions[i] = i == comments.size() - 1 ? y + lastFooterHeight : y;
        }
        // changed is returned untouched beside the positions.
        return Pair.create(changed, positions);
    }
}
