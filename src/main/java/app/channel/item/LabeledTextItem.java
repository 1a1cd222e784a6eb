/*
 * Holds a row of type 29 showing a label, its text and a hint, all stored as given.
 */
package app.channel.item;

import app.list.ListItem;

public class LabeledTextItem extends ListItem {
    public String label;
    public String text;
    public String hint;

    public LabeledTextItem(String label, String text, String hint) {
        this.label = label;
        this.text = text;
        this.hint = hint;
        this.viewType = ViewTypes.VIEW_TYPE_29;
    }

}
