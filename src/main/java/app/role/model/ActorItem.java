package app.role.model;

import app.list.ListItem;

/** One role (actor) of a book in the role lists. */
public class ActorItem extends ListItem {
    public String actorId;
    public String actorName;
    public String avatarUrl;
    public String bookName;
    public int score;
    public boolean unlocked;
    public boolean locked;
    public boolean selected;
}
