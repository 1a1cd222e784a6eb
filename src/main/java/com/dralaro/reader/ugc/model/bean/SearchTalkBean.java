/*
 * A talk search result; the no-argument constructor sets viewType 2, while the two-argument
 * constructor leaves viewType at the ListItem default.
 */
package com.dralaro.reader.ugc.model.bean;

import app.list.ListItem;

import java.io.Serializable;
import java.util.List;

public class SearchTalkBean extends ListItem implements Serializable {
    public String talkId;
    public String talkName;
    public String key;
    public long createTimeTs;
    public boolean enableDel;
    public List<String> worldIDList;
    public String talkType;
    public boolean isAddItem;

    public SearchTalkBean(String talkId, String talkName) {
        this.talkId = talkId;
        this.talkName = talkName;
    }

    public SearchTalkBean() {
        viewType = 2;
    }
}
