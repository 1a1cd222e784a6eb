package app.card.model;

import android.view.View;

/**
 * Selection and expansion start false; itemView stays null until a caller assigns it.
 */
public class CardItemState {
    public String name;
    public int position;
    public boolean isSelected = false;
    public boolean isExpanded = false;
    public View itemView;

    public CardItemState(String name, int position) {
        this.name = name;
        this.position = position;
    }
}
