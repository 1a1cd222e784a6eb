/*
 * Fetches comment counts per paragraph for a book over chapter ranges, turns them into display
 * entries with labels and highlight flags, and keeps them in a map keyed first by chapter, then by
 * paragraph. loadIfNeeded calls fetchCounts only when no unexpired TimedRange covers the chapter.
 * Each successful reply stores its entries through updateComment and records a ten-minute range.
 * Each change made by updateComment or updateTopic is reported to ReadContext.onCommentChanged.
 * One ParagraphTagDrawer is shared by every entry for layout, theme and drawing.
 */
package reader.overlay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import attitude.AttitudeHelper;
import app.chapter.ParagraphCountInfo;
import app.drawable.AmountParser;

import engine.ReadContext;

import app.api.ApiUrls;

import http.RequestParams;
import app.net.JsonCallback;
import app.net.NetManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 段评管理类，管理数量的获取与缓存，运营标签的计算与缓存，数据变更回调.
 *
 */
public class ParagraphCommentManager {
    /**
     * 10 × 60,000 ms = 600,000 ms, the life of each TimedRange.
     */
    public final static long CACHE_TIMEOUT = 10 * 60_000;

    public final ReadContext readContext;
    /**
     * Newest ranges are appended last; isRangeValid prunes expired ones while it scans.
     */
    public final List<TimedRange> ranges;
    /**
     * Created lazily by updateComment or updateTopic; readers treat null as empty.
     */
    public SparseArray<SparseArray<ParagraphCountInfo>> commentMap; // k1:chapterId，k2:paragraphId，v:段评信息
    public final ParagraphTagDrawer tagDrawer; // 标签、高亮背景的绘制、排版

    public ParagraphCommentManager(ReadContext readContext) {
        this.readContext = readContext; // 假设段评不能独立存在，一定有readContext
        // fetchCounts and updateComment call the context without a check, so a null context is
        // rejected here.
        if (readContext == null) {
            throw new RuntimeException("Param is not allow null");
        }
        ranges = new ArrayList<>();
        tagDrawer = new ParagraphTagDrawer();
    }

