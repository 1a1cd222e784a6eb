package app.list;


/**
 * The "see more" row at the end of a list page: the page it loads next, and whether the last try
 * failed.
 */
public class ReadState extends ListItem {
    public int nextPage;
    public boolean loadFailed;
}
