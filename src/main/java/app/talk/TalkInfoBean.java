package app.talk;

import app.list.ListItem;

/**
 * A followed talk in the follow list; followStatus 3 means not followed.
 */
public class TalkInfoBean extends ListItem {
    public String talkId;
    public String title;
    public String subtitle;
    public int fansCount;
    public int followStatus;
}
