/*
 * Builds a topic list row entirely in code: a title with a leading tinted icon, an optional
 * subtitle, a follower-count line and a follow button pinned to the end, all placed with
 * ConstraintLayout constraints. The constructor runs loadResources before createViews because
 * createViews reads those dimension fields and the icon. bindData fills the texts, styles the
 * follow button from followStatus, then picks the background drawable and vertical padding from
 * the row's position so that consecutive rows read as one card. updateTopicIcon can swap in a
 * freshly tinted icon after construction.
 */
package com.dralaro.reader.user.ui.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.VectorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.drawable.DrawableUtil;
import app.talk.TalkInfoBean;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.view.CommonFollowView;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

/**
 * 话题视图
 * 组成只包含 标题、副标题、粉丝数、关注按钮、icon
 */
public class TalkItemView extends ConstraintLayout {

    /**
     * Pixel sizes filled by loadResources before any child exists; cornerRadius also serves as the
     * end margin between the title and subtitle columns and the follow button.
     */
    public int     smallMargin;
    public int     itemPadding;
    public int     iconSize;
    public int     cornerRadius;
    /**
     * Padding on the outer edge of the first and last row, while itemPadding is used where a row
     * meets a neighbour.
     */
    public int     lastItemPadding;
    public int     horizontalMargin;

    public TextView          titleView;        // 标签名
    public TextView          fansView;         // 粉丝数
    public TextView          subtitleView;     // 副标签
    public CommonFollowView  followView;       // 关注按钮
    public VectorDrawable    topicIcon;        // 帖子icon

    public TalkItemView(Context context) {
        this(context, null);
    }

