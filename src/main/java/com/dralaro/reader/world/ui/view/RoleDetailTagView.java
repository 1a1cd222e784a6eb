/*
 * A tappable like chip for one role tag: a name, a thumbs-up icon and a like count inside a
 * rounded container. bindData fills the chip from a RoleDetailFragment.CharacterTag. It also makes
 * a container tap call presenter.toggleLike with this view's listener field. When the presenter
 * reports back, onLikeChanged writes the new selected state and count into the bound tag object
 * and restyles the icon and count. Of the callback methods, only onNetError and onLikeChanged have
 * a body.
 */
package com.dralaro.reader.world.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.reader.world.ui.fragment.RoleDetailFragment;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;


import java.util.ArrayList;

import presenter.RoleTagPresenter;

import app.router.ToastUtil;
import app.drawable.NumberFormatUtil;
import app.drawable.TextStyleUtil;

/**
 * 角色标签列表Item
 */
public class RoleDetailTagView extends LinearLayout {
    public LinearLayout.LayoutParams layoutParams;
    public TextView nameView;
    public TextView likeCountView;
    public ImageView likeIcon;
    public LinearLayout container;
    /**
     * The most recently bound tag. onLikeChanged changes its selected and count fields in place,
     * so anything else holding the same object sees the change.
     */
    public RoleDetailFragment.CharacterTag roleData;
    
    public Context context;
    
    public RoleDetailTagView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }
    
    private void initView() {
        // These margins go on the inner container, not on this view. The bottom margin of dp_12
        // spaces rows of chips.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ResourceUtil.getDimen(R.dimen.dp_4);
        layoutParams.rightMargin = ResourceUtil.getDimen(R.dimen.dp_4);
        layoutParams.bottomMargin = ResourceUtil.getDimen(R.dimen.dp_12);
        container = new LinearLayout(context);
        container.setLayoutParams(layoutParams);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_floatimgcontents_dividedline_floatimg_radius_8));
        container.setPadding(ResourceUtil.getDimen(R.dimen.dp_18), ResourceUtil.getDimen(R.dimen.dp_6),
                ResourceUtil.getDimen(R.dimen.dp_18), ResourceUtil.getDimen(R.dimen.dp_6));
        
        nameView = new TextView(context);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nameView.setLayoutParams(layoutParams);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal3));
        nameView.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite2nd));
        // The name is capped at 8 ems on one line and cut with an ellipsis at the end, so a long
        // name cannot push the icon and count out of the chip.
        nameView.setMaxEms(8);
        nameView.setSingleLine();
        nameView.setIncludeFontPadding(false);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        
        likeIcon = new BKNImageView(context);
        layoutParams = new LinearLayout.LayoutParams(ResourceUtil.getDimen(R.dimen.dp_14), ResourceUtil.getDimen(R.dimen.dp_14));
        layoutParams.leftMargin = ResourceUtil.getDimen(R.dimen.dp_12);
        layoutParams.rightMargin = ResourceUtil.getDimen(R.dimen.dp_4);
        likeIcon.setLayoutParams(layoutParams);
        // FIT_XY stretches the like drawable to fill the fixed dp_14 square.
        likeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        
        likeCountView = new TextView(context);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        likeCountView.setLayoutParams(layoutParams);
        likeCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_BKN12));
        likeCountView.setSingleLine();
        TextStyleUtil.applyNumberFont(likeCountView);
        
        container.addView(nameView);
        container.addView(likeIcon);
        container.addView(likeCountView);
        addView(container);
    }
    
    public void bindData(RoleDetailFragment.CharacterTag data, RoleTagPresenter presenter) {
        roleData = data;
        nameView.setText(data.name);
        // The selected state picks the orange count colour with the filled icon; otherwise the
        // outline icon with the white count. onLikeChanged uses the same pairs, so a change to one
        // place needs the same change in the other.
        if (data.selected) {
            likeCountView.setTextColor(ResourceUtil.getColor(R.color.BranColor_Other_OrangeD));
            likeIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_common_zan_true));
        } else {
            likeIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_common_zan_false));
            likeCountView.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite));
        }
        likeCountView.setText(NumberFormatUtil.formatCount(data.count));
        // Each bind sets a new click listener, replacing the previous one. The callback reads the
        // data object when the tap happens, not when bindData ran.
        container.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // data.selected is read at tap time. After onLikeChanged has flipped it, the next
                // tap sends the updated value.
                presenter.toggleLike(listener, data.id, data.description, data.selected);
            }
        });
    }
    
    /**
     * Passed to the presenter on each tap. A field initializer runs before the constructor body,
     * so this exists before initView runs. Its methods touch the child views only when called.
     */
    public RoleTagPresenter.Callback listener = new RoleTagPresenter.Callback() {
        @Override
        public void onNetError() {
            // A network failure only shows a toast. The chip keeps its current icon, colour and
            // count.
            ToastUtil.show(ResourceUtil.getString(R.string.common_net_error));
        }
        
        @Override
        public void onSumChanged(int sum) {
        
        }
        
        @Override
        public void onRequestSuccess() {
        
        }
        
        @Override
        public void onTagsChanged(String addID, String removeID, String addName, String removeName, boolean addSuccess,
                      int selectLimit, ArrayList<RoleDetailFragment.CharacterTag> tags, String plotPointID) {
        
        }
        
        @Override
        public void onLikeChanged(boolean add) {
            // The count changes locally by one and does not come from the presenter. For example,
            // count 5 unselected, then onLikeChanged(true), gives selected true, count 6 and
            // orange styling; onLikeChanged(false) then returns it to 5.
            roleData.selected = add;
            if (add) {
                likeCountView.setTextColor(ResourceUtil.getColor(R.color.BranColor_Other_OrangeD));
                likeIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_common_zan_true));
                roleData.count += 1;
            } else {
                likeCountView.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite));
                likeIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_common_zan_false));
                roleData.count -= 1;
            }
            likeCountView.setText(NumberFormatUtil.formatCount(roleData.count));
        }
        
        @Override
        public void onRequestFinish() {
        
        }
    };
}
