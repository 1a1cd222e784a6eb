/*
 * Builds a horizontal row: the avatar, then the name, badge, landlord, tag and reward labels, in
 * the order they are added. Callers fill the row with setUserInfo, setBadge (or its aliases
 * setFansInfo and setUserType), setLandlord, setTopicTags and setRewardLabel. Each setter sets one
 * label's text and its visibility. setRightIconsVisible then overrides the badge and tag
 * visibility, and because every call writes the same views, the last call wins.
 */
package com.dralaro.reader.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import image.ImageLoader;

/**
 * A user's avatar and name, followed by the badge (author, official or fans grade), the landlord
 * mark, a topic tag and a reward label.
 */
public class CommonAvatarNameView extends LinearLayout {
    public final ImageView avatarView;
    public final TextView nameView;
    public final TextView badgeView;
    public final TextView landlordView;
    public final TextView tagView;
    public final TextView rewardView;
    /**
     * Recorded by setNameStyle together with the bold name.
     */
    public boolean highlightName;

    public CommonAvatarNameView(Context context) {
        this(context, null);
    }

    public CommonAvatarNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(avatarView);
        // The order of these addLabel calls is the order the labels appear on screen.
        nameView = addLabel(context);
        nameView.setSingleLine();
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        badgeView = addLabel(context);
        landlordView = addLabel(context);
        tagView = addLabel(context);
        rewardView = addLabel(context);
    }

    private TextView addLabel(Context context) {
        TextView view = new TextView(context);
        // Left padding only, as the gap from the child before it.
        view.setPadding(res.Dimens.ITEM_GAP, 0, 0, 0);
        addView(view);
        return view;
    }

    public void initAvatarStyle() {
        // A square avatar: the icon width plus one gap on each side.
        int size = res.Dimens.ICON_WIDTH + res.Dimens.ITEM_GAP * 2;
        avatarView.setLayoutParams(new LayoutParams(size, size));
    }

    public void initHeaderStyle() {
        setPadding(0, res.Dimens.ITEM_GAP, 0, res.Dimens.ITEM_GAP);
    }

    public void initNameStyle() {
        nameView.getPaint().setFakeBoldText(true);
    }

    public void setUserInfo(String avatar, String nick, String userName) {
        if (!TextUtils.isEmpty(avatar)) {
            // An empty or null URL skips loading, so the view keeps whatever image it already
            // held.
            ImageLoader.load(avatar).into(avatarView);
        }
        // Falls back to userName when nick is null or empty.
        nameView.setText(!TextUtils.isEmpty(nick) ? nick : userName);
    }

    /** Highlighted names are bold. */
    public void setNameStyle(boolean highlight, boolean landlord, boolean showNick) {
        this.highlightName = highlight;
        nameView.getPaint().setFakeBoldText(highlight);
        // Also sets the landlord mark, so a later setLandlord or setTopicTags call replaces this
        // choice.
        setLandlord(landlord);
    }

    /** code 2 is the book's author, 4 an official account; otherwise the fans grade shows. */
    public void setBadge(int code, int fansGrade, boolean gold, boolean silver, boolean boyBook, boolean show) {
        String badge = null;
        // Code 2 or 4 wins over any fans grade. Otherwise, fansGrade 3 with silver gives "银Lv3",
        // and gold takes precedence over silver. With fansGrade 0 the badge stays null.
        if (code == 2) {
            badge = "作者";
        } else if (code == 4) {
            badge = "官方";
        } else if (fansGrade > 0) {
            badge = (gold ? "金" : silver ? "银" : "") + "Lv" + fansGrade;
        }
        badgeView.setText(badge);
        // A null badge is hidden even when show is true, and its text is cleared.
        badgeView.setVisibility(show && badge != null ? VISIBLE : GONE);
    }

    public void setFansInfo(int code, int fansGrade, boolean gold, boolean silver, boolean boyBook, boolean show) {
        setBadge(code, fansGrade, gold, silver, boyBook, show);
    }

    public void setLandlord(boolean landlord) {
        landlordView.setText("楼主");
        landlordView.setVisibility(landlord ? VISIBLE : GONE);
    }

    public void setUserType(int type) {
        // fansGrade is passed as 0, so only types 2 and 4 show a badge and every other type hides
        // it.
        setBadge(type, 0, false, false, false, true);
    }

    public void setTopicTags(boolean discussion, boolean landlord, boolean hot) {
        setLandlord(landlord);
        // "热" is used over "讨论" when hot is true. The tag shows when either flag is set.
        tagView.setText(hot ? "热" : "讨论");
        tagView.setVisibility(discussion || hot ? VISIBLE : GONE);
    }

    /** The reward label, e.g. "打赏" + suffix ("段", "章" or empty). */
    public void setRewardLabel(boolean show, boolean gold, boolean silver, String suffix) {
        // A null suffix counts as empty, giving just "打赏".
        rewardView.setText("打赏" + (suffix == null ? "" : suffix));
        rewardView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setRightIconsVisible(boolean badgeVisible, boolean tagVisible) {
        badgeView.setVisibility(badgeVisible ? VISIBLE : GONE);
        tagView.setVisibility(tagVisible ? VISIBLE : GONE);
    }

    public void setNightMode() {
        // Fades the whole row, avatar included, to 0.6 alpha. No method here sets it back.
        setAlpha(0.6f);
    }

    public void applyNightTheme() {
        setNightMode();
    }
}
