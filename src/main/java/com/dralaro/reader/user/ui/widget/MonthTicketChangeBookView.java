/*
 * Builds in code a horizontal row with a small book cover, the name and author stacked beside it,
 * and a fixed vote label at the end. bindData fills the cover, name and author from a rank item.
 * The vote label's text never changes, and its click is left to callers through the public field.
 */
package com.dralaro.reader.user.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.image.BookCoverView;
import com.dralaro.utils.ResourceUtil;

import app.item.RankItem;

/**
 * 月票页“换一批”里的一本书：封面、书名、作者与投票按钮
 */
public class MonthTicketChangeBookView extends LinearLayout {
    public BookCoverView coverView;
    public TextView nameView;
    public TextView authorView;
    public TextView rewardView;

    public MonthTicketChangeBookView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        coverView = new BookCoverView(context);
        coverView.setCoverSize(ResourceUtil.getDimen(R.dimen.dp_36));
        addView(coverView);
        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(VERTICAL);
        nameView = new TextView(context);
        authorView = new TextView(context);
        textLayout.addView(nameView);
        textLayout.addView(authorView);
        // Zero width with weight 1 lets the texts take the middle space, which holds the vote
        // label at the right edge.
        addView(textLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rewardView = new TextView(context);
        rewardView.setText(R.string.reward_vote);
        addView(rewardView);
    }

    public void bindData(RankItem item) {
        coverView.setCover(item.picUrl);
        nameView.setText(item.showName);
        // rewardView is not touched here, so rebinding keeps any listener a caller attached.
        authorView.setText(item.authorName);
    }
}
