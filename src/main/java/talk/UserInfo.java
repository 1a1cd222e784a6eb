/*
 * Display details of a post's author, kept serializable so they travel with the post.
 */
package talk;

import java.io.Serializable;

/**
 * 帖子作者的展示信息
 */
public class UserInfo implements Serializable {
    public String nickName;
    public String avatarUrl;
    public String nickTag;
    public String channelName;
}
