/*
 * Lists the int codes that list items store as their row type. VIEW_TYPE_1 to VIEW_TYPE_69 each
 * hold their own number, and the named fields give other names to many of these numbers, several
 * sharing one value; each is a separate field, so changing one does not change another with the
 * same number. The fields are static but not final, so they are read at run time and cannot be
 * case labels in a switch.
 */
package app.channel.item;

public class ViewTypes {
    /**
     * Item constructors in this package read their row type from this run; an item keeps the
     * number current when it was built.
     */
    public static int VIEW_TYPE_1 = 1;
    public static int VIEW_TYPE_2 = 2;
    public static int VIEW_TYPE_3 = 3;
    public static int VIEW_TYPE_4 = 4;
    public static int VIEW_TYPE_5 = 5;
    public static int VIEW_TYPE_6 = 6;
    public static int VIEW_TYPE_7 = 7;
    public static int VIEW_TYPE_8 = 8;
    public static int VIEW_TYPE_9 = 9;
    public static int VIEW_TYPE_10 = 10;
    public static int VIEW_TYPE_11 = 11;
    public static int VIEW_TYPE_12 = 12;
    public static int VIEW_TYPE_13 = 13;
    public static int VIEW_TYPE_14 = 14;
    public static int VIEW_TYPE_15 = 15;
    public static int VIEW_TYPE_16 = 16;
    public static int VIEW_TYPE_17 = 17;
    public static int VIEW_TYPE_18 = 18;
    public static int VIEW_TYPE_19 = 19;
    public static int VIEW_TYPE_20 = 20;
    public static int VIEW_TYPE_21 = 21;
    public static int VIEW_TYPE_22 = 22;
    public static int VIEW_TYPE_23 = 23;
    public static int VIEW_TYPE_24 = 24;
    public static int VIEW_TYPE_25 = 25;
    public static int VIEW_TYPE_26 = 26;
    public static int VIEW_TYPE_27 = 27;
    public static int VIEW_TYPE_28 = 28;
    public static int VIEW_TYPE_29 = 29;
    public static int VIEW_TYPE_30 = 30;
    public static int VIEW_TYPE_31 = 31;
    public static int VIEW_TYPE_32 = 32;
    public static int VIEW_TYPE_33 = 33;
    public static int VIEW_TYPE_34 = 34;
    public static int VIEW_TYPE_35 = 35;
    public static int VIEW_TYPE_36 = 36;
    public static int VIEW_TYPE_37 = 37;
    public static int VIEW_TYPE_38 = 38;
    public static int VIEW_TYPE_39 = 39;
    public static int VIEW_TYPE_40 = 40;
    public static int VIEW_TYPE_41 = 41;
    public static int VIEW_TYPE_42 = 42;
    public static int VIEW_TYPE_43 = 43;
    public static int VIEW_TYPE_44 = 44;
    public static int VIEW_TYPE_45 = 45;
    public static int VIEW_TYPE_46 = 46;
    public static int VIEW_TYPE_47 = 47;
    public static int VIEW_TYPE_48 = 48;
    public static int VIEW_TYPE_49 = 49;
    public static int VIEW_TYPE_50 = 50;
    public static int VIEW_TYPE_51 = 51;
    public static int VIEW_TYPE_52 = 52;
    public static int VIEW_TYPE_53 = 53;
    public static int VIEW_TYPE_54 = 54;
    public static int VIEW_TYPE_55 = 55;
    public static int VIEW_TYPE_56 = 56;
    public static int VIEW_TYPE_57 = 57;
    public static int VIEW_TYPE_58 = 58;
    public static int VIEW_TYPE_59 = 59;
    public static int VIEW_TYPE_60 = 60;
    public static int VIEW_TYPE_61 = 61;
    public static int VIEW_TYPE_62 = 62;
    public static int VIEW_TYPE_63 = 63;
    public static int VIEW_TYPE_64 = 64;
    public static int VIEW_TYPE_65 = 65;
    public static int VIEW_TYPE_66 = 66;
    public static int VIEW_TYPE_67 = 67;
    public static int VIEW_TYPE_68 = 68;
    public static int VIEW_TYPE_69 = 69;

