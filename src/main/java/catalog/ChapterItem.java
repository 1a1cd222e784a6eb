/*
 * One chapter row of the catalog: id, position, name and fee flag are fixed at construction, while
 * cached, excluded and current stay mutable; viewType is fixed to 1.
 */
package catalog;

import app.list.ListItem;

/**
 * 目录中的一章
 */
public class ChapterItem extends ListItem {
    public static final int VIEW_TYPE = 1;
    public final int chapterId;
    public final int index;
    public final String name;
    public final boolean fee;
    public boolean cached;
    public boolean excluded; // 不参与一键下载
    public boolean current;

    public ChapterItem(int chapterId, int index, String name, boolean fee) {
        this.chapterId = chapterId;
        this.index = index;
        this.name = name;
        this.fee = fee;
        viewType = VIEW_TYPE;
    }
}
