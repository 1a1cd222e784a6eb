package app.ad;

import com.dralaro.reader.read.model.bean.AdAlbumItemBean;

import java.util.ArrayList;

import app.channel.item.CardListItem;

/**
 * An inserted picture of a chapter as the multi-picture views show it: the figure with its like,
 * comment and share counts (bottom bar), or the album with its roles, card series and the
 * bubbles timed over the animation (top view).
 */
public class AdContent {
    public int adId;
    public int bookId;
    public int chapterId;
    public int paragraphId = -1;
    public String insertId;
    public String title;
    public String imageUrl;
    public int width;
    public int height;
    public String description;
    public int adType;
    public int commentCount;
    public int likeCount;
    public int shareCount;
    public boolean liked;
    public final ArrayList<String> imageList = new ArrayList<>();

    public ArrayList<CardListItem.RoleItem> roles = new ArrayList<>();
    public String relatedText;
    public String cardSeriesId;
    public String seriesName;
    public int pageCount;
    public int pageIndex;
    public boolean vip;
    public ArrayList<AdAlbumItemBean> albumList;
    public long duration;
    public final ArrayList<AdImageItem> bubbles = new ArrayList<>();

    public AdContent(int adId, int bookId, int chapterId, String imageUrl, int width, String insertId, int height,
                     String title, String description, int adType, int commentCount, int likeCount, int shareCount,
                     boolean liked) {
        this.adId = adId;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.imageUrl = imageUrl;
        this.width = width;
        this.insertId = insertId;
        this.height = height;
        this.title = title;
        this.description = description;
        this.adType = adType;
        this.commentCount = commentCount;
        this.likeCount = likeCount;
        this.shareCount = shareCount;
        this.liked = liked;
    }

    /** From an album block, in the order ReadAdManager fills it (its roles as actor id, avatar, name). */
    public AdContent(int adId, int bookId, int chapterId, int paragraphId, String insertId, String title,
                     ArrayList<CardListItem.CardItem> roles, String relatedText, String cardSeriesId, String seriesName,
                     int pageCount, ArrayList<AdAlbumItemBean> albumList, int pageIndex, boolean vip) {
        this.adId = adId;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.paragraphId = paragraphId;
        this.insertId = insertId;
        this.title = title;
        if (roles != null) {
            for (CardListItem.CardItem role : roles) {
                this.roles.add(new CardListItem.RoleItem(role.author, role.title, role.desc));
            }
        }
        this.relatedText = relatedText;
        this.cardSeriesId = cardSeriesId;
        this.seriesName = seriesName;
        this.pageCount = pageCount;
        this.albumList = albumList;
        this.pageIndex = pageIndex;
        this.vip = vip;
    }

    /** A bubble over the picture: shown from startTime to endTime at an offset from the centre. */
    public static class AdImageItem {
        public int groupId;
        public int offsetX;
        public int offsetY;
        public int startTime;
        public int endTime;
        public boolean isAuthor;
        public String text;
        public int textWidth;
        public int commentWidth;
    }
}
