/*
 * The card shared by the FeedCardView holders: a title over a vertical stack of text rows. On each
 * bind, callers must call setTitle before addRow, because setTitle is what clears the previous
 * rows.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import res.Dimens;

/**
 * The card the feed's list boards share: a title over one tappable line per entry.
 */
public class FeedCardView extends LinearLayout {
    public TextView titleView;
    public LinearLayout rowsLayout;

    public FeedCardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(Dimens.PADDING_HORIZONTAL, 0, Dimens.PADDING_HORIZONTAL, 0);
        titleView = new TextView(context);
        titleView.setTextAppearance(context, R.style.Text_Header3);
        addView(titleView);
        rowsLayout = new LinearLayout(context);
        rowsLayout.setOrientation(VERTICAL);
        addView(rowsLayout);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // An empty or null title hides the title view, so a card without a title takes no space
        // for it.
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        rowsLayout.removeAllViews();
    }

    public TextView addRow(String text, View.OnClickListener listener) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.textSizeSmall);
        row.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        // Each row gets half the horizontal padding above and below: 32 px gives 16 px.
        row.setPadding(0, Dimens.PADDING_HORIZONTAL / 2, 0, Dimens.PADDING_HORIZONTAL / 2);
        // A null listener leaves the row with no click action, which the holders use for group
        // header rows.
        row.setOnClickListener(listener);
        rowsLayout.addView(row);
        return row;
    }
}
