package holderbean;

import app.list.ListItem;

/**
 * An empty row that closes a card (PlaceHolderHeightViewHolder).
 */
public class PlaceHolderBean extends ListItem {
}
