/*
 * Holds a row of type 19 listing sections, each a key, title, subtitle and list of tag strings,
 * all stored as given; the sections list is not copied.
 */
package app.channel.item;

import app.channel.bean.BaseStatInfo;

import java.util.ArrayList;

public class SectionListItem extends BaseStatInfo {
    public ArrayList<SectionEntry> sections;

    public SectionListItem(ArrayList<SectionEntry> sections) {
        this.viewType = ViewTypes.VIEW_TYPE_19;
        this.sections = sections;
    }

    public static class SectionEntry {
        public String key;
        public String title;
        public String subtitle;
        public ArrayList<String> tags;

        public SectionEntry(String key, String title, String subtitle, ArrayList<String> tags) {
            this.title = title;
            this.subtitle = subtitle;
            this.tags = tags;
            this.key = key;
        }
    }
}
