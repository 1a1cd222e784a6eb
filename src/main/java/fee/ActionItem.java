/*
 * Mutable holder for one action entry's title, description, url and icon, plus a checked flag that
 * starts false.
 */
package fee;

public class ActionItem {
    public String title;
    public String desc;
    public String url;
    public String icon;
    public boolean checked;

    public ActionItem(String title, String desc, String url, String icon) {
        this.title = title;
        this.desc = desc;
        this.url = url;
        this.icon = icon;
    }
}
