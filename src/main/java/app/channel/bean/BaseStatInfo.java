/*
 * Carries a list section's header (title, "more" link, section labels) plus the channel and board
 * the section was loaded for, so clicks and shows can be reported with that context. bind fills
 * the context fields, and setStatInfo forwards to it unchanged.
 */
package app.channel.bean;

import app.list.ListItem;

/**
 * A list section with its title, "more" link and the channel/board it was loaded for.
 */
public class BaseStatInfo extends ListItem {
    public String title;
    public String moreTitle;
    public String moreUrl;
    public boolean showMore;
    public boolean hasMore;
    public String sectionTitle;
    public String sectionName;
    public boolean showTitle;
    public String statId;
    public String frequencyId;
    public String frequencyName;
    public String pageName;
    public String showName;
    public String boardId;
    public String boardType;

    public void bind(String frequencyId, String frequencyName, boolean isHome, String boardId, String boardType) {
        this.frequencyId = frequencyId;
        this.frequencyName = frequencyName;
        // Only isHome picks the page label; frequencyId and boardId have no effect on it.
        this.pageName = isHome ? "首页频道" : "二级频道";
        this.boardId = boardId;
        this.boardType = boardType;
    }

    public void setStatInfo(String frequencyId, String frequencyName, boolean isHome, String boardId, String boardType) {
        bind(frequencyId, frequencyName, isHome, boardId, boardType);
    }
}
