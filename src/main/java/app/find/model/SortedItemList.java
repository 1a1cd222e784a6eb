/*
 * A ranked list model: descriptive card fields plus a list of scored sort items, which sortByScore
 * orders from highest score to lowest. Each SortItem's score is fixed at construction, with a
 * bonus when its start and end positions are equal.
 */
package app.find.model;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @description: 排序列表
 */
public class SortedItemList {
    /**
     * 内容
     */
    public String title, subtitle;
    /**
     * 封面
     */
    public String cover;
    /**
     * 简介
     */
    public String summary;
    public String link;

    /**
     * 作者
     */
    public String author;
    /**
     * 是否隐藏
     */
    public boolean hidden;
    /**
     * 全部图片
     */
    public String[] images;
    public int type;
    public int count, position;
    /**
     * 标签
     */
    public List<CardItem> tags;

    public List<SortItem> items = new ArrayList<>();

    /**
     * 按得分从高到低排序
     **/
    public void sortByScore() {
        // Collections.sort is stable, so items with equal scores keep their current relative
        // order. Comparing 5 and 8 returns 8 - 5 = 3 > 0, so the item scoring 8 is placed first.
        Collections.sort(items, new Comparator<SortItem>() {
            @Override
            public int compare(SortItem o1, SortItem o2) {
                return o2.score - o1.score;
            }
        });
    }

    /**
     * 排序项
     */
    public static class SortItem {
        /**
         * 起止位置
         */
        public int startIndex, endIndex;
        /**
         * 级别、得分
         */
        public int level, score;
        /**
         * 标签
         */
        public String label, detail;
        /**
         * 键值对
         */
        public Pair<String, String>[] pairs;

        /**
         * Example: new SortItem(4, 4, 10) gets score 13, while new SortItem(4, 6, 10) keeps 10.
         * The level, label, detail and pairs fields are left for the caller to fill.
         */
        public SortItem(int start, int end, int score) {
            this.startIndex = start;
            this.endIndex = end;
            // 起止位置相同时得分加 3
            this.score = start == end ? score + 3 : score;
        }
    }
}
