/*
 * Holds a row of type 42 listing key and value string pairs; the list is kept as given, not
 * copied.
 */
package app.channel.item;

import app.channel.bean.BaseItem;

import java.util.ArrayList;

public class KeyValueListItem extends BaseItem {
    public ArrayList<KeyValue> pairs;

    public KeyValueListItem(ArrayList<KeyValue> pairs) {
        this.viewType = ViewTypes.VIEW_TYPE_42;
        this.pairs = pairs;
    }

    public static class KeyValue {
        public String key;
        public String value;

        public KeyValue(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
