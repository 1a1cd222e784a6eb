/*
 * Groups end-of-chapter comments; each Item carries one comment's text, quoted offset and like
 * state.
 */
package chapter;

/**
 * 章末章评数据
 */
public class ChapterUgcData {

    /** 一条章评 */
    public static class Item {
        public String id;
        public String title; // 评论者
        public String content;
        public int offset; // 引用段落的位置
        public int likeCount;
        public boolean liked;
    }
}
