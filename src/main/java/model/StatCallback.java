package model;

/**
 * The source of a tracked click: which page, block and element it came from.
 */
public class StatCallback {
    public String clickSource;
    public String clickSourceName;
    public boolean isScreen;
    public String clickPageBlock;
    public String clickModuleElement;

    public void setSource(String clickSource, String clickSourceName, boolean isScreen, String clickPageBlock, String clickModuleElement) {
        this.clickSource = clickSource;
        this.clickSourceName = clickSourceName;
        this.isScreen = isScreen;
        this.clickPageBlock = clickPageBlock;
        this.clickModuleElement = clickModuleElement;
    }
}
