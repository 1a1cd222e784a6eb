/*
 * Plain data holder for one content entry, adding display text, an image, an action and a
 * selection flag to the shared list item.
 */
package app.find.model;

import app.list.ListItem;

/**
 * @description: 内容项
 */
public class ContentItem extends ListItem {
    /**
     * 标题，副标题
     */
    public String title, subtitle;
    /**
     * 图标
     */
    public String imageUrl;
    /**
     * 链接
     */
    public String actionUrl;
    public String actionText;
    public String linkText;
    public boolean selected;

}
