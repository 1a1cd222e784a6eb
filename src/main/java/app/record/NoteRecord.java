/*
 * One browsed topic in the history list: its id, name and content, all set by the constructor.
 */
package app.record;

import app.list.ListItem;

/**
 * 浏览过的话题
 */
public class NoteRecord extends ListItem {
    public String resId;
    public String name;
    public String content;

    public NoteRecord(String resId, String name, String content) {
        this.resId = resId;
        this.name = name;
        this.content = content;
    }
}
