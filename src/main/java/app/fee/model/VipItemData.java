/*
 * Holds the strings that describe one membership tier tab on the VIP page, plus the tab's selected
 * position.
 */
package app.fee.model;

/**
 * VIP 页的一个会员档（Tab）：名称、图片、协议、购买提示
 */
public class VipItemData {
    public String frequencyId;
    public String title;
    public String iconUrl;
    public String bannerUrl;
    public String coverUrl;
    public String agreement;
    public String renewAgreement;
    /**
     * levelId is the key MultiVipData.getBooks compares with each fee's bookName to find this
     * tier's price tiers.
     */
    public String levelId;
    public String showMode;
    public String purchaseMessage;
    public String textColor;
    /**
     * The constructor does not set this, so it starts at 0.
     */
    public int selectedPosition;

    /**
     * Arguments are copied into the fields as given with no checks, so any of the kept strings may
     * be null.
     */
    public VipItemData(String id, String frequencyId, String title, String iconUrl, String cornerMarkUrl, String bannerUrl,
            String coverUrl, String agreement, String renewAgreement, String levelId, String vipType, String resourceType,
            String sortWeight, String showMode, String purchaseMessage, String textColor) {
        this.frequencyId = frequencyId;
        this.title = title;
        this.iconUrl = iconUrl;
        this.bannerUrl = bannerUrl;
        this.coverUrl = coverUrl;
        this.agreement = agreement;
        this.renewAgreement = renewAgreement;
        this.levelId = levelId;
        this.showMode = showMode;
        this.purchaseMessage = purchaseMessage;
        this.textColor = textColor;
    }
}
