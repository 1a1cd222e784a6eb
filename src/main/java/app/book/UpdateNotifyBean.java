package app.book;

import app.list.ListItem;

/**
 * A book whose update notification can be switched off (type 2 is an audio book).
 */
public class UpdateNotifyBean extends ListItem {
    public int bookId;
    public String bookName;
    public String coverUrl;
    public int type;
    public boolean isFirst;
    public boolean isLast;
    public boolean isDisabled;
}
