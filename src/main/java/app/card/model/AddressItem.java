/*
 * One delivery address: receiver name and phone, province, city, district, street address, and
 * whether it is the default; the constructor only copies its arguments, taking district before
 * address.
 */
package app.card.model;

import app.list.ListItem;

/** One delivery address of the user's address list. */
public class AddressItem extends ListItem {
    public String infoId;
    public String consigneeName;
    public String consigneePhone;
    public String province;
    public String city;
    public String district;
    public String address;
    public boolean isDefault;

    public AddressItem(String infoId, String consigneeName, String consigneePhone, String province, String city,
                       String district, String address, boolean isDefault) {
        this.infoId = infoId;
        this.consigneeName = consigneeName;
        this.consigneePhone = consigneePhone;
        this.province = province;
        this.city = city;
        this.district = district;
        this.address = address;
        this.isDefault = isDefault;
    }
}
