package decoration;

import app.list.ListItem;

/**
 * The "add" cell at the head of the publisher's picture list (view type 0); type 1 adds pictures.
 */
public class TopicAddItemDecoration extends ListItem {
    public int type;

    public TopicAddItemDecoration(int type) {
        this.viewType = 0;
        this.type = type;
    }
}
