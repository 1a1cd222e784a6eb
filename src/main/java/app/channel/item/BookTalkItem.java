/*
 * Holds a book talk row of type 24; the publish bean, content and image count are left for callers
 * to fill in.
 */
package app.channel.item;

import com.dralaro.reader.ugc.model.bean.BookTalkPublishBean;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;

import app.channel.bean.BaseItem;

import java.util.ArrayList;
import java.util.List;

public class BookTalkItem extends BaseItem {
    public BookTalkPublishBean publishBean;
    public List<TopicBean> topics = new ArrayList<>();
    public String content;
    public int imageCount;

    public BookTalkItem() {
        this.viewType = ViewTypes.VIEW_TYPE_24;
    }
}
