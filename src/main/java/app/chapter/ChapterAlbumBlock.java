/*
 * Card-type chapter-end block carrying a title, author, link, album items, tags, paging state,
 * card entries and the figure's images and social counts. getAlbumList converts albums into a list
 * on its first call and caches it, so reassigning albums afterwards does not change the list it
 * returns.
 */
package app.chapter;

import com.dralaro.reader.read.model.bean.AdAlbumItemBean;

import app.ad.AdContent;
import app.channel.item.CardListItem;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * <pre>
 *     desc   : 卡片类型
 * </pre>
 */
public class ChapterAlbumBlock extends ChapterBlock {

    public String title;
    public String subtitle;
    public String link;
    public String avatarUrl;
    public String author;
    public AdAlbumItemBean[] albums;

    public int start;
    public int end;
    public int width;
    public int imageHeight;
    public int height2; // 所在段落 id

    public ArrayList<AdContent.AdImageItem> tags = new ArrayList<>(); // 标签
    public ArrayList<AdAlbumItemBean> albumList; // 由 albums 转成的列表，首次获取时生成
    public int pageIndex;
    public int pageCount;
    public boolean hasMore;
    public boolean vip;

    public ArrayList<CardListItem.CardItem> entries;

    // the figure's own data (the multi-picture bottom bar)
    public String id;
    public int bookId;
    public int chapterId;
    public String imageUrl;
    public String insertId;
    public String description;
    public int adType;
    public int commentCount;
    public int likeCount;
    public int shareCount;
    public boolean liked;
    /**
     * Starts empty, so images can be added without a null check.
     */
    public ArrayList<String> imageList = new ArrayList<>();

    public int getLikeCount() {
        return likeCount;
    }

    public ChapterAlbumBlock(String name, int type) {
        super(name, type);
    }

    /**
     * Every call after the first returns the same cached list object, so edits made through it
     * persist between calls.
     */
    public ArrayList<AdAlbumItemBean> getAlbumList() {
        if (albumList == null) {
            albumList = new ArrayList<>();
            albumList.addAll(Arrays.asList(albums));
        }
        return albumList;
    }
}
