package app.item;

import app.list.ListItem;

/**
 * A book in "my publish": its id, name, cover and how many chapter comments I wrote on it.
 */
public class BookItem extends ListItem {
    public int bookId;
    public int count;
    public String name;
    public String picUrl;
}
