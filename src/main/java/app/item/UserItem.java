package app.item;

import app.list.ListItem;

/**
 * A user in the fans and follow lists; followStatus 3 means I don't follow them.
 */
public class UserItem extends ListItem {
    public String userName;
    public String nick;
    public String avatar;
    public String intro;
    public int followStatus;
}
