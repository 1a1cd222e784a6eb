/*
 * One user listed in a thank-you letter, with name, avatar and fan badge fields.
 */
package topic;

import java.io.Serializable;

/**
 * 感谢函里的一位用户
 */
public class TopicUserBean implements Serializable {
    public String username;
    public String nick;
    public String avatar;
    public int fansGrade;
    public boolean gold;
    public boolean silver;
}
