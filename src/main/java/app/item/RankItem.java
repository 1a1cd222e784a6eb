/*
 * Plain data for one book offered by the month ticket page.
 */
package app.item;

/**
 * 月票页“换一批”的一本书
 */
public class RankItem {
    public int bookId;
    public String showName;
    public String authorName;
    public String picUrl;
}
