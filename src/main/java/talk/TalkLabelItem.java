/*
 * A topic label attached to a post, holding the talk's id and display name as a serializable list
 * item.
 */
package talk;

import java.io.Serializable;

import app.list.ListItem;

/**
 * 帖子关联的话题标签（talkMap 中的一项）
 */
public class TalkLabelItem extends ListItem implements Serializable {
    public String talkId;
    public String name;

    public TalkLabelItem(String talkId, String name) {
        this.talkId = talkId;
        this.name = name;
    }
}
