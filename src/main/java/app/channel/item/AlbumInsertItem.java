/*
 * Holds a list row for an album insert: the book, its links and albums, and a summary line built
 * once at construction, while the caller picks the row type.
 */
package app.channel.item;

import com.dralaro.reader.world.bean.InsertAlbumBean;

import app.list.ListItem;

import bean.BookBean;

import app.channel.loader.BookDataParser;

import java.util.List;

public class AlbumInsertItem extends ListItem {
    public String title;
    public String subtitle;
    public String summaryText;
    public int albumCount;
    public int photoCount;
    public int index;

    public BookBean book;
    public List<LinkItem> links;
    public List<InsertAlbumBean.AlbumItem> albums;

    public AlbumInsertItem(BookBean book, List<LinkItem> links,
                           List<InsertAlbumBean.AlbumItem> albums, int viewType) {
        this.book = book;
        this.links = links;
        this.albums = albums;
        // Needs a non-null book. A finished book, or a null status text, picks 已完结 or 连载中 by
        // isFinished; otherwise the status text is used. E.g. 120 chapters, unfinished, null
        // status gives 共120章 • 连载中.
        this.summaryText = "共" + book.chapterCount +
                "章 • " +
                (book.isFinished() || BookDataParser.getStatusText(this.isLastItem, book.updateTime) == null ? !book.isFinished() ? "连载中" : "已完结" : BookDataParser.getStatusText(this.isLastItem, book.updateTime));
        this.viewType = viewType;
    }
}
