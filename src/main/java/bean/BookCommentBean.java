package bean;

import com.dralaro.reader.ugc.ugcout.bean.TopicBean;

import java.util.ArrayList;
import java.util.List;

import app.list.ListItem;

/**
 * The book comment card: its tags with their counts, the first topics and the "all" link.
 */
public class BookCommentBean extends ListItem {
    public String moreUrl;
    public List<TagItem> tags;
    public ArrayList<TopicBean> topics;

    public static class TagItem {
        public String name;
        public int count;
    }
}
