/*
 * Holds the publisher's editable content, all inflated from one layout: a horizontal picture list,
 * a title editor, a flow of topic tags, a mention-aware body editor and a book review block. The
 * constructor must run initViews, initAdapters and initListeners in that order, because the
 * adapters and listeners use the views found first and the tag click listener reads topicAdapter.
 * The topic list begins with a non-deletable add entry. The topic getters skip that entry, and
 * tapping it opens topic selection.
 */
package com.dralaro.reader.ugc.ui.weight;

import adapter.TopicTagAdapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import text.SimpleTextWatcher;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseAdapter;
import com.dralaro.reader.ugc.model.bean.SearchTalkBean;
import com.dralaro.reader.ugc.ui.holder.AddViewHolder;
import com.dralaro.reader.ugc.ui.holder.SelectionPicViewHolder;
import com.dralaro.reader.ugc.ui.weight.edit.MentionEditText;
import com.dralaro.reader.widget.flowlayout.TagFlowLayout;
import com.dralaro.utils.ResourceUtil;

import app.router.RouteLauncher;

import decoration.TopicAddItemDecoration;

/**
 * 发布器中的图片、书籍、输入框等内容的布局
 */
public class PublishContentLayout extends LinearLayout {

    public RecyclerView picList;
    public EditText titleEditor;
    public TagFlowLayout topicFlowLayout;
    public MentionEditText contentEditor;
    public PublishBookReview bookReview;

    // 列表适配器
    public BaseAdapter picAdapter;
    public TopicTagAdapter topicAdapter;

    public PublishContentLayout(Context context) {
        this(context, null);
    }

    public PublishContentLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublishContentLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initAdapters();
        initListeners();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_publish_content, this);
        picList = findViewById(R.id.publish_select_pic);
        titleEditor = findViewById(R.id.publish_editor_title);
        topicFlowLayout = findViewById(R.id.publish_topic_group);
        contentEditor = findViewById(R.id.publish_editor);
        bookReview = findViewById((R.id.publish_bookreview));
    }

    private void initListeners() {
        titleEditor.clearFocus();
        titleEditor.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty title switches to the bold header style, and an empty one goes back
                // to the normal style; the typeface is set after the appearance so the weight is
                // applied explicitly.
                if (s.length() > 0) {
                    titleEditor.setTextAppearance(getContext(), R.style.Text_Header4);
                    titleEditor.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                } else {
                    titleEditor.setTextAppearance(getContext(), R.style.Text_Normal1);
                    titleEditor.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                }
            }
        });

        topicFlowLayout.setOnTagClickListener((view, position, parent) -> {
            // Looks up the tapped tag by position, and only the add entry reacts.
            SearchTalkBean topicBean = (SearchTalkBean) topicAdapter.getItem(position);
            if (topicBean.isAddItem) {
                // Passes the comma-separated ids from getTopicIds, which never include the add
                // entry.
                RouteLauncher.openPublishTalkSelect(2, getTopicIds());
            }
        });
    }

    private void initAdapters() {
        picList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        picAdapter = new BaseAdapter() {
            @Override
            public int getItemCount() {
                // Items count only when more than one is present, capped at 9. With only the add
                // item (size 1) the list shows nothing, 5 items show 5, and 12 items show 9.
                int dataSize = getData().size();
                return dataSize > 1 ? Math.min(dataSize, 9) : 0;
            }
        };

        // View type 1 maps to selected pictures and type 0 to the add cell.
        picAdapter.register(1, SelectionPicViewHolder.class)
                .register(0, AddViewHolder.class);
        picList.setAdapter(picAdapter);
        // Seeds the list with a single TopicAddItemDecoration; on its own it is not displayed,
        // because getItemCount returns 0 for one item.
        picAdapter.addItem(new TopicAddItemDecoration(1));

        // 标签的适配器
        topicAdapter = new TopicTagAdapter(getContext());
        topicFlowLayout.setAdapter(topicAdapter);

        // 打开的时候会有一个添加按钮的Item
        SearchTalkBean addBean = new SearchTalkBean();
        // enableDel false together with isAddItem true marks this entry as the undeletable add
        // button labelled publisher_topic_add.
        addBean.enableDel = false;
        addBean.isAddItem = true;
        addBean.talkName = ResourceUtil.getString(R.string.publisher_topic_add);
        topicAdapter.addTopic(addBean);
    }

    /**
     * 在参与话题列表中添加可删除的话题
     */
    public void addTopic(SearchTalkBean bean) {
        // The passed bean itself is marked deletable before it is added.
        bean.enableDel = true;
        topicAdapter.addTopic(bean);
    }

    /**
     * 添加不可删除的话题
     */
    public void addBuiltinTopic(SearchTalkBean bean) {
        bean.enableDel = false;
        topicAdapter.addTopic(bean);
    }

    /**
     * 获取 参与的话题Id列表（添加按钮除外），话题之间用逗号分隔
     */
    public String getTopicIds() {
        StringBuilder sb = new StringBuilder();
        for (SearchTalkBean talkBean : topicAdapter.getTopics()) {
            if (talkBean.isAddItem) {
                continue;
            }

            // A separator goes before every id except the first, so ids 12 and 34 give "12,34";
            // with only the add entry the result is an empty string.
            if (!TextUtils.isEmpty(sb)) {
                sb.append(",");
            }
            sb.append(talkBean.talkId);
        }
        return sb.toString();
    }

    /**
     * 获取 参与的话题名称，逗号分隔
     */
    public String getTopicNames() {
        StringBuilder sb = new StringBuilder();
        for (SearchTalkBean talkBean : topicAdapter.getTopics()) {
            if (talkBean.isAddItem) {
                continue;
            }

            if (!TextUtils.isEmpty(sb)) {
                sb.append(",");
            }
            // Joins the names the same way getTopicIds joins ids.
            sb.append(talkBean.talkName);
        }
        return sb.toString();
    }

    public int getTopicCount() {
        int count = 0;
        // Counts topics without the add entry, so a freshly built layout returns 0.
        for (SearchTalkBean talkBean : topicAdapter.getTopics()) {
            if (talkBean.isAddItem) {
                continue;
            }

            count ++;
        }
        return count;
    }

}
