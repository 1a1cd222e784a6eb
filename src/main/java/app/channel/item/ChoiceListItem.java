/*
 * Holds a row of ChoiceEntry groups, each a title, subtitle, selection flag and list of BookBean
 * options; pageIndex starts at 0 and is left to callers.
 */
package app.channel.item;

import app.channel.bean.BaseStatInfo;

import bean.BookBean;

import java.util.ArrayList;

public class ChoiceListItem extends BaseStatInfo {
    public ArrayList<ChoiceEntry> choices;
    public int pageIndex;

    public ChoiceListItem(ArrayList<ChoiceEntry> choices, boolean expanded) {
        this.choices = choices;
        // The expanded flag is not kept; it only picks row type 44 over 9.
        viewType = expanded ? ViewTypes.VIEW_TYPE_44 : ViewTypes.VIEW_TYPE_9;
    }

    public static class ChoiceEntry {
        public String title;
        public String subtitle;
        public boolean selected;
        public ArrayList<BookBean> options;

        public ChoiceEntry(String name, String subtitle, boolean selected, ArrayList<BookBean> options) {
            this.title = name;
            this.subtitle = subtitle;
            this.selected = selected;
            this.options = options;
        }
    }
}
