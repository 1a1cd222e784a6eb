package app.list;

/**
 * One row of a list: the adapter picks the holder registered for viewType.
 */
public class ListItem implements Cloneable {
    public int viewType;
    // CardBackgroundHelper.HEAD_POSITION / MIDDLE_POSITION / TAIL_POSITION, or 0
    public int headOrTail;
    public boolean isLastItem;

    public ListItem() {
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
