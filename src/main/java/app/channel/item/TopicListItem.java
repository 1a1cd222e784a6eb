/*
 * Holds a topic list row of type 14; the longer constructor also fills the inherited header
 * fields, while the short one leaves them at their defaults.
 */
package app.channel.item;

import com.dralaro.reader.ugc.ugcout.bean.TopicBean;

import app.channel.bean.BaseStatInfo;

import java.util.ArrayList;

public class TopicListItem extends BaseStatInfo {
    public ArrayList<TopicBean> topics;

    public TopicListItem(ArrayList<TopicBean> topics) {
        this.topics = topics;
        this.viewType = ViewTypes.VIEW_TYPE_14;
    }

    public TopicListItem(ArrayList<TopicBean> topics, String title, String moreTitle, boolean showMore, boolean hasMore, String moreUrl) {
        this.topics = topics;
        this.viewType = ViewTypes.VIEW_TYPE_14;
        this.moreTitle = moreTitle;
        this.title = title;
        this.showMore = showMore;
        this.hasMore = hasMore;
        this.moreUrl = moreUrl;
    }

}
