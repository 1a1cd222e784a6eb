/*
 * Wraps picture posts as one feed card, keeping the passed list as is and fixing the view type to
 * the picture card.
 */
package app.channel.item;

import app.channel.bean.BaseItem;

import com.dralaro.reader.ugc.ugcout.bean.TopicBean;

import java.util.ArrayList;

/**
 * A card of posts that carry pictures.
 */
public class PostImageItem extends BaseItem {
    public ArrayList<TopicBean> topics;

    public PostImageItem(ArrayList<TopicBean> topics) {
        this.topics = topics;
        this.viewType = ViewTypes.EXCELLENT_PIC;
    }
}
