/*
 * Compound view for one fixed-amount reward tile. Its constructors all call initView, which
 * inflates the layout, fixes full width and 96dp height with equal margins, paints the rounded
 * card fill on the root and builds both border drawables. setReward fills in the amount, the
 * month-ticket bonus and the icon from a RewardGear. setChosen swaps the border on the background
 * child.
 */
package com.dralaro.reader.user.ui.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import app.drawable.DrawableUtil;
import image.ImageLoader;
import app.gear.RewardGear;
import res.Dimens;

public class RewardItemView extends ConstraintLayout {

    public LinearLayout parLayout;
    public TextView parValueView;
    public TextView ticketView;
    public BKNImageView iconView;

    /**
     * Child that carries the selection border, separate from the root's card fill.
     */
    public View backgroundView;
    public Drawable selectedBg, normalBg; // 选中/未选背景

    public RewardItemView(Context context) {
        super(context);
        initView();
    }

    public RewardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RewardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates with this view as parent, so the layout's views become its children.
        inflate(getContext(), R.layout.item_reward, this);

        backgroundView = findViewById(R.id.bg_item_reward);

        parLayout = (LinearLayout) findViewById(R.id.layout_reward_par);
        parValueView = (TextView) findViewById(R.id.tv_reward_parvalue);
        iconView = (BKNImageView) findViewById(R.id.iv_reward_img);

        ticketView = (TextView) findViewById(R.id.tv_give_month_ticket);

        int cornerRadius = Dimens.cornerRadius;
        int margin = Dimens.itemMargin;

        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ResourceUtil.getDimen(R.dimen.dp_96));
        params.setMargins(margin, margin, margin, margin);
        setLayoutParams(params);

        // Unselected border: 1dp in the divider colour with a transparent fill. Built once per
        // view and reused by setChosen.
        normalBg = ImageUtil.getShapeRoundBg(ResourceUtil.getDimen(R.dimen.dp_1), ResourceUtil.getColor(R.color.DividedLine), cornerRadius,ResourceUtil.getColor(R.color.transparent));
        selectedBg = ResourceUtil.getDrawable(R.drawable.shape_bg_reward_choose);

        setBackground(DrawableUtil.createRoundRectBg(
                ResourceUtil.getColor(R.color.Bg_FloatContentCardLight), cornerRadius, true, true));
    }


    /**
     * Called by RewardViewHolder on every bind, so each branch sets visibility explicitly for
     * recycled tiles.
     */
    public void setReward(RewardGear gear) {
        {
            parLayout.setVisibility(View.VISIBLE);
            parValueView.setText(String.valueOf(gear.amount));
            // One ticket per full 1000 through integer division. For example, an amount of 2500
            // shows 2 tickets, and 999 hides the label.
            if (gear.amount >= 1000) {
                // 赠月票
                ticketView.setVisibility(View.VISIBLE);
                ticketView.setText("送" + (gear.amount / 1000) + "月票");
            } else {
                ticketView.setVisibility(View.GONE);
            }
        }

        // The icon comes from the gear's URL, with the money icon as the placeholder drawable.
        ImageLoader.load(gear.picUrl)
                .placeholder(R.drawable.ic_money_main)
                .into(iconView);
    }
    /**
     * Changes only the border child, leaving the card fill as it is.
     */
    public void setChosen(boolean isChosen){
        backgroundView.setBackground(isChosen?selectedBg:normalBg);
    }
}
