/*
 * One user near the top of the monthly ticket ranking; num is kept as text.
 */
package app.rank;

/**
 * 月票榜前几名的用户
 */
public class RankUser {
    public String userName;
    public String nick;
    public String avatar;
    public String num;

    public RankUser() {
    }

    public RankUser(String nick) {
        this.nick = nick;
    }
}
