package app.channel.item;

import app.channel.bean.BaseItem;

/**
 * Head row of a sorted book list, showing the list's title.
 */
public class LongTailBookTopData extends BaseItem {

    public LongTailBookTopData() {
        this.viewType = ViewTypes.LONG_TAIL_BOOK_TOP;
    }
}
