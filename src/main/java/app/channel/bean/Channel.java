/*
 * Holds one channel with its sub-channel tabs and banners; the constructor swaps a null tab list
 * for an empty one so later calls can read it without a null check.
 */
package app.channel.bean;

import java.util.ArrayList;

/**
 * One channel of the world tab (a frequency), with its sub-channel tabs and banners.
 */
public class Channel {
    public String id;
    public String name;
    public ArrayList<SubChannel> subChannels;
    public int sort;
    public ArrayList<BannerItem> banners = new ArrayList<>();

    public Channel(String id, String name, ArrayList<SubChannel> subChannels, int sort) {
        this.id = id;
        this.name = name;
        this.subChannels = subChannels != null ? subChannels : new ArrayList<>();
        this.sort = sort;
    }

    /**
     * True only with two or more sub-channels; a single tab counts as none, so a one-entry list
     * gives false.
     */
    public boolean hasSubChannels() {
        return subChannels.size() > 1;
    }

    public static class SubChannel {
        public String id;
        public String name;
        public boolean selected;

        public SubChannel(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
