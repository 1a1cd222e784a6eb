package app.find.model;

import java.util.ArrayList;

import app.list.ListItem;

/** One card: drawn, owned or shown in a series (also read as a tag of a series and a draw result). */
public class CardItem extends ListItem {
    public String cardId;
    public String cardName;
    public String code;
    public String thumb;
    public String thumbUrl;
    public String imgUrl;
    public String picUrl;
    public String fileUrl;
    public String originUrl;
    public String describe;
    public int grade;
    public int type;
    public int own;
    public int ownCount;
    public int bookId;
    public String bookName;
    public String bookPicUrl;
    public int chapterId;
    public String chapterName;
    public ArrayList<CountedListItem> countedItems;

    /** A card counts as shown in its series once the user owns it. */
    public boolean isVisible() {
        return own > 0;
    }
}
