package app.channel.bean;

/**
 * One banner picture of a channel: its image, the url it opens and its play settings.
 */
public class BannerItem extends BaseItem {
    public String imageUrl;
    public String url;
    public boolean autoPlay;
    public int interval;
    public int startColor;
    public int endColor;

    public BannerItem(String imageUrl, String url, boolean autoPlay, int interval) {
        this.imageUrl = imageUrl;
        this.url = url;
        this.autoPlay = autoPlay;
        this.interval = interval;
    }
}
