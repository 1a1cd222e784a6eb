package app.role.model;

import app.list.ListItem;

/** One fan of a role in its fan ranking. */
public class FanItem extends ListItem {
    public String userName;
    public String nick;
    public String avatar;
    public int num;
    public int rank;
}
