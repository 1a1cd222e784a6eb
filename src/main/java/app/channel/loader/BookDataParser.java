package app.channel.loader;

import android.text.TextUtils;

import com.dralaro.reader.read.model.bean.AdAlbumItemBean;
import com.dralaro.reader.world.bean.InsertAlbumBean;

import app.channel.item.LinkItem;
import app.text.BookJsonParser;
import bean.BookBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The book JSON parser under the name the book detail page uses.
 */
public class BookDataParser extends BookJsonParser {
    public static BookBean parseBook(JSONObject item) {
        BookBean book = parseBook(item, true);
        if (book != null) {
            // the detail page reads these under their own names
            book.chapterCount = book.chapterNum;
            book.isFinish = item.optInt("isFinish") == 1;
            book.vipLevel = item.optInt("vipLevel");
            book.vipInfo = String.valueOf(book.vipLevel);
            book.authorId = item.optString("authorCid");
        }
        return book;
    }

    /**
     * Comma-separated ids and names, paired by position: each label keeps its name and its id as
     * value. Null when there are none.
     */
    public static List<LinkItem> parseLabels(String ids, String names) {
        if (TextUtils.isEmpty(ids) || TextUtils.isEmpty(names)) {
            return null;
        }
        String[] idArray = ids.split(",");
        String[] nameArray = names.split(",");
        List<LinkItem> labels = new ArrayList<>();
        for (int i = 0; i < Math.min(idArray.length, nameArray.length); i++) {
            labels.add(new LinkItem(nameArray[i], idArray[i]));
        }
        return labels;
    }

    public static List<InsertAlbumBean.AlbumItem> parseInsertAlbums(JSONArray array) {
        List<InsertAlbumBean.AlbumItem> albums = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            InsertAlbumBean.AlbumItem album = parseAlbumItem(array.optJSONObject(i));
            if (album != null) {
                albums.add(album);
            }
        }
        return albums;
    }

    /**
     * One illustration album; null when it has no pictures.
     */
    public static InsertAlbumBean.AlbumItem parseAlbumItem(JSONObject json) {
        JSONArray pics = json == null ? null : json.optJSONArray("picList");
        if (pics == null || pics.length() == 0) {
            return null;
        }
        InsertAlbumBean.AlbumItem album = new InsertAlbumBean.AlbumItem();
        album.mId = json.optInt("albumId");
        album.mLikeNum = json.optInt("likeNum");
        album.mCommentNum = json.optInt("commentNum");
        album.mAlbumDesc = json.optString("albumDesc");
        album.mItems = new AdAlbumItemBean[pics.length()];
        for (int i = 0; i < pics.length(); i++) {
            album.mItems[i] = new AdAlbumItemBean(pics.optJSONObject(i).optString("picUrl"), null);
        }
        album.mImageKey = album.mItems[0].imageUrl;
        return album;
    }

    /**
     * The update line of a serial book: "更新于" its update time (just the time when shortForm);
     * null when the book has no update time.
     */
    public static String getStatusText(boolean shortForm, String updateTime) {
        if (TextUtils.isEmpty(updateTime)) {
            return null;
        }
        return shortForm ? updateTime : "更新于" + updateTime;
    }
}
