/*
 * Shows three attitude labels for a chapter, each with an icon, a dot and a count, plus a
 * reward-count line. The constructors inflate nothing, so the owner must call initView before
 * setLabelCounts. initView inflates the layout, stores the views in the public fields and applies
 * day or night styling. setLabelCounts then reads those fields to fill counts from a
 * SimpleChapterBean and set visibility and padding. The three label groups share the same child
 * ids, so each count, icon and dot is looked up inside its own group.
 */
package com.dralaro.reader.ugc.ui.weight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.ugc.model.bean.SimpleChapterBean;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import app.drawable.DrawableUtil;
import app.drawable.NumberFormatUtil;
import app.drawable.TextStyleUtil;

public class AttitudeLabelsView extends RelativeLayout {

    public ViewGroup stemLayout; // 想唠label
    public ViewGroup roastLayout; // 槽点label
    public ViewGroup likeLayout; // 点赞label

    public TextView stemCount; // 想唠次数
    public TextView roastCount; // 槽点次数
    public TextView likeCount; // 赞人数

    public TextView rewardCount; // 打赏人数

    public AttitudeLabelsView(Context context) {
        super(context);
    }

    public AttitudeLabelsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AttitudeLabelsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initView(boolean isReadingNight) {
        // 文本颜色
        int AttitudeTextColor = ResourceUtil.getColor(isReadingNight
                ? R.color.Reading_Text_80_night : R.color.Reading_Text_80);

        LayoutInflater.from(getContext()).inflate(R.layout.view_attitude_labels, this);
        // One drawable instance is set as the background of all three dots.
        Drawable dotBg = ImageUtil.getShapeRoundBg(0, 0,
                ResourceUtil.getDimen(R.dimen.dp_400), AttitudeTextColor);
        roastLayout = findViewById(R.id.layout_label_cao);
        roastCount = roastLayout.findViewById(R.id.tv_label_count);
        // mutate() keeps the night-time alpha change on this copy instead of the shared resource
        // state. setAlpha takes 0 to 255, so 127 draws the icon at about half opacity.
        Drawable roastDrawable = DrawableUtil.getDrawable(R.drawable.icon_menu_cao).mutate();
        if (isReadingNight) {
            roastDrawable.setAlpha(127);
            // In day mode the count keeps whatever colour the inflated layout gave it.
            roastCount.setTextColor(AttitudeTextColor);
        }
        ((ImageView) roastLayout.findViewById(R.id.iv_label_icon)).setImageDrawable(roastDrawable);
        roastLayout.findViewById(R.id.view_dot).setBackground(dotBg);
        TextStyleUtil.applyNumberStyle(roastCount);

        stemLayout = findViewById(R.id.layout_label_geng);
        stemCount = stemLayout.findViewById(R.id.tv_label_count);
        Drawable stemDrawable = DrawableUtil.getDrawable(R.drawable.icon_menu_geng).mutate();
        if (isReadingNight) {
            stemDrawable.setAlpha(127);
            stemCount.setTextColor(AttitudeTextColor);
        }
        ((ImageView) stemLayout.findViewById(R.id.iv_label_icon)).setImageDrawable(stemDrawable);
        stemLayout.findViewById(R.id.view_dot).setBackground(dotBg);
        TextStyleUtil.applyNumberStyle(stemCount);

        likeLayout = findViewById(R.id.layout_label_zan);
        likeCount = likeLayout.findViewById(R.id.tv_label_count);
        Drawable likeDrawable = DrawableUtil.getDrawable(R.drawable.icon_menu_zan).mutate();
        if (isReadingNight) {
            likeDrawable.setAlpha(127);
            likeCount.setTextColor(AttitudeTextColor);
        }
        ((ImageView) likeLayout.findViewById(R.id.iv_label_icon)).setImageDrawable(likeDrawable);
        likeLayout.findViewById(R.id.view_dot).setBackground(dotBg);
        TextStyleUtil.applyNumberStyle(likeCount);

        // The reward line changes colour only at night; in day mode it keeps the layout's colour.
        rewardCount = findViewById(R.id.tv_labels_reward_numbers);
        if (isReadingNight) {
            rewardCount.setTextColor(ResourceUtil.getColor(R.color.Reading_Text_40_night));
        }
    }

    public void setLabelCounts(SimpleChapterBean chapter) {
        // A positive count shows the dot and the number. Zero or a negative count only adds dp_28
        // of right padding to the group. This method never hides the dot or count, so their hidden
        // state comes from the layout.
        if (chapter.mStem > 0) {
            stemLayout.findViewById(R.id.view_dot).setVisibility(VISIBLE);
            stemCount.setVisibility(VISIBLE);
            stemCount.setText(NumberFormatUtil.formatCount(chapter.mStem));
        } else {
            stemLayout.setPadding(0, 0, ResourceUtil.getDimen(R.dimen.dp_28), 0);
        }
        if (chapter.mRoast > 0) {
            roastLayout.findViewById(R.id.view_dot).setVisibility(VISIBLE);
            roastCount.setVisibility(VISIBLE);
            roastCount.setText(NumberFormatUtil.formatCount(chapter.mRoast));
        } else {
            roastLayout.setPadding(0, 0, ResourceUtil.getDimen(R.dimen.dp_28), 0);
        }
        if (chapter.mLike > 0) {
            likeLayout.findViewById(R.id.view_dot).setVisibility(VISIBLE);
            likeCount.setVisibility(VISIBLE);
            likeCount.setText(NumberFormatUtil.formatCount(chapter.mLike));
        } else {
            likeLayout.setPadding(0, 0, ResourceUtil.getDimen(R.dimen.dp_28), 0);
        }

        if (chapter.mRewardNum > 0) {
            rewardCount.setVisibility(VISIBLE);
            // The unit word passed to the format string is 段 when mParagraphId > 0 and 章
            // otherwise, followed by the formatted reward count.
            String chapterType = chapter.mParagraphId > 0 ? "段" : "章";
            rewardCount.setText(ResourceUtil.getString(R.string.reward_topic_numbers_tips, chapterType, NumberFormatUtil.formatCount(chapter.mRewardNum)));
        } else {
            // No rewards hides the whole reward line.
            rewardCount.setVisibility(GONE);
        }
    }
}