    private void fetchCounts(int startChapter) {
        Logger.log("段评数量, 开始获取, " + startChapter);
        NetManager.getInstance().request(ApiUrls.PARAGRAPH_COMMENT_COUNT, new JsonCallback<JSONObject>("ReadEngine") {
            @Override
            public void onSuccess(JSONObject json, boolean isFromCache) {
                // highlightNum defaults to Integer.MAX_VALUE, so nothing is highlighted unless the
                // reply sets it. The value read from chapterLabelNum defaults to 0, so no
                // paragraph keeps a label. The showLabelNum value goes to computeLabel, with no
                // limit when absent.
                int from = json.optInt("from");
                int to = json.optInt("to");
                Logger.log("段评数量, 获取成功, " + from + "-" + to);
                JSONObject countMap = json.optJSONObject("countMap");
                int totalLevel = json.optInt("showLabelNum", Integer.MAX_VALUE);
                int highlightNum = json.optInt("highlightNum", Integer.MAX_VALUE);
                int showLabelNum = json.optInt("chapterLabelNum", 0);
                if (countMap != null) {
                    try {
                        // 遍历所有的chapter
                        Iterator<String> keyIterator = countMap.keys();
                        while (keyIterator.hasNext()) {
                            // 1.遍历每个章节，转换chapterId
                            String chapterOrder = keyIterator.next();
                            int chapterId = AmountParser.parseInt(chapterOrder);
                            JSONObject chapterCountInfoJson = countMap.optJSONObject(chapterOrder);
                            List<CommentCount> counts = new ArrayList<>();

                            if (chapterCountInfoJson == null) continue;
                            // 2.将当前json中的数据转换为对象集合
                            Iterator<String> paragraphKeys = chapterCountInfoJson.keys(); // 先遍历出所有段评key
                            while (paragraphKeys.hasNext()) {
                                String paragraphOrder = paragraphKeys.next();
                                int paragraphId = AmountParser.parseInt(paragraphOrder);
                                JSONObject detailJsonObject = chapterCountInfoJson.optJSONObject(paragraphOrder);
                                int count = detailJsonObject.optInt("count"); // 段评次数
                                int[] levelValues = new int[AttitudeHelper.KEYS.length];
                                // The comment count plus every attitude value gives one total,
                                // used both for the highlight test and as the stored count.
                                // Example: count 5 with attitude values 2, 0 and 3 gives 10,
                                // highlighted when highlightNum is 10 or less.
                                int highlightCount = count;

                                for (int i = 0; i < AttitudeHelper.KEYS.length; i++) {
                                    highlightCount += detailJsonObject.optInt(AttitudeHelper.KEYS[i]); // 运营标签数求和
                                    levelValues[i] = detailJsonObject.optInt(AttitudeHelper.KEYS[i]);
                                }
                                boolean highlight = highlightCount >= highlightNum;
                                // The pair's first value becomes labelNum, and its second becomes
                                // highlightNum, the sort key.
                                Pair<Integer, Integer> pair = AttitudeHelper.computeLabel(levelValues, totalLevel); // 计算显示的标签及数量
                                CommentCount commentCount = new CommentCount(paragraphId, highlightCount, pair.first, pair.second, highlight);
                                counts.add(commentCount);
                            }
                            try {
                                // Largest second value first, so the top paragraphs of the chapter
                                // come first in the loop below.
                                Collections.sort(counts, (left, right) -> Integer.compare(CommentCount.getHighlightNum(right), CommentCount.getHighlightNum(left)));
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                            for (int i = 0; i < counts.size(); i++) {
                                CommentCount count = counts.get(i);
                                // The first showLabelNum entries keep their label and lose the
                                // highlight; the rest get label -1 and keep their own highlight
                                // flag. Example: with showLabelNum 2 and three paragraphs,
                                // positions 0 and 1 show labels, and position 2 shows only the
                                // highlight it earned.
                                updateComment(chapterId, CommentCount.getParagraphId(count), CommentCount.getCount(count),
                                        i < showLabelNum ? CommentCount.getLabelNum(count) : -1,
                                        i < showLabelNum ? false : CommentCount.isHighlight(count)); // false: 不显示热门标签
                            }
                        }
                    } catch (Exception e) {
                        // An exception ends processing of the remaining chapters and is only
                        // logged.
                        Logger.log("段评数量, 处理出错, " + e.getMessage());
                    }
                }
                // The range is recorded even when countMap was missing or processing failed, so
                // chapters from to to are not asked for again for ten minutes. A failed request
                // adds no range, so the next loadIfNeeded retries.
                TimedRange commentTimerRange = new TimedRange(from, to);
                ranges.add(commentTimerRange);
            }
        }, RequestParams.of("bookId", String.valueOf(readContext.getBookId())), RequestParams.of("startChapter", String.valueOf(startChapter)));
    }

    /**
     * A count above 0 creates or updates the entry, and 0 or less removes it. The chapter map may
     * be created even when nothing is stored, and readContext is notified in every case.
     */
    public void updateComment(int chapterId, int paragraphId, int count, int labelNum, boolean highlight) {
        if (commentMap == null) {
            commentMap = new SparseArray<>();
        }

        boolean contentful = count > 0; // 是否有段评
        SparseArray<ParagraphCountInfo> chapterMap = getChapterMap(chapterId);

        ParagraphCountInfo countInfo;
        if (chapterMap == null) {
            chapterMap = new SparseArray<>();
            commentMap.put(chapterId, chapterMap);
            countInfo = null;
        } else {
            countInfo = chapterMap.get(paragraphId);
        }

        if (countInfo == null) {
            if (contentful) {
                chapterMap.put(paragraphId, ParagraphCountInfo.create(tagDrawer, paragraphId, count, labelNum, highlight));
            }
        } else {
            if (contentful) {
                countInfo.update(count, labelNum, highlight);
            } else {
                chapterMap.remove(paragraphId);
            }
        }
        readContext.onCommentChanged(chapterId, paragraphId, contentful);
    }

    public void drawComment(Canvas canvas, int chapterId, int paragraphId) {
        ParagraphCountInfo info = getComment(chapterId, paragraphId);
        // Entries with show off are kept but not drawn.
        if (info != null && info.show) {
            info.draw(canvas);
        }
    }

    public void loadIfNeeded(int chapterId) {
        if (!isRangeValid(chapterId)) {
            fetchCounts(chapterId);
        }
    }

    private SparseArray<ParagraphCountInfo> getChapterMap(int chapterId) {
        if (commentMap == null) {
            return null;
        }
        return commentMap.get(chapterId);
    }

    private ParagraphCountInfo getComment(int chapterId, int paragraphId) {
        SparseArray<ParagraphCountInfo> chapterMap = getChapterMap(chapterId);
        return chapterMap == null ? null : chapterMap.get(paragraphId);
    }

    private boolean isRangeValid(int chapterId) {
        // The scan goes backward so removing an expired range skips no index. It returns true at
        // the first unexpired range holding chapterId, with inclusive bounds. Example: a 3–7 range
        // made eleven minutes ago is removed, and chapter 5 then needs a fetch.
        for (int i = ranges.size() - 1; i >= 0; i--) {
            TimedRange r = ranges.get(i);
            if (chapterId >= r.fromChapter && chapterId <= r.toChapter) {
                if (r.expireTime > System.currentTimeMillis()) {
                    return true;
                }
                ranges.remove(i);
            }
        }
        return false;
    }

    public void applyTheme(boolean nightMode) {
        tagDrawer.applyTheme(nightMode);
    }

    public void updateCount(int chapterId, int paragraphId, float x, int y, float z) {
        ParagraphCountInfo info = getComment(chapterId, paragraphId);
        if (info != null) {
            info.layout(x, y, z);
        }
    }

    public void updateTopic(int chapterId, int paragraphId, boolean baokan, int resultCode, Intent data) {
        ParagraphCountInfo info = getComment(chapterId, paragraphId);
        int count = info != null ? getComment(chapterId, paragraphId).getCount() : 0;

        // For baokan the new count is the stored count plus one, and one more when resultCode is
        // not RESULT_OK and a non-empty topicId came back. Otherwise it is the mTopicTotalResult
        // extra, default 1. Example: stored 3, baokan, RESULT_OK gives 4. data is read on both
        // branches.
        int newCount;
        if (baokan) {
            newCount = count + 1;
            if (resultCode != Activity.RESULT_OK && !TextUtils.isEmpty(data.getStringExtra("topicId"))) {
                // 带回话题时额外计一次
                newCount++;
            }
        } else {
            newCount = data.getIntExtra("mTopicTotalResult", 1);
        }

        if (commentMap == null) {
            commentMap = new SparseArray<>();
        }
        SparseArray<ParagraphCountInfo> chapterMap = getChapterMap(chapterId);
        if (chapterMap == null) {
            chapterMap = new SparseArray<>();
            commentMap.put(chapterId, chapterMap);
        }
        ParagraphCountInfo countInfo = chapterMap.get(paragraphId);
        // A new entry starts with label -1 and no highlight; only its count changes afterwards, so
        // an existing entry keeps its label and highlight.
        if (countInfo == null) {
            countInfo = ParagraphCountInfo.create(tagDrawer, paragraphId, newCount, -1, false);
            chapterMap.put(paragraphId, countInfo);
        }
        // tag相关没有改变，所以只更新count
        if (newCount > 0) {
            countInfo.update(newCount);
        } else {
            chapterMap.remove(paragraphId);
        }
        readContext.onCommentChanged(chapterId, paragraphId, countInfo.getCount() > 0);
    }

    /**
     * Chapter bounds are inclusive, and expiry is set once at creation.
     */
    public static class TimedRange {
        public int fromChapter;
        public int toChapter;
        public long expireTime;

        public TimedRange(int fromChapter, int toChapter) {
            this.fromChapter = fromChapter;
            this.toChapter = toChapter;
            this.expireTime = System.currentTimeMillis() + CACHE_TIMEOUT;
        }
    }

    /**
     * count holds the combined comment and attitude total; labelNum and highlightNum are the two
     * computeLabel values, and the latter is used only for sorting.
     */
    public static class CommentCount {
        public int paragraphId, count;
        public int labelNum, highlightNum;
        public boolean highlight;

        public CommentCount(int paragraphId, int count, int labelNum, int highlightNum, boolean highlight) {
            this.paragraphId = paragraphId;
            this.count = count;
            this.labelNum = labelNum;
            this.highlightNum = highlightNum;
            this.highlight = highlight;
        }

        public static int getParagraphId(CommentCount a) {
            return a.paragraphId;
        }

        public static int getCount(CommentCount a) {
            return a.count;
        }

        public static int getLabelNum(CommentCount a) {
            return a.labelNum;
        }

        public static boolean isHighlight(CommentCount a) {
            return a.highlight;
        }

        public static int getHighlightNum(CommentCount a) {
            return a.highlightNum;
        }
    }
}
