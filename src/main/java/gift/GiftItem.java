/*
 * Holds one gift of a card series as a list row, together with the cards the user can pick from
 * and, for gifts sent by post, the delivery address. The constructor sets only the gift's fixed
 * data. The selection and address fields start empty and are filled in later by code that assigns
 * them directly.
 */
package gift;

import android.util.Pair;

import java.util.ArrayList;

import app.list.ListItem;

/** One exchangeable gift of a card series; gifts that are sent by post carry the delivery address. */
public class GiftItem extends ListItem {
    public String seriesId;
    public int seriesType;
    public String giftId;
    public String giftType;
    public String giftName;
    public String picUrl;
    public String describe;
    /** The cards to choose from: (picture URL, description). */
    public ArrayList<Pair<String, String>> cardList;
    public boolean needAddress;
    public boolean selected;
    /**
     * This is an index into cardList for the chosen card, and -1 means no card is chosen yet.
     */
    public int selectedCardIndex = -1;
    public String infoId;
    public String consigneeName;
    public String consigneePhone;
    public String province;
    public String city;
    public String district;
    public String detailAddress;
    public boolean isDefaultAddress;

    public GiftItem(String seriesId, int seriesType, String giftId, String giftType, String giftName, String picUrl,
                    String describe, ArrayList<Pair<String, String>> cardList, boolean needAddress) {
        this.seriesId = seriesId;
        this.seriesType = seriesType;
        this.giftId = giftId;
        this.giftType = giftType;
        this.giftName = giftName;
        this.picUrl = picUrl;
        this.describe = describe;
        this.cardList = cardList;
        this.needAddress = needAddress;
    }
}
