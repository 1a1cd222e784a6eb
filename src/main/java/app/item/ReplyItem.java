package app.item;

import com.dralaro.reader.ugc.model.bean.ReplyBean;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;

import app.list.ListItem;

/**
 * A row of "my replies" / reply notifications: the reply, what it answers (parent reply or
 * topic) and the author/topic lines shown with it.
 */
public class ReplyItem extends ListItem {
    public ReplyBean reply;
    public ReplyBean parentReply;
    public TopicBean topic;
    public boolean isNotifyStyle;
    public String replyInfo;
    public String topicInfo;
    public String topicAuthorInfo;
}
