/*
 * Holds an empty-data row of type 17 at the tail card position, its text loaded from a string
 * resource at construction; showEmpty starts false.
 */
package app.channel.item;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import app.drawable.CardBackgroundHelper;

import app.list.ListItem;

public class EmptyDataItem extends ListItem {
    public boolean showEmpty = false;

    public String emptyText;

    public EmptyDataItem() {
        this.viewType = ViewTypes.VIEW_TYPE_17;
        this.headOrTail = CardBackgroundHelper.TAIL_POSITION;
        emptyText = ResourceUtil.getString(R.string.common_data_empty);
    }

}
