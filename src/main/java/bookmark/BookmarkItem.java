/*
 * Wraps one stored bookmark as a list row, copying its mId into id and fixing the row's viewType
 * to 2.
 */
package bookmark;

import com.dralaro.reader.read.model.bean.db.ReadBookMarkInfo;

import app.list.ListItem;

/**
 * 书签列表的一行
 */
public class BookmarkItem extends ListItem {
    public static final int VIEW_TYPE = 2;
    public final long id;
    public final ReadBookMarkInfo info;

    public BookmarkItem(ReadBookMarkInfo info) {
        this.id = info.mId;
        this.info = info;
        viewType = VIEW_TYPE;
    }
}
