package app.bean;

/**
 * The book end page's hot talk: its id and name, how many take part, and its brief.
 */
public class HotTalkBean {
    public String talkId;
    public String title;
    public String participantCount;
    public String content;

    public HotTalkBean(String talkId, String title, String participantCount, String content) {
        this.talkId = talkId;
        this.title = title;
        this.participantCount = participantCount;
        this.content = content;
    }
}
