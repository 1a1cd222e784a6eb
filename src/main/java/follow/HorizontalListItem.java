/*
 * Holds one sideways row of the followed feed: a title with either a list of talks or a list of
 * authors, each author carrying a follow status. The row is built in one constructor call and
 * always takes the same recommend view type, whichever list is filled.
 */
package follow;

import java.util.ArrayList;

import app.channel.item.TalkData;
import app.channel.item.ViewTypes;
import app.list.ListItem;

/**
 * A sideways row in the followed feed: recommended talks, or recommended authors.
 */
public class HorizontalListItem extends ListItem {
    public String title;
    public ArrayList<TalkData.TalkItem> talks;
    public ArrayList<AuthorItem> authors;

    public HorizontalListItem(String title, ArrayList<TalkData.TalkItem> talks, ArrayList<AuthorItem> authors) {
        this.title = title;
        this.talks = talks;
        this.authors = authors;
        // This view type is set for both kinds of row, so it alone does not say whether talks or
        // authors are present.
        this.viewType = ViewTypes.RECOMMEND_TALK_GOD;
    }

    public static class AuthorItem {
        public String avatar;
        public String userName;
        public String displayName;
        public String intro;
        public int followStatus;

        public AuthorItem(String avatar, String userName, String displayName, String intro, int followStatus) {
            this.avatar = avatar;
            this.userName = userName;
            this.displayName = displayName;
            this.intro = intro;
            this.followStatus = followStatus;
        }
    }
}
