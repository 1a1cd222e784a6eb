/*
 * Holds a card list row of type 10 with an optional header; CardItem is one card, and RoleItem is
 * a separate plain holder that is not a list item. The full constructor fills the inherited header
 * fields and sets expanded, the short one leaves both at their defaults.
 */
package app.channel.item;

import app.channel.bean.BaseStatInfo;

import app.list.ListItem;

import java.util.ArrayList;

public class CardListItem extends BaseStatInfo {
    public boolean expanded = false;
    public ArrayList<CardItem> cards;

    public CardListItem(ArrayList<CardItem> cards, String title, String moreTitle, boolean showMore, boolean hasMore, String moreUrl) {
        viewType = ViewTypes.VIEW_TYPE_10;
        this.cards = cards;
        this.moreTitle = moreTitle;
        this.title = title;
        this.showMore = showMore;
        this.hasMore = hasMore;
        this.moreUrl = moreUrl;
        // Only this constructor expands the list; the short one keeps the false default.
        this.expanded = true;
    }

    public CardListItem(ArrayList<CardItem> cards) {
        viewType = ViewTypes.VIEW_TYPE_10;
        this.cards = cards;
    }

    public static class CardItem extends ListItem {
        public String title;
        public String cover;
        public String author;
        public String desc;
        public String tag;
        public int count;
        public String link;
        public boolean checked;
        public boolean selected = false;
        public boolean enabled = false;
        public boolean hidden = false;
        public int position;
        public boolean fromChat;
        public boolean isInteract;
        public boolean extraFlag;

        /**
         * Arguments put cover and position before author and title; this constructor alone gives
         * the card row type 26.
         */
        public CardItem(String cover, int pos, String author, String title, String desc, String tag, int count, String link, boolean checked) {
            this.title = title;
            this.cover = cover;
            this.author = author;
            this.desc = desc;
            this.tag = tag;
            this.count = count;
            this.link = link;
            this.checked = checked;
            this.position = pos;
            viewType = ViewTypes.VIEW_TYPE_26;
        }

        /**
         * Sets no row type, so the card keeps the ListItem default; cover, position, tag, count
         * and link stay unset.
         */
        public CardItem(String author, String title, String desc) {
            this.author = author;
            this.title = title;
            this.desc = desc;
        }
    }

    /** A role of a picture: its actor id, avatar and name. */
    public static class RoleItem {
        public String id;
        public String avatarUrl;
        public String name;

        public RoleItem(String id, String avatarUrl, String name) {
            this.id = id;
            this.avatarUrl = avatarUrl;
            this.name = name;
        }
    }
}
