/*
 * Holds a chapter group row of type 47: the ChapterItem list as given, a flag for more chapters,
 * and a sort type stored without checks.
 */
package app.channel.item;

import app.channel.bean.BaseStatInfo;

import java.util.List;

public class ChapterGroupItem extends BaseStatInfo {
    public boolean moreChapters;
    public int sortType;
    public List<ChapterItem> chapters;

    public ChapterGroupItem(boolean moreChapters, int sortType, List<ChapterItem> chapters) {
        this.moreChapters = moreChapters;
        this.sortType = sortType;
        this.chapters = chapters;
        this.viewType = ViewTypes.VIEW_TYPE_47;
    }
}
