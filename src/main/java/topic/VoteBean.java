/*
 * Holds a vote post's options and the current user's choice; the parser sets voted exactly when
 * selectedIndex is a real option index.
 */
package topic;

import java.io.Serializable;
import java.util.List;

/**
 * 投票帖的选项与本人的选择（selectedIndex 为 -1 表示未投）
 */
public class VoteBean implements Serializable {
    public String topicId;
    public boolean voted;
    public int selectedIndex;
    public List<VoteOption> options;

    public VoteBean(String topicId, boolean voted, int selectedIndex, List<VoteOption> options) {
        this.topicId = topicId;
        this.voted = voted;
        this.selectedIndex = selectedIndex;
        this.options = options;
    }

    /**
     * One option's label and vote count as parsed; ratio and width stay zero until drawing fills
     * them.
     */
    public static class VoteOption implements Serializable {
        public String text;
        public int count;
        /** 绘制时算出的占比与宽度 */
        public float ratio;
        public int width;

        public VoteOption(String text, int count) {
            this.text = text;
            this.count = count;
        }
    }
}
