package talk;

/**
 * View types of the talk and post lists. A topic (post) row is one type under all its names: the
 * lists register PostsViewHolder for it and the parsers tag topics with it.
 */
public class TalkViewTypes {
    public static final int TOPIC = 80;
    public static final int POSTS = TOPIC;
    public static final int VIEW_TYPE_TOPIC = TOPIC;
    public static final int VIEW_TYPE_POSTS = TOPIC;
    public static final int VIEW_TYPE_TALK = TOPIC;
    public static final int AUTHOR_TOPIC = 81;
    public static final int CHAPTER_DISCUSS = 82;
    public static final int ORDER_BOOK = 83;
}
