/*
 * Holds a row of type 68 wrapping a list of BannerItem groups, stored as given.
 */
package app.channel.item;

import app.channel.bean.BaseItem;

import app.channel.bean.BannerItem;

import java.util.ArrayList;

public class GroupItem extends BaseItem {
    public ArrayList<BannerItem> groups;

    public GroupItem(ArrayList<BannerItem> groups) {
        this.groups = groups;
        viewType = ViewTypes.VIEW_TYPE_68;
    }

}
