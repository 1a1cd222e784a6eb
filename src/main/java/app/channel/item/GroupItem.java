package app.channel.item;

import app.channel.bean.BaseItem;

import app.channel.bean.GroupBean;

import java.util.ArrayList;

public class GroupItem extends BaseItem {
    public ArrayList<GroupBean> groups;

    /**
     * Keeps the caller's groups list itself rather than a copy.
     */
    public GroupItem(ArrayList<GroupBean> groups) {
        this.groups = groups;
        viewType = ViewTypes.VIEW_TYPE_68;
    }

}
