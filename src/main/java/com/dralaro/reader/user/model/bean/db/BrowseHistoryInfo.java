package com.dralaro.reader.user.model.bean.db;

/**
 * Browse history row. resType: 1 note, 2 and 4 resources, 3 talk; browseTime in milliseconds.
 */
public class BrowseHistoryInfo {
    public Long id;
    public int resType;
    public String resId;
    public String resName;
    public String resPicUrl;
    public long browseTime;
    public String resChannel;
    public String resContent;
    public String resUserName;
    public String resUserNick;
    public String resUserPic;
    /**
     * JSON array of {"id", "name"} objects a talk refers to.
     */
    public String resTalkJson;

    public long getBrowseTime() {
        return browseTime;
    }
}
