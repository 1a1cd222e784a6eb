/*
 * Book fields from SimpleBookBean combined with a talk id and name and a star rating, for
 * publishing a book talk.
 */
package com.dralaro.reader.ugc.model.bean;

import java.io.Serializable;

public class BookTalkPublishBean extends SimpleBookBean implements Serializable {
    public String talkId;
    public String talkName;
    public int starPoint;

    public BookTalkPublishBean(String talkId, String talkName) {
        this.talkId = talkId;
        this.talkName = talkName;
    }

    /**
     * coverUrl comes before name in the parameters; chapter_id, authorUserName, desc and
     * chapterName keep their defaults.
     */
    public BookTalkPublishBean(int bookId, String coverUrl, String name, String type, String author, int textNum, int isFinish, String talkId, String talkName, int starPoint) {
        this.bookId = bookId;
        this.name = name;
        this.coverUrl = coverUrl;
        this.author = author;
        this.textNum = textNum;
        this.type = type;
        this.talkId = talkId;
        this.talkName = talkName;
        this.isFinish = isFinish;
        this.starPoint = starPoint;
    }
    public BookTalkPublishBean() {
    }
}
