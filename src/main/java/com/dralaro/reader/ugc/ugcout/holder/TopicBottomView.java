/*
 * A horizontal post footer: a time label that takes up the spare width, then a reply count with a
 * comment icon, a like icon and a like count. The constructor builds the children once. setData
 * fills them, and setListener supplies the handler that clicks are sent to. Taps on the reply
 * count go to onReplyClick. Taps on the like icon or the like count go to onLikeClick, along with
 * both like views.
 */
package com.dralaro.reader.ugc.ugcout.holder;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.view.LikeView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import app.drawable.NumberFormatUtil;

/**
 * 帖子底栏：发布时间，回复数（点击回复），点赞（点击点赞）。
 */
public class TopicBottomView extends LinearLayout {
    /**
     * Public fields so callers can restyle or read the children directly; they are assigned once
     * in the two-argument constructor.
     */
    public TextView timeView;
    public TextView replyNumView;
    public LikeView likeView;
    public TextView likeNumView;
    /**
     * Null until setListener is called; the click handlers check it, so taps before then do
     * nothing.
     */
    public OnActionListener listener;

    public interface OnActionListener {
        void onReplyClick();

        /**
         * Both like views are passed so the handler can update the icon and the number together.
         */
        void onLikeClick(LikeView like, TextView likeNum);
    }

    public TopicBottomView(Context context) {
        this(context, null);
    }

    /**
     * No orientation is set, so the LinearLayout default (horizontal) applies and children sit
     * left to right in the order they are added.
     */
    public TopicBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        timeView = createText(context);
        // Width 0 with weight 1 makes the time label absorb all leftover width, which pushes the
        // reply and like views to the right edge.
        addView(timeView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        replyNumView = createText(context);
        replyNumView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_common_comment, 0, 0, 0);
        addView(replyNumView);
        likeView = new LikeView(context);
        addView(likeView);
        likeNumView = createText(context);
        addView(likeNumView);
        replyNumView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (listener != null) {
                    listener.onReplyClick();
                }
            }
        });
        // One listener instance serves both the like icon and the like count, so a tap on either
        // reaches onLikeClick the same way.
        OnClickListener likeClick = new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (listener != null) {
                    listener.onLikeClick(likeView, likeNumView);
                }
            }
        };
        likeView.setOnClickListener(likeClick);
        likeNumView.setOnClickListener(likeClick);
    }

    private TextView createText(Context context) {
        TextView textView = new TextView(context);
        // COMPLEX_UNIT_PX means the dimension from ResourceUtil is applied as a raw pixel size.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal4));
        textView.setTextColor(ResourceUtil.getColor(R.color.Text_40));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(ResourceUtil.getDimen(R.dimen.dp_6), 0, ResourceUtil.getDimen(R.dimen.dp_6), 0);
        return textView;
    }

    /**
     * The three numbers go through NumberFormatUtil before display, and liked sets the icon state
     * only; the count is not changed by it.
     */
    public void setData(long createTime, int replyNum, int likeNum, boolean liked) {
        timeView.setText(NumberFormatUtil.formatTime(createTime));
        replyNumView.setText(NumberFormatUtil.formatReplyNum(replyNum));
        likeNumView.setText(NumberFormatUtil.formatLikeNum(likeNum));
        likeView.setLiked(liked);
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }
}
