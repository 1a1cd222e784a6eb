/*
 * Carries one book's data in several twin fields (bookId/id, name/bookName/title,
 * author/authorName and so on) that the constructors and setInfo fill with the same value, so
 * pages reading any of the names see the book. Later direct writes to one field do not update its
 * twins. resourceType tells the kind of book, 2 being audio and 3 animation, and the VIP setters
 * keep vip, isVipBook and cornerTag in step for getBadge.
 */
package bean;

import android.text.TextUtils;

import app.list.ListItem;

/**
 * One book as the lists, book detail, rank and search pages show it.
 */
public class BookBean extends ListItem {
    public int bookId;
    public int id;
    public String name;
    public String bookName;
    public String title;
    public String subTitle;
    public String coverUrl;
    public String author;
    public String authorName;
    public String authorUrl;
    public String authorId;
    public String type;
    public String typeName;
    public String bookType;
    public int wordNum;
    public int wordCount;
    public int textNum;
    public String state;
    public String status;
    public String description;
    public String desc;
    public String brief;
    /**
     * Defaults to 1; isAudio and isAnim test for 2 and 3.
     */
    public int resourceType = 1;
    public String classification;
    public String score;
    public int chapterNum;
    public int chapterCount;
    public String updateTime;
    public String chapterUpdateTime;
    public boolean isFinish;
    public boolean vip;
    public boolean isVipBook;
    public String vipInfo;
    public int vipLevel;
    public String cornerTag;
    public int cornerTagStyle;
    public String audioUrl;
    public String topPicUrl;
    public String insertBgUrl;
    public String insertAltUrl;
    public String keyword;
    public String keywordType;
    public String searchKeyword;
    public String searchExtensionId;
    public String ranking;
    public int rank;
    public boolean isRanked;
    public boolean isRankItem;
    public int ticketCount;
    public int ticketNum;
    public String categoryId;
    public int categorySize;
    public boolean hasMore;
    public boolean isComplete;
    public int reservedWidth;
    public String firstValue;
    public String secondValue;
    public String thirdValue;

    public BookBean() {
    }

    /**
     * Fills both id fields and all three name fields from the same arguments.
     */
    public BookBean(int bookId, String name, String coverUrl) {
        this.bookId = bookId;
        this.id = bookId;
        this.name = name;
        this.bookName = name;
        this.title = name;
        this.coverUrl = coverUrl;
    }

    /**
     * Besides the shared info, sets the keyword fields and the inherited viewType.
     */
    public BookBean(int bookId, String name, String coverUrl, String author, String type, int wordNum, String state,
                    String description, String keyword, String keywordType, int viewType) {
        this(bookId, name, coverUrl);
        setInfo(author, type, wordNum, state, description);
        this.keyword = keyword;
        this.keywordType = keywordType;
        this.viewType = viewType;
    }

    public BookBean(int bookId, String name, String coverUrl, String author, String type, int wordNum, String state,
                    String description, int resourceType, String classification, String score) {
        this(bookId, name, coverUrl);
        setInfo(author, type, wordNum, state, description);
        this.resourceType = resourceType;
        this.classification = classification;
        this.score = score;
    }

    /**
     * Copies each argument into all its aliases: wordNum into three count fields, type into two,
     * description into three text fields.
     */
    private void setInfo(String author, String type, int wordNum, String state, String description) {
        this.author = author;
        this.authorName = author;
        this.type = type;
        this.typeName = type;
        this.wordNum = wordNum;
        this.wordCount = wordNum;
        this.textNum = wordNum;
        this.state = state;
        this.status = state;
        this.description = description;
        this.desc = description;
        this.brief = description;
    }

    public void setVipCorner(boolean vip, String cornerTag) {
        this.vip = vip;
        this.isVipBook = vip;
        this.cornerTag = cornerTag;
    }

    /**
     * Same as setVipCorner.
     */
    public void setCornerMark(boolean vip, String cornerTag) {
        setVipCorner(vip, cornerTag);
    }

    /**
     * Sets only vip, not isVipBook, so after this call the two flags can disagree.
     */
    public void setVipInfo(boolean vip, String vipInfo) {
        this.vip = vip;
        this.vipInfo = vipInfo;
    }

    /**
     * Null for non-VIP books even when cornerTag is set.
     */
    public String getBadge() {
        return vip ? cornerTag : null;
    }

    public boolean isFinished() {
        return isFinish;
    }

    public boolean isAudio() {
        return resourceType == 2;
    }

    public boolean isAnim() {
        return resourceType == 3;
    }

    /**
     * Needs both the audio resourceType (2) and a non-empty audioUrl.
     */
    public boolean hasAudioBackground() {
        return isAudio() && !TextUtils.isEmpty(audioUrl);
    }

    /**
     * Returns isFinish, the same value as isFinished.
     */
    public boolean getShelfExtra() {
        return isFinish;
    }
}
