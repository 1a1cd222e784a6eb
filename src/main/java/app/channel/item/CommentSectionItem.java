/*
 * Holds one comment section row of type 45 at the tail card position: the section id and title, a
 * list of CommentInfo entries and a list of ReplyInfo entries. The constructor starts paging at
 * page 0 and collapsed; the STATE constants run from -1 to 2 and the MODE constants from 1 to 3.
 */
package app.channel.item;

import app.channel.bean.BaseStatInfo;

import app.drawable.CardBackgroundHelper;

import java.util.ArrayList;

public class CommentSectionItem extends BaseStatInfo {
    public static final int STATE_NONE = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_DONE = 2;

    public static final int MODE_SINGLE = 1;
    public static final int MODE_DOUBLE = 2;
    public static final int MODE_TRIPLE = 3;

    public long sectionId;
    public String sectionTitle;
    public int pageIndex;
    public boolean expanded;
    /**
     * comments and replies are stored as given, not copied, so later changes to the caller's lists
     * show here.
     */
    public ArrayList<CommentInfo> comments;
    public ArrayList<ReplyInfo> replies;

    public CommentSectionItem(long id, String title, ArrayList<CommentInfo> comments, ArrayList<ReplyInfo> replies) {
        this.sectionId = id;
        this.sectionTitle = title;
        this.comments = comments;
        this.replies = replies;
        this.pageIndex = 0;
        this.expanded = false;
        this.viewType = ViewTypes.VIEW_TYPE_45;
        this.headOrTail = CardBackgroundHelper.TAIL_POSITION;
    }

    public static class CommentInfo {
        public String avatarUrl;
        public String userName;
        public int likeCount;
        public int replyCount;
        public int level;
        public int rank;
        public boolean liked;
        public boolean pinned;

        /**
         * Takes the avatar before the name, the reverse of the field order; pinned always starts
         * false.
         */
        public CommentInfo(String avatar, String name, int likes, int replies, int level, int rank, boolean liked) {
            this.userName = name;
            this.avatarUrl = avatar;
            this.likeCount = likes;
            this.replyCount = replies;
            this.level = level;
            this.rank = rank;
            this.liked = liked;
            this.pinned = false;
        }
    }

    public static class ReplyInfo {
        public static final int KIND_TEXT = 1;
        public static final int KIND_IMAGE = 2;

        public String userName;
        public String avatarUrl;
        public String time;
        public String content;
        public String quote;
        public String quoteUser;
        public String imageUrl;
        public String extra;
        public int likeCount;
        public int status;

        /**
         * Arguments put extra before imageUrl, unlike the field order, so swapping them by
         * position still compiles but stores each string in the other field.
         */
        public ReplyInfo(String name, String avatar, String time, String content, String quote, String quoteUser,
                         String extra, String imageUrl, int likes) {
            this.userName = name;
            this.avatarUrl = avatar;
            this.time = time;
            this.content = content;
            this.quote = quote;
            this.quoteUser = quoteUser;
            this.likeCount = likes;
            this.imageUrl = imageUrl;
            this.extra = extra;
            // status starts at -1, the same number as the outer STATE_NONE.
            this.status = -1;
        }
    }
}
