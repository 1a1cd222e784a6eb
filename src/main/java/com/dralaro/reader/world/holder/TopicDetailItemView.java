/*
 * Builds, entirely in code, a vertical card for one topic and fills it from a TalkInfo. The
 * constructor runs initViews once, which creates every child view and keeps the ones bindData
 * needs in public fields. bindData can then be called any number of times, as a recycled list row
 * would be, and only changes text, visibility and the click action. The card stacks a title row
 * with a topic icon, a description, a row of follow and post counts, a divider, and a bottom row
 * for the pinned post with a badge, its text and an arrow.
 */
package com.dralaro.reader.world.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import app.channel.item.TalkInfo;

import app.router.RouteLauncher;

/**
 * 话题详情ItemView
 */
public class TopicDetailItemView extends LinearLayout {

    /**
     * Kept from the constructor because initViews creates every child view with it.
     */
    public Context context;

    public TextView titleView;     // 标题
    public TextView descView;      // 描述
    public TextView followView;    // 关注数量
    public TextView postView;      // 帖子数量
    public View dividerView;       // 分割线
    /**
     * bindData hides this row together with dividerView when there is no pinned post, and puts the
     * click action on the whole row.
     */
    public LinearLayout tagRow;   // 底部栏
    public TextView tagView;       // 底部标签

