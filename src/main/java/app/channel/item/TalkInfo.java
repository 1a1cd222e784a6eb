/*
 * Holds the head of a talk page as one list row with its own view type, built in a single call
 * from the talk's fields and its top post.
 */
package app.channel.item;

import app.list.ListItem;

/**
 * The head of a talk page: the talk (id, name, brief, followers, posts), its top post and whether
 * the user follows it.
 */
public class TalkInfo extends ListItem {
    public String id;
    public String talkId;
    public String talkName;
    public String title;
    public String description;
    public String topPostTitle;
    public String topPostContent;
    public String topPostId;
    public int followCount;
    public int postCount;
    public boolean isFollowed;
    /**
     * talkType starts empty rather than null, and the constructor never sets it.
     */
    public String talkType = "";

    public TalkInfo(String id, String talkId, String talkName, String description, String topPostTitle,
            String topPostContent, String topPostId, int followCount, int postCount, boolean isFollowed) {
        this.id = id;
        this.talkId = talkId;
        this.talkName = talkName;
        // title repeats talkName so code reading the shared title field sees the talk name.
        this.title = talkName;
        this.description = description;
        this.topPostTitle = topPostTitle;
        this.topPostContent = topPostContent;
        this.topPostId = topPostId;
        this.followCount = followCount;
        this.postCount = postCount;
        this.isFollowed = isFollowed;
        viewType = ViewTypes.VIEW_TYPE_TOPIC_DETAIL;
    }
}
