/*
 * Shows three equal-width text columns filled from an AlbumInsertItem: the title followed by NO.
 * and albumCount, then photoCount and index as plain numbers. bind colors all three for a light or
 * dark backdrop and makes the whole row open item.subtitle as a URL when tapped.
 */
package com.dralaro.reader.world.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.widget.BKNTextView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import app.channel.item.AlbumInsertItem;
import app.router.RouteLauncher;
import res.Dimens;

/**
 * The book's ranking (title with its place; opens the rank's link), its collect count and hot
 * score. light: white text over a picture.
 */
public class BookDetailHeadRankView extends LinearLayout {
    public BKNTextView rankText;
    public BKNTextView collectText;
    public BKNTextView hotText;

    public BookDetailHeadRankView(Context context) {
        this(context, null);
    }

    public BookDetailHeadRankView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(Dimens.smallGap, Dimens.smallGap, Dimens.smallGap, Dimens.smallGap);
        rankText = addText();
        collectText = addText();
        hotText = addText();
    }

    /**
     * Width 0 with weight 1 splits the row evenly between the visible texts, so a GONE rank text
     * gives its share to the other two.
     */
    private BKNTextView addText() {
        BKNTextView textView = new BKNTextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE_SMALL);
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return textView;
    }

    public void bind(AlbumInsertItem item, boolean light) {
        int color = ResourceUtil.getColor(light ? R.color.Text_FloatWhite2nd : R.color.Text_80);
        rankText.setTextColor(color);
        collectText.setTextColor(color);
        hotText.setTextColor(color);
        boolean ranked = !TextUtils.isEmpty(item.title);
        // The rank text is hidden when the title is empty, though its text is still set below.
        rankText.setVisibility(ranked ? VISIBLE : GONE);
        rankText.setText(item.title + " NO." + item.albumCount);
        collectText.setText(String.valueOf(item.photoCount));
        hotText.setText(String.valueOf(item.index));
        // Each bind replaces the listener, so a tap acts on the last bound item. ClickUtil's
        // listener is used to skip rapid repeat taps.
        setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // An empty subtitle makes the tap do nothing.
                if (!TextUtils.isEmpty(item.subtitle)) {
                    RouteLauncher.openUrl(item.subtitle);
                }
            }
        });
    }
}