    public TopicDetailItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        // initViews must run before bindData, because bindData writes straight into the fields it
        // creates.
        initViews();
    }

    private void initViews() {
        // 总布局
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = ResourceUtil.getDimen(R.dimen.dp_2);
        setLayoutParams(params);
        // There is no top padding because the title row brings its own top margin. The 17dp bottom
        // padding sits under the tag row, or under the counts when the tag row and divider are
        // gone.
        setPadding(ResourceUtil.getDimen(R.dimen.dp_16), 0, ResourceUtil.getDimen(R.dimen.dp_16), ResourceUtil.getDimen(R.dimen.dp_17));
        setOrientation(VERTICAL);

        // 标题栏
        params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = ResourceUtil.getDimen(R.dimen.dp_8);
        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setLayoutParams(params);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        titleRow.setOrientation(HORIZONTAL);
        addView(titleRow);

        // 标题
        params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        titleView = new TextView(context);
        Drawable titleDrawable = ResourceUtil.getDrawable(R.drawable.ic_topic);
        // setCompoundDrawables draws a drawable at its own bounds, so the bounds must be set
        // first; here the icon is forced to 16dp square whatever its intrinsic size.
        titleDrawable.setBounds(0, 0, ResourceUtil.getDimen(R.dimen.dp_16), ResourceUtil.getDimen(R.dimen.dp_16));
        titleView.setCompoundDrawables(titleDrawable, null, null, null);
        titleView.setCompoundDrawablePadding(ResourceUtil.getDimen(R.dimen.dp_4));
        titleView.setLayoutParams(params);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Header3));
        titleView.getPaint().setFakeBoldText(true);
        titleView.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite));
        titleView.setMaxLines(1);
        titleView.setPadding(0, 0, ResourceUtil.getDimen(R.dimen.dp_4), 0);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleRow.addView(titleView);

        // 描述
        params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = ResourceUtil.getDimen(R.dimen.dp_12);
        descView = new TextView(context);
        descView.setLayoutParams(params);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal3));
        // Adds LineSpace_Normal3 pixels between lines with a multiplier of 1, so the extra spacing
        // does not scale with the text size.
        descView.setLineSpacing(ResourceUtil.getDimen(R.dimen.LineSpace_Normal3), 1f);
        descView.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite2nd));
        descView.setEllipsize(TextUtils.TruncateAt.END);
        addView(descView);

        // 关注与帖子数量布局
        params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = ResourceUtil.getDimen(R.dimen.dp_16);
        LinearLayout statRow = new LinearLayout(context);
        statRow.setLayoutParams(params);
        statRow.setOrientation(HORIZONTAL);
        // 关注数量
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This 8dp right margin is the only gap between the follow count and the post count.
        params.rightMargin = ResourceUtil.getDimen(R.dimen.dp_8);
        followView = new TextView(context);
        followView.setLayoutParams(params);
        followView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal4));
        followView.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite3rd));
        statRow.addView(followView);
        // 帖子数量
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        postView = new TextView(context);
        postView.setLayoutParams(params);
        postView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal4));
        postView.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite3rd));
        statRow.addView(postView);
        addView(statRow);

        // 分割线
        dividerView = new View(context);
        // A 0.5dp full-width line; its 12dp top and 17dp bottom margins space it between the
        // counts and the tag row.
        params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.dp_0_5));
        params.topMargin = ResourceUtil.getDimen(R.dimen.dp_12);
        params.bottomMargin = ResourceUtil.getDimen(R.dimen.dp_17);
        dividerView.setLayoutParams(params);
        dividerView.setBackgroundColor(ResourceUtil.getColor(R.color.DividedLine_FloatImg));
        addView(dividerView);

        // 底部栏
        params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagRow = new LinearLayout(context);
        tagRow.setLayoutParams(params);
        tagRow.setGravity(Gravity.CENTER_VERTICAL);
        tagRow.setOrientation(HORIZONTAL);
        // 置顶标签
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = ResourceUtil.getDimen(R.dimen.dp_4);
        // The badge is only a local because bindData never changes it, so it shows whenever tagRow
        // shows.
        TextView itTop = new TextView(context);
        itTop.setLayoutParams(params);
        itTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal5));
        itTop.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite));
        itTop.setPadding(ResourceUtil.getDimen(R.dimen.dp_4), ResourceUtil.getDimen(R.dimen.dp_1), ResourceUtil.getDimen(R.dimen.dp_4), ResourceUtil.getDimen(R.dimen.dp_2));
        itTop.setText(ResourceUtil.getString(R.string.let_it_top));
        Drawable itTopDrawable = ResourceUtil.getDrawable(R.drawable.shape_functioncolor_botificationred_radius_3);
        itTop.setBackground(itTopDrawable);
        tagRow.addView(itTop);
        // 标签
        params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        tagView = new TextView(context);
        tagView.setLayoutParams(params);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal3));
        tagView.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite));
        tagView.setSingleLine();
        tagView.setEllipsize(TextUtils.TruncateAt.END);
        tagRow.addView(tagView);
        // 箭头图标
        BKNImageView arrowView = new BKNImageView(context);
        arrowView.setLayoutParams(new LayoutParams(ResourceUtil.getDimen(R.dimen.dp_10), ResourceUtil.getDimen(R.dimen.dp_10)));
        arrowView.setScaleType(ImageView.ScaleType.FIT_XY);
        arrowView.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_arrow_right, ResourceUtil.getColor(R.color.Text_FloatWhite)));
        tagRow.addView(arrowView);
        addView(tagRow);
    }

    /**
     * SetTextI18n is suppressed because the counts are built by concatenation: a followCount of 12
     * shows as 12 directly followed by the follow_number string, and postCount is handled the same
     * way.
     */
    @SuppressLint("SetTextI18n")
    public void bindData(TalkInfo info) {
        // A null info returns early and leaves whatever the view showed from its previous bind.
        if (info == null) {
            return;
        }
        // 标题
        titleView.setText(info.title);
        // 描述
        descView.setText(info.description);
        // 关注数量
        followView.setText(info.followCount + ResourceUtil.getString(R.string.follow_number));
        // 帖子数量
        postView.setText(info.postCount + ResourceUtil.getString(R.string.post_number));
        // 置顶帖
        if (TextUtils.isEmpty(info.topPostTitle) && TextUtils.isEmpty(info.topPostContent)) {
            // The row and divider are hidden only when both pinned fields are empty. Setting
            // visibility in both branches means a recycled view never keeps the state of its
            // earlier item.
            tagRow.setVisibility(GONE);
            dividerView.setVisibility(GONE);
        } else {
            tagRow.setVisibility(VISIBLE);
            dividerView.setVisibility(VISIBLE);
            // The title wins when present and the content is the fallback, e.g. an empty title
            // with non-empty content shows the content.
            tagView.setText(TextUtils.isEmpty(info.topPostTitle) ? info.topPostContent : info.topPostTitle);
        }
        // The listener is replaced on every bind so it captures the current info. It is set even
        // when the row is hidden, but a GONE row receives no clicks.
        tagRow.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // The route target is the pinned post's topPostId, not an id of the topic itself.
                RouteLauncher.openTopicDetailResult(info.topPostId);
            }
        });
    }

}
