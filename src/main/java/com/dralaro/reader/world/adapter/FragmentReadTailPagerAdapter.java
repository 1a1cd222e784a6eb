/*
 * Feeds the book end page's ViewPager with one topic card per page, and builds a new card in each
 * instantiateItem call instead of keeping it. setData swaps the list and notifies the pager.
 * Because getItemPosition always answers POSITION_NONE, the pager then destroys and recreates
 * every attached page, so the cards show the new topics.
 */
package com.dralaro.reader.world.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dralaro.reader.R;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;

import app.router.RouteLauncher;

/** The book end page's topics, one card a page: author, title and text; a tap opens the topic. */
public class FragmentReadTailPagerAdapter extends PagerAdapter {
    public Context context;
    /**
     * Starts empty so getCount is 0 before setData; setData keeps the caller's list as it is, and
     * that list must not be null.
     */
    public ArrayList<TopicBean> topics = new ArrayList<>();

    public FragmentReadTailPagerAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<TopicBean> topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final TopicBean topic = topics.get(position);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        int pad = ResourceUtil.getDimen(R.dimen.dp_16);
        // Vertical padding is half the horizontal: a pad of 32 px gives 32 px left and right and
        // 16 px top and bottom.
        card.setPadding(pad, pad / 2, pad, pad / 2);
        // Lines are author, title and text in that order; an empty or null field adds no line, so
        // a topic with only a title shows one line.
        for (String text : new String[]{topic.nickName, topic.title, topic.content}) {
            if (!TextUtils.isEmpty(text)) {
                TextView line = new TextView(context);
                line.setText(text);
                line.setMaxLines(2);
                line.setEllipsize(TextUtils.TruncateAt.END);
                line.setTextColor(ResourceUtil.getColor(R.color.Text_80));
                card.addView(line);
            }
        }
        card.setOnClickListener(v -> RouteLauncher.openTopicDetailResult(topic.topicId));
        container.addView(card);
        return card;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
