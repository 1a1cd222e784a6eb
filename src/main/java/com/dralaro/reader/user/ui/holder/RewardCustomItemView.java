/*
 * Compound view for the custom-amount reward tile. It holds an input field, a suffix label, an
 * icon and a ticket-bonus label. Each of the three constructors calls initView, so the child views
 * and drawables exist whichever one the framework uses. initView fixes the tile at full width and
 * 96dp high with equal margins, and paints a rounded card fill on the root. It also builds the two
 * border drawables once, and setChosen swaps between them on a separate child view.
 * RewardCustomViewHolder fills and updates the child views.
 */
package com.dralaro.reader.user.ui.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import app.drawable.DrawableUtil;
import res.Dimens;

public class RewardCustomItemView extends ConstraintLayout {

    public EditText inputView;
    public TextView suffixView;
    public BKNImageView imageView;
    public TextView ticketView;

    /**
     * Child from the inflated layout that carries the selection border. The card fill goes on the
     * root, so border and fill are layered and can change independently.
     */
    public View backgroundView;
    public Drawable selectedBg, normalBg; // 选中/未选背景

    public RewardCustomItemView(Context context) {
        super(context);
        initView();
    }

    public RewardCustomItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RewardCustomItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates with this view as parent, so the layout's views become children of the tile.
        inflate(getContext(), R.layout.item_custom_reward, this);

        backgroundView = findViewById(R.id.bg_item_reward);

        inputView = (EditText) findViewById(R.id.et_reward_custom);
        suffixView = (TextView) findViewById(R.id.tv_reward_custom_suffix);

        imageView = findViewById(R.id.iv_rewardcustom_img);

        ticketView = findViewById(R.id.tv_give_month_ticket);

        int cornerRadius = Dimens.cornerRadius;
        int margin = Dimens.itemMargin;
        int imagePadding = ResourceUtil.getDimen(R.dimen.dp_7);

        // Vertical padding only, so the icon is inset from top and bottom but keeps its full
        // width.
        imageView.setPadding(0, imagePadding, 0, imagePadding);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ResourceUtil.getDimen(R.dimen.dp_96));
        params.setMargins(margin, margin, margin, margin);
        setLayoutParams(params);

        // Unselected look: a 1dp border in the divider colour with a transparent fill and the
        // shared corner radius. Built once and reused on every setChosen(false).
        normalBg = ImageUtil.getShapeRoundBg(ResourceUtil.getDimen(R.dimen.dp_1), ResourceUtil.getColor(R.color.DividedLine), cornerRadius,ResourceUtil.getColor(R.color.transparent));
        selectedBg = ResourceUtil.getDrawable(R.drawable.shape_bg_reward_choose);

        setBackground(DrawableUtil.createRoundRectBg(
                ResourceUtil.getColor(R.color.Bg_FloatContentCardLight), cornerRadius, true, true));
        // The icon is a fixed themed drawable. Unlike RewardItemView, nothing here loads a remote
        // image.
        imageView.setImageDrawable(DrawableUtil.getThemedDrawable(R.drawable.ic_money_main));
    }

    /**
     * Changes only the border child, leaving the root card fill as it is.
     */
    public void setChosen(boolean isChosen){
        backgroundView.setBackground(isChosen?selectedBg:normalBg);
    }
}
