/*
 * Plain book listing fields shared by the UGC beans; BookTalkPublishBean extends it.
 */
package com.dralaro.reader.ugc.model.bean;

import app.list.ListItem;

import java.io.Serializable;

public class SimpleBookBean extends ListItem implements Serializable {
    public int bookId;
    public int chapter_id;
    public String name;
    public String coverUrl;
    public String author;
    public String authorUserName;
    public String desc;
    public String type;// 作品类型
    public int textNum;
    public int isFinish;
    public String chapterName;
}
