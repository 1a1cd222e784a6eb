package app.channel.bean;

import app.list.ListItem;

/**
 * A search result card (book or banner): its id, a flag, a tag and a text, and the keyword and
 * extension id of the search that found it.
 */
public class BookCardInfo extends ListItem {
    public String id;
    public boolean checked;
    public String tag;
    public String desc;
    public String searchKeyword;
    public String searchExtensionId;
}
