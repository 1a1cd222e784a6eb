/*
 * Builds a card entirely in code: a bold, large title above a nested vertical layout, which
 * setData fills with one RoleContentView per card of a CardListItem. The view can be bound again
 * for reuse, because setData replaces the title listener and clears the previous rows before
 * adding new ones.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.widget.BKNTextView;
import com.dralaro.reader.world.ui.view.RoleContentView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import app.channel.item.CardListItem;
import app.router.RouteLauncher;
import res.Dimens;

/**
 * A roles section: its title (opens the more link when there is one) over one row per role.
 */
public class RoleItemView extends LinearLayout {
    public BKNTextView titleView;
    public LinearLayout roleLayout;

    public RoleItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(Dimens.contentPadding, Dimens.contentPadding, Dimens.contentPadding, Dimens.contentPadding);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleView = new BKNTextView(context);
        titleView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE_LARGE);
        titleView.getPaint().setFakeBoldText(true);
        addView(titleView);
        roleLayout = new LinearLayout(context);
        roleLayout.setOrientation(VERTICAL);
        addView(roleLayout);
    }

    public void setData(CardListItem item) {
        titleView.setText(item.title);
        // An empty or null title removes the title row (GONE), so it takes no space above the
        // roles.
        titleView.setVisibility(TextUtils.isEmpty(item.title) ? GONE : VISIBLE);
        // The listener is set even without a more link; moreUrl is checked at tap time, so a tap
        // on a card with no link does nothing.
        titleView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (!TextUtils.isEmpty(item.moreUrl)) {
                    RouteLauncher.openUrl(item.moreUrl);
                }
            }
        });
        // Clearing first stops rows from an earlier bind from piling up when the view is reused.
        roleLayout.removeAllViews();
        for (CardListItem.CardItem card : item.cards) {
            RoleContentView roleView = new RoleContentView(getContext());
            roleView.bindRole(null, card);
            roleLayout.addView(roleView);
        }
    }
}
