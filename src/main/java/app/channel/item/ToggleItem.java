/*
 * Holds a switch row of type 69 with its checked state.
 */
package app.channel.item;

import app.list.ListItem;

public class ToggleItem extends ListItem {
    public boolean checked;


    public ToggleItem(boolean checked) {
        this.viewType = ViewTypes.VIEW_TYPE_69;
        this.checked = checked;
    }
}
