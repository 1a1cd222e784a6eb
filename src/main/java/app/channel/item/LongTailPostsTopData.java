package app.channel.item;

import app.channel.bean.BaseItem;

/**
 * Head row of a sorted post list: the all / comment / discussion filter (tabs 0, 2, 3) and the
 * page it belongs to.
 */
public class LongTailPostsTopData extends BaseItem {
    public static final int TYPE_WORLD_CHANNEL = 1;
    public static final int TYPE_TALK_DETAIL = 2;
    public static final int TYPE_SINGLE = 3;
    public static final int TYPE_FIND = 4;
    public static final int TYPE_BOOK_HOME = 5;
    public static final int TYPE_WORLD_DISCUSSION = 6;

    public int type;
    public int selectedTab;

    public LongTailPostsTopData(int type) {
        this.type = type;
        this.viewType = ViewTypes.LONG_TAIL_POSTS_TOP;
    }
}
