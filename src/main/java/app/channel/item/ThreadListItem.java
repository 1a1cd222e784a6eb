/*
 * Holds a row of type 4 at the middle card position listing sub-channels, with a total kept apart
 * from the list's size.
 */
package app.channel.item;

import app.list.ListItem;

import app.channel.bean.Channel;

import app.drawable.CardBackgroundHelper;

import java.util.ArrayList;

public class ThreadListItem extends ListItem {
    public ArrayList<Channel.SubChannel> items;
    public int total;

    public ThreadListItem(ArrayList<Channel.SubChannel> items, int total) {
        this.items = items;
        this.total = total;
        this.viewType = ViewTypes.VIEW_TYPE_4;
        this.headOrTail = CardBackgroundHelper.MIDDLE_POSITION;
    }

}
