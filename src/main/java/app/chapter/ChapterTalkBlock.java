/*
 * Holds a talk block inserted into a chapter: the talk's id, name and brief plus its posts as
 * TopicItem entries, built from a name and type passed to ChapterBlock.
 */
package app.chapter;

import java.util.ArrayList;

/**
 * 插入的话题块: 话题及其帖子列表
 */
public class ChapterTalkBlock extends ChapterBlock {

    public String talkId;
    public String talkName;
    public String brief;
    public ArrayList<TopicItem> topicList;

    public ChapterTalkBlock(String name, int type) {
        super(name, type);
    }

    public static class TopicItem {
        public String topicId;
        public String displayName;
        public String title;
        public String content;
        public int likeNum;
        public int replyNum;
        public int type;
        public String key;
    }
}
