/*
 * Groups one skin's colours, icons and animation names as plain fields with no logic; the int
 * colours and Bitmaps stay 0 and null until filled.
 */
package app.chapter;

import android.graphics.Bitmap;

/**
 * 阅读皮肤的颜色与资源 (一本书的皮肤)
 */
public class ReadStyle {
    public String id;
    public int bgColor;
    public int cardColor;
    public int cardBgColor;
    public int floatCardBgColor;
    public int menuBackgroundColor;
    public int highlightBgColor;
    public int ttsHighlightBgColor;
    public int progressColor;
    public int progressStartColor;
    public int progressEndColor;
    public int greenBtnColor;
    public int brownBtnColor;
    public int defaultBtnColor;
    public Bitmap bgIcon;
    public Bitmap tagIcon;
    public Bitmap checkOnIcon;
    public Bitmap checkOffIcon;
    public String coverUrl;
    public String urgeAnim;
    public String nightUrgeAnim;
    public boolean dark;

    /**
     * Each of these pairs gives a start and end colour: one pair for the quoted style and one each
     * for the 草, 更 and 赞 paragraph tags.
     */
    public int quotedStartColor;
    public int quotedEndColor;
    public int caoStartColor;
    public int caoEndColor;
    public int gengStartColor;
    public int gengEndColor;
    public int zanStartColor;
    public int zanEndColor;
    public int colorBgContentCardBk;
    public int colorReadingBgContentCard;
    public int colorReadingBgFloatCard;
    public int colorBranColorMainMain;
    public int colorBranColorMainD;
    public int colorBranColorOtherOrangeD;
    public int colorReadingBgFloatContentCardLight;
}
