/*
 * One post row inside a book-review card: a nickname line, a content preview of at most two lines
 * ending in an ellipsis, and a divider under it. The whole row is one click target that reports to
 * the OnTopicClickListener set through setOnTopicClickListener. setStyle sets the vertical spacing
 * and whether the divider shows, based on the row's place in the list. setData fills the text.
 */
package com.dralaro.reader.ugc.ugcout.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

/**
 * 书评卡片里的一条帖子：作者和内容（两行），点击打开帖子；非末条底部有分隔线。
 */
public class TopicItemView extends LinearLayout {
    public TextView nameView;
    public TextView contentView;
    public View divider;
    /**
     * Null until setOnTopicClickListener is called; a tap before then is ignored.
     */
    public OnTopicClickListener listener;

    public interface OnTopicClickListener {
        void onTopicClick();
    }

    public TopicItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal4));
        nameView.setTextColor(ResourceUtil.getColor(R.color.Text_40));
        addView(nameView);
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal3));
        contentView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        contentView.setMaxLines(2);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        addView(contentView);
        divider = new View(context);
        divider.setBackgroundColor(ResourceUtil.getColor(R.color.DividedLine));
        // The divider spans the full width and is divider_line tall; setStyle later sets its top
        // margin and its visibility.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.divider_line)));
        setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (listener != null) {
                    listener.onTopicClick();
                }
            }
        });
    }

    /**
     * isLast: no divider; isFirst: no top spacing; showDivider: divider under non-last rows.
     */
    public void setStyle(boolean isLast, boolean isFirst, boolean showDivider, int spacing) {
        // Example with spacing 10: for the first row that is not the last, top padding is 0 and
        // bottom padding is 10. For a middle row, both are 10. For the last row, the bottom
        // padding is 0.
        setPadding(0, isFirst ? 0 : spacing, 0, isLast ? 0 : spacing);
        // The divider shows only when both conditions hold. A last row hides it even if
        // showDivider is true.
        divider.setVisibility(!isLast && showDivider ? VISIBLE : GONE);
        ((LayoutParams) divider.getLayoutParams()).topMargin = spacing;
    }

    public void setData(TopicBean topic) {
        nameView.setText(topic.nickName);
        // An empty or null title falls back to the body text, so a post with no title still shows
        // a preview; topic must be non-null.
        contentView.setText(TextUtils.isEmpty(topic.title) ? topic.content : topic.title);
    }

    public void setOnTopicClickListener(OnTopicClickListener listener) {
        this.listener = listener;
    }
}
