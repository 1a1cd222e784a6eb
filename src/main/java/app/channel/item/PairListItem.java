/*
 * Holds a row of type 35 listing key and value string pairs, each PairEntry stored as given; the
 * list is not copied.
 */
package app.channel.item;

import app.list.ListItem;

import java.util.ArrayList;

public class PairListItem extends ListItem {
    public ArrayList<PairEntry> entries;

    public PairListItem(ArrayList<PairEntry> entries) {
        viewType = ViewTypes.VIEW_TYPE_35;
        this.entries = entries;
    }

    public static class PairEntry {
        public String key;
        public String value;

        public PairEntry(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
