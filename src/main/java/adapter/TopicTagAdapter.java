/*
 * Keeps the publisher's topic list for a tag flow layout. addTopic puts ordinary topics ahead of
 * the first add item so that item stays last. getView builds a fresh label for each position, and
 * a label's delete icon removes its topic and refreshes the layout.
 */
package adapter;

import android.content.Context;
import android.view.View;

import com.dralaro.reader.R;
import com.dralaro.reader.ugc.model.bean.SearchTalkBean;
import com.dralaro.reader.ugc.ui.weight.TalkLabelView;
import com.dralaro.reader.widget.flowlayout.FlowLayout;
import com.dralaro.reader.widget.flowlayout.TagFlowLayout;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布器的参与话题：每个话题一个 #标签；可删除的带删除按钮；"添加话题"项始终排在最后。
 */
public class TopicTagAdapter extends TagFlowLayout.TagAdapter {
    public Context context;
    public List<SearchTalkBean> topics = new ArrayList<>();

    public TopicTagAdapter(Context context) {
        this.context = context;
    }

    /**
     * Finds the first add item and inserts before it: [A, add] plus B gives addIndex 1 and then
     * [A, B, add]. With no add item addIndex stays at size, so the topic is appended; an add item
     * itself always goes to the end.
     */
    public void addTopic(SearchTalkBean bean) {
        int addIndex = topics.size();
        for (int i = 0; i < topics.size(); i++) {
            if (topics.get(i).isAddItem) {
                addIndex = i;
                break;
            }
        }
        topics.add(bean.isAddItem ? topics.size() : addIndex, bean);
        notifyDataChanged();
    }

    public List<SearchTalkBean> getTopics() {
        return topics;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public View getView(FlowLayout parent, int position) {
        SearchTalkBean bean = topics.get(position);
        TalkLabelView label = new TalkLabelView(context);
        label.labelText.setText(bean.isAddItem ? bean.talkName : "#" + bean.talkName);
        label.labelContainer.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_brancolor_mainl3_sel_6));
        label.deleteIcon.setVisibility(bean.enableDel ? View.VISIBLE : View.GONE);
        // Removes by equality on the bean captured here rather than by position, so the right
        // topic goes even if the list has shifted since this view was built.
        label.deleteIcon.setOnClickListener(v -> {
            topics.remove(bean);
            notifyDataChanged();
        });
        return label;
    }
}
