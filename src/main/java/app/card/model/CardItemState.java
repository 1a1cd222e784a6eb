package app.card.model;

import android.view.View;

/**
 * Selection and expansion start false; itemView stays null until a caller assigns it.
 */
public class CardItemState {
    public String name;
    public int position;
    public boolean isSelected = false;
    public boolean isExpanded = false;
    public View itemView;
    // As an ad slot (SplashAdManager, ChapterAdOverlay): the ad id and platform it was made with.
    public String adId;
    public int platform;
    public boolean loaded;
    public boolean isVideoAd;
    public View adView;

    public CardItemState(String name, int position) {
        this.name = name;
        this.position = position;
        this.adId = name;
        this.platform = position;
    }
}
