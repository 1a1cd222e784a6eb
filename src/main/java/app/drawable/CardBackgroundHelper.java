/*
 * Styles the container of a list item so consecutive items read as one card. The item's headOrTail
 * marker picks the look: the head gets a rounded-top drawable, and middle and tail items get the
 * flat card colour. Each position also gets its own padding. A marker matching none of the three
 * constants leaves the parent untouched.
 */
package app.drawable;

import android.view.ViewGroup;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import app.list.ListItem;

import app.channel.item.BookTalkItem;
import app.channel.item.TagListItem;
import app.channel.item.ThreadListItem;
import res.Dimens;

public class CardBackgroundHelper {

    /**
     * Marker values compared against ListItem.headOrTail; the three must stay distinct for the
     * branches to work.
     */
    public static int HEAD_POSITION = 98;

    public static int TAIL_POSITION = 99;

    public static int MIDDLE_POSITION = 97;

    public static void applyCardStyle(ListItem item, ViewGroup parent){
        int padding = Dimens.cardPadding;
        int paddingTopBottom = Dimens.cardPaddingTop;
        if(item.headOrTail == HEAD_POSITION){
            parent.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_contentcard_bk_top_radius_24));
            // Thread items keep whatever padding they already have.
            if (!(item instanceof ThreadListItem)) {//特殊处理
                if (item instanceof TagListItem) {
                    // Bottom padding is 0 so the next item's content follows directly under this
                    // one.
                    parent.setPadding(Dimens.cardPadding,paddingTopBottom,Dimens.cardPadding,0);
                } else {

                    parent.setPadding(padding,paddingTopBottom,padding,0);
                }
            }
        }else if(item.headOrTail == MIDDLE_POSITION){
            parent.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard_Bk));
            if (!(item instanceof ThreadListItem)) {
                if (item instanceof TagListItem) {
                    parent.setPadding(Dimens.cardPadding, Dimens.cardPadding, Dimens.cardPadding,0);
                } else {
                    parent.setPadding(Dimens.cardPadding,Dimens.cardPadding,Dimens.cardPadding,0);
                }

            }
        }else if(item.headOrTail == TAIL_POSITION){
            parent.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard_Bk));
            //最后一项对书本讨论特殊处理
            if (item instanceof BookTalkItem) {
                // Book discussion tail items get no padding at all; other tail items keep only
                // side padding.
                int bookTalkPadding = 0;
                parent.setPadding(bookTalkPadding,bookTalkPadding,bookTalkPadding,bookTalkPadding);
            } else {
                parent.setPadding(padding,0,padding,0);
            }
        }
    }
}
