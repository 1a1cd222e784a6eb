package app.role.model;

import java.util.ArrayList;

import app.list.ListItem;

/** The head of a role's fan ranking: its first three fans. */
public class FanHeaderItem extends ListItem {
    public ArrayList<FanItem> topFans = new ArrayList<>();
}
