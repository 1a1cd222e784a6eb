package follow;

import java.util.ArrayList;

import app.list.ListItem;

/**
 * The users and talks the user follows, shown as a row of avatars on the find tab.
 */
public class FollowListItem extends ListItem {
    public ArrayList<FollowItem> items;

    public FollowListItem(ArrayList<FollowItem> items) {
        this.items = items;
    }

    public static class FollowItem {
        public String id;
        public String name;
        public String avatar;
        public boolean isUser;

        public FollowItem(String id, String name, String avatar, boolean isUser) {
            this.id = id;
            this.name = name;
            this.avatar = avatar;
            this.isUser = isUser;
        }
    }
}
