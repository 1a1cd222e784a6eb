/*
 * Plain mutable holder of card text fields and layout options; label and note start as empty
 * strings, not null.
 */
package app.card.model;

public class CardTextConfig {

    public String title;

    public String subtitle;
    public String label = "";
    public String description;
    public String note = "";
    public int index;
    public boolean isBold = false;
    public int gravity = 0;
    public int maxLines = 10;
    public int offset = 0;
}
