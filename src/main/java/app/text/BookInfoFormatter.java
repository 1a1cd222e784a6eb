/*
 * Builds the short summary line shown for a book. buildBookInfo can cap the result by character
 * count. setBookInfoText turns a pixel width into that cap through Paint.breakText, so whole
 * segments drop instead of being cut in the middle.
 */
package app.text;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import bean.BookBean;
import app.drawable.NumberFormatUtil;

public class BookInfoFormatter {

    public static String getBookInfoText(BookBean bookBean, boolean isShowAuthor) {
        return buildBookInfo(bookBean, isShowAuthor, 0, bookBean.isAnim());
    }

    /**
     * 依次拼接作者、分类、集数或字数及附加信息，用 • 分隔
     *
     * @param maxLenZh 最大字符数，0 表示不限制
     */
    public static String buildBookInfo(BookBean bookBean, boolean isShowAuthor, int maxLenZh, boolean isAnim) {
        if (bookBean == null) {
            return "";
        }

        StringBuilder bookInfoStrBuilder = new StringBuilder();
        boolean hasContent = false;
        int strLen = 0;

        if (isShowAuthor && !TextUtils.isEmpty(bookBean.authorName)) {
            String author = bookBean.authorName;
            // Names over 8 characters keep 8 plus an ellipsis: ABCDEFGHIJ becomes ABCDEFGH..., and
            // its 11 characters count toward the cap.
            if (author.length() > 8) {
                author = author.substring(0, 8) + "...";
            }
            // Each segment goes in whole or not at all, and the first one that does not fit ends
            // the build, so later shorter segments are skipped too. With cap 12, author Zhang (5)
            // plus " • Fantasy" (10) reaches 15, so only Zhang is returned.
            if (maxLenZh > 0 && (strLen + author.length() > maxLenZh)) {
                return bookInfoStrBuilder.toString();
            }
            bookInfoStrBuilder.append(author);
            strLen += author.length();
            hasContent = true;
        }

        if (!TextUtils.isEmpty(bookBean.typeName)) {
            // The 3-character separator counts toward the segment's length and is added only when
            // something precedes it.
            String type = (hasContent ? " • " : "") + bookBean.typeName;
            if (maxLenZh > 0 && (strLen + type.length() > maxLenZh)) {
                return bookInfoStrBuilder.toString();
            }
            bookInfoStrBuilder.append(type);
            strLen += type.length();
            hasContent = true;
        }

        // Animated books show chapterNum with the 集 suffix and other books a formatted wordNum; a
        // zero count drops the segment.
        if ((!isAnim && bookBean.wordNum != 0) || (isAnim && bookBean.chapterNum != 0)) {
            String wordStr;
            if (isAnim) {
                wordStr = (hasContent ? " • " : "") + bookBean.chapterNum + "集";
            } else {
                wordStr = (hasContent ? " • " : "") + NumberFormatUtil.formatWordCount(bookBean.wordNum);
            }
            if (maxLenZh > 0 && (strLen + wordStr.length() > maxLenZh)) {
                return bookInfoStrBuilder.toString();
            }
            bookInfoStrBuilder.append(wordStr);
            strLen += wordStr.length();
            hasContent = true;
        }

        if (!TextUtils.isEmpty(bookBean.ranking)) {
            String ranking = (hasContent ? " • " : "") + bookBean.ranking;

            if (maxLenZh > 0 && (strLen + ranking.length() > maxLenZh)) {
                return bookInfoStrBuilder.toString();
            }
            bookInfoStrBuilder.append(ranking);
        }

        return bookInfoStrBuilder.toString();
    }

    public static void setBookInfoText(TextView tv, BookBean bookBean, int returnW, boolean isShowAuthor) {
        if (tv == null || bookBean == null) {
            return;
        }
        String bookInfoStr = buildBookInfo(bookBean, isShowAuthor, 0, bookBean.isAnim());
        if (!TextUtils.isEmpty(bookInfoStr)) {
            Paint paint = tv.getPaint();
            // breakText gives how many characters fit in returnW pixels. Reusing that number as
            // the character cap rebuilds the line from whole segments, and 0 clears the text.
            int num = paint.breakText(bookInfoStr, true, returnW, null);
            bookInfoStr = num > 0 ? buildBookInfo(bookBean, isShowAuthor, num, bookBean.isAnim()) : "";
        }

        tv.setText(bookInfoStr);
    }

}
