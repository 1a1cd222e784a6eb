/*
 * Plain holder of a book's head information for the reading home page; classificationLevelOne
 * starts at 1 and every other field at its type default.
 */
package app.chapter;

import android.graphics.Bitmap;

/**
 * 书籍头信息 (BOOK_HEAD_INFO): 阅读首页的封面、书名、作者等
 */
public class BookInfo {
    public String picUrl;
    public String showName;
    public String authorName;
    public String putTime;
    public String copyRight;
    public String sourceId;
    public int feeUnit;
    public boolean inspiritFree;
    public int classificationLevelOne = 1;
    public String readStyle;
    public int width;
    public int height;
    public Bitmap cover;
}
