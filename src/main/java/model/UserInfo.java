/*
 * Profile fields of a user: names, avatar, two texts, three counts, an identity and a followed
 * flag.
 */
package model;

/**
 * 个人主页展示的用户
 */
public class UserInfo {
    public String userName;
    public String nickName;
    public String avatar;
    public String desc;
    public String introduction;
    public long followCount;
    public long fansCount;
    public long fabulousCount;
    public int identity;
    public boolean followed;

    public boolean isFollowed() {
        return followed;
    }
}