    // Names the screens use, with the values their items carry.
    public static int BOOK_HORIZONTAL = 2;
    /**
     * Same number as TagListItem's row type.
     */
    public static int TRANS_AREA = 3;
    /**
     * Same number as ThreadListItem's row type.
     */
    public static int SON_CHANNEL = 4;
    /**
     * HOT_TALK and BOOK_TALK both hold 5.
     */
    public static int HOT_TALK = 5;
    public static int BOOK_TALK = 5;
    public static int BOOK_VERTICAL = 6;
    /**
     * 8 is ChapterItem's row type.
     */
    public static int BOOK_RECOMMEND = 8;
    /**
     * 9 and NO_COVER_BOOK_TAG's 44 are the two row types ChoiceListItem picks from, collapsed and
     * expanded.
     */
    public static int HAS_COVER_BOOK_TAG = 9;
    /**
     * ROLE and ACTOR both hold 10, the row type CardListItem and PagedListItem set.
     */
    public static int ROLE = 10;
    public static int ACTOR = 10;
    /**
     * 11 is ComboItem's type when it has a book detail; WORLD's 31 is its type without one.
     */
    public static int WORLD_BOOK = 11;
    /**
     * 12 is NestedListItem's row type.
     */
    public static int BOOK_RANK = 12;
    public static int EXCELLENT_PIC = 13;
    /**
     * 14 is TopicListItem's row type.
     */
    public static int POSTS_VERTICAL = 14;
    /**
     * Two names for 15.
     */
    public static int LONG_TAIL_POSTS_TOP = 15;
    public static int VIEW_TYPE_LONG_TAIL_POSTS_TOP = 15;
    public static int LONG_TAIL_BOOK_TOP = 16;
    /**
     * Two names for 17, the row type of EmptyDataItem.
     */
    public static int LONG_TAIL_BOTTOM = 17;
    public static int VIEW_TYPE_LONG_TAIL_BOTTOM = 17;
    public static int BOOK_SMALL = 18;
    /**
     * 19 is SectionListItem's row type.
     */
    public static int AUTHOR_LIST = 19;
    public static int LONG_TAIL_BOOK = 20;
    /**
     * 24 is BookTalkItem's row type.
     */
    public static int BOOK_COMMENT_TOPIC = 24;
    /**
     * 26 is the type the full CardItem constructor sets.
     */
    public static int VIEW_TYPE_ROLE = 26;
    public static int WORLD = 31;
    /**
     * BANNER_PIC and SINGLE_PIC both hold 42, KeyValueListItem's row type.
     */
    public static int BANNER_PIC = 42;
    public static int SINGLE_PIC = 42;
    public static int NO_COVER_BOOK_TAG = 44;
    /**
     * 45 is CommentSectionItem's row type.
     */
    public static int SIGN_TASK = 45;
    public static int INSERT_ALBUM = 46;
    /**
     * 47 is ChapterGroupItem's row type.
     */
    public static int BOOK_RECOMMEND_BANNER = 47;
    public static int RECOMMEND_TALK_GOD = 52;
    /**
     * 54 is SimpleTextItem's row type.
     */
    public static int TALL_PIC = 54;
    public static int SKIN_BOOK_TOPIC = 55;
    /**
     * 56 is ReviewItem's row type.
     */
    public static int FANS_TICKET = 56;
    public static int BOOK_LARGE = 57;
    public static int AUTHOR_WORK = 65;
    // The ad group heading a secondary channel's list (GroupItem): the top area under the banner, an empty row.
    public static int EMPTY = 68;
    public static int TOP_AREA = 68;
    // Types whose value no item states: any value apart from the others.
    public static int RANK_BOOK = 71;
    public static int LAST_TOP_BOOK = 72;
    public static int VIEW_TYPE_SEARCH_BOOK = 73;
    public static int VIEW_TYPE_SEARCH_HIT_BOOK = 74;
    public static int VIEW_TYPE_TAG_BOOK = 75;
    public static int VIEW_TYPE_TOPIC_DETAIL = 76;
    public static int VIEW_TYPE_BOOK = 20;
    public static int VIEW_TYPE_AUDIO_CATALOGUE = 78;
    public static int ALL_ROLE_ITEM = 79;

}
