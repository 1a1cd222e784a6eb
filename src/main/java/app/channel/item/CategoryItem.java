package app.channel.item;

import app.list.ListItem;

/**
 * One row of the category page: two categories (name, icon, link), three tags (name, link),
 * or a section title.
 */
public class CategoryItem extends ListItem {
    public String leftTitle;
    public String leftImage;
    public String leftUrl;
    public String rightTitle;
    public String rightImage;
    public String rightUrl;
    public String firstName;
    public String firstUrl;
    public String secondName;
    public String secondUrl;
    public String thirdName;
    public String thirdUrl;

    public CategoryItem(String title) {
        this.firstName = title;
        this.viewType = ViewTypes.VIEW_TYPE_34;
    }

    /**
     * isType true: a, b, c are the left category's name, icon, link and d, e, f the right one's.
     * isType false: three tags as (a, b), (c, d), (e, f) of name and link.
     */
    public CategoryItem(boolean isType, String a, String b, String c, String d, String e, String f) {
        if (isType) {
            leftTitle = a;
            leftImage = b;
            leftUrl = c;
            rightTitle = d;
            rightImage = e;
            rightUrl = f;
            viewType = ViewTypes.VIEW_TYPE_32;
        } else {
            firstName = a;
            firstUrl = b;
            secondName = c;
            secondUrl = d;
            thirdName = e;
            thirdUrl = f;
            viewType = ViewTypes.VIEW_TYPE_33;
        }
    }
}