    public TalkItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TalkItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The plain background color set here is replaced by a rounded drawable on every bindData
        // call.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard));
        loadResources();
        createViews();
    }

    private void loadResources() {
        smallMargin = ResourceUtil.getDimen(R.dimen.dp_6);
        itemPadding     = ResourceUtil.getDimen(R.dimen.dp_12);
        iconSize     = ResourceUtil.getDimen(R.dimen.dp_16);
        cornerRadius = ResourceUtil.getDimen(R.dimen.dp_18);
        lastItemPadding = ResourceUtil.getDimen(R.dimen.dp_20);
        horizontalMargin = ResourceUtil.getDimen(R.dimen.common_page_margin_hor);
        topicIcon = ImageUtil.getVectorDrawable(R.drawable.ic_topic, ResourceUtil.getColor(R.color.BranColor_Main_Main),
                ResourceUtil .getDimen(R.dimen.dp_16), ResourceUtil .getDimen(R.dimen.dp_16));
    }


    private void createViews() {
        // Every constraint below names this layout by getId(), so the id must be generated before
        // any LayoutParams read it.
        setId(View.generateViewId());

        // Fixed 72x24dp button pinned to the end and centered vertically by tying both top and
        // bottom to this layout.
        LayoutParams followParams = new LayoutParams(ResourceUtil.getDimen(R.dimen.dp_72), ResourceUtil.getDimen(R.dimen.dp_24));
        followParams.endToEnd = getId();
        followParams.topToTop = getId();
        followParams.bottomToBottom = getId();
        followParams.setMarginEnd(horizontalMargin);
        followView = new CommonFollowView(getContext());
        // Set before the title and subtitle params call followView.getId(), which would return
        // View.NO_ID before this line.
        followView.setId(View.generateViewId());
        followView.setAccentColor(ResourceUtil.getColor(R.color.BranColor_Main_D));
        followView.setLayoutParams(followParams);

        /** 标题 **/
        LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        // Width 0 with start and end constraints stretches the title from the parent start to the
        // follow button, ellipsizing long text at the end.
        titleParams.topToTop = getId();
        titleParams.startToStart = getId();
        titleParams.endToStart = followView.getId();
        titleParams.setMarginEnd(cornerRadius);
        titleParams.setMarginStart(horizontalMargin);

        titleView = new TextView(getContext());
        titleView.setLayoutParams(titleParams);
        titleView.setId(View.generateViewId());
        titleView.setTextAppearance(getContext(), R.style.Text_Header5);
        titleView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // setCompoundDrawables draws with the drawable's own bounds, unlike the
        // WithIntrinsicBounds variant.
        titleView.setCompoundDrawables(topicIcon, null, null, null);
        titleView.setCompoundDrawablePadding(ResourceUtil.getDimen(R.dimen.dp_4));


        /** 副标题 **/
        LayoutParams subtitleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        // The subtitle starts GONE, so until bindData shows it ConstraintLayout collapses it and
        // the follower line sits right under the title.
        subtitleParams.topToBottom = titleView.getId();
        subtitleParams.startToStart = getId();
        subtitleParams.endToStart = followView.getId();
        subtitleParams.setMarginEnd(cornerRadius);
        subtitleParams.setMarginStart(horizontalMargin);
        subtitleParams.topMargin = smallMargin;

        subtitleView = new TextView(getContext());
        subtitleView.setLayoutParams(subtitleParams);
        subtitleView.setId(View.generateViewId());
        subtitleView.setTextAppearance(getContext(), R.style.Text_Normal4);
        subtitleView.setTextColor(ResourceUtil.getColor(R.color.Text_40));
        subtitleView.setMaxLines(1);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setVisibility(GONE);

        /** 粉丝数 **/
        LayoutParams fansParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        // Tied to both the subtitle bottom and the parent bottom, closing the vertical constraints
        // of the column.
        fansParams.topToBottom = subtitleView.getId();
        fansParams.startToStart = getId();
        fansParams.bottomToBottom = getId();
        fansParams.endToStart = followView.getId();
        fansParams.topMargin = smallMargin;
        fansParams.setMarginStart(horizontalMargin);

        fansView = new TextView(getContext());
        fansView.setLayoutParams(fansParams);
        fansView.setId(View.generateViewId());
        fansView.setTextAppearance(getContext(), R.style.Text_Normal4);
        fansView.setTextColor(ResourceUtil.getColor(R.color.Text_40));
        fansView.setMaxLines(1);
        fansView.setEllipsize(TextUtils.TruncateAt.END);

        addView(followView);
        addView(titleView);
        addView(fansView);
        addView(subtitleView);
    }


    /**
     * Fills the row at adapter position i. Statuses 3 and 4 get the L2 stroke and L3 fill, every
     * other status the divider stroke and floating-card fill; only status 3 gets the accent text
     * color. The follower line is the hint string with fansCount appended directly, and the
     * subtitle is shown on every bind.
     */
    @SuppressLint("SetTextI18n")
    public void bindData(TalkInfoBean info, int i) {
        /** 标题 **/
        titleView.setText(info.title);
        /** 按钮 **/
        followView.setFollowStatus(info.followStatus);
        followView.setStrokeAndFillColor(ResourceUtil.getColor((info.followStatus != 3 && info.followStatus != 4) ? R.color.DividedLine : R.color.BranColor_Main_L2)
                , ResourceUtil.getColor((info.followStatus != 3 && info.followStatus != 4) ? R.color.Bg_FloatContentCard :  R.color.BranColor_Main_L3));
        followView.setStatusTextColor(ResourceUtil.getColor(info.followStatus == 3 ? R.color.BranColor_Main_D : R.color.Text_40));
        /** 粉丝数 **/
        fansView.setText(ResourceUtil.getString(R.string.follow_fans_hint) + info.fansCount);
        /** 副标题 **/
        subtitleView.setVisibility(VISIBLE);
        subtitleView.setText(info.subtitle);

        // For three rows: i=0 gets flags (true,false), 20dp top and 12dp bottom padding; i=1 gets
        // (false,false) and 12dp on both; i=2 with isLastItem gets (false,true), 12dp top and 20dp
        // bottom. A lone row (i=0 and last) is tested first and gets (true,true) with 20dp on
        // both.
        GradientDrawable gd;
        int topPadding;
        int bottomPadding;
        // 根据item在列表中的位置设置圆角与内边距
        if (info.isLastItem && i == 0) {// 当前只有一个item
            gd = DrawableUtil.createRoundDrawable(ResourceUtil.getColor(R.color.Bg_ContentCard), cornerRadius, true, true);
            topPadding = lastItemPadding;
            bottomPadding = lastItemPadding;
        } else if (i == 0) {// 是第一个item，并且有多个item
            gd = DrawableUtil.createRoundDrawable(ResourceUtil.getColor(R.color.Bg_ContentCard), cornerRadius, true, false);
            topPadding = lastItemPadding;
            bottomPadding = itemPadding;
        } else if (info.isLastItem) {// 是最后一个item，并且有多个item
            gd = DrawableUtil.createRoundDrawable(ResourceUtil.getColor(R.color.Bg_ContentCard), cornerRadius, false, true);
            topPadding = itemPadding;
            bottomPadding = lastItemPadding;
        } else {// 是中间的item，并且有多个item
            gd = DrawableUtil.createRoundDrawable(ResourceUtil.getColor(R.color.Bg_ContentCard), cornerRadius, false, false);
            topPadding = itemPadding;
            bottomPadding = itemPadding;
        }
        // Horizontal padding stays 0 because each child carries horizontalMargin itself.
        setPadding(0, topPadding, 0, bottomPadding);
        setBackground(gd);
    }

    /** 更新topic icon **/
    public void updateTopicIcon() {
        // Rebuilds the icon with the current main brand color at iconSize and replaces the one set
        // in createViews; TalkViewHolder calls this from initView.
        VectorDrawable icon = ImageUtil.getVectorDrawable(R.drawable.ic_topic, ResourceUtil.getColor(R.color.BranColor_Main_Main),
                iconSize, iconSize);
        titleView.setCompoundDrawables(icon, null, null, null);
        titleView.setCompoundDrawablePadding(ResourceUtil.getDimen(R.dimen.dp_4));
    }

}
