/*
 * Inflates a topic-detail card from a layout resource and fills it from one TopicBean through
 * setData. initView runs once from the three-argument constructor, and the two shorter
 * constructors chain into it. It looks up each child view and applies fixed styling. setData then
 * binds the title, the publish-location link, time, content, talk labels, links and the like pill,
 * plus a section chosen by channel. updateLikeState is shared by setData to switch the like icon,
 * the count colour and the pill background between the two drawables held in fields.
 */
package com.dralaro.reader.ugc.ui.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dralaro.reader.R;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.reader.ugc.ui.view.LinksLayout;
import com.dralaro.reader.ugc.ui.weight.CommonTopicBookInfoView;
import com.dralaro.reader.ugc.ui.weight.ScaleUpImageLayout;
import com.dralaro.reader.ugc.ui.weight.TopicUserView;
import com.dralaro.reader.widget.flowlayout.BKNLabelLayout;
import com.dralaro.reader.widget.view.CommonRadiusMaskView;
import com.dralaro.reader.widget.view.LikeView;
import com.dralaro.reader.widget.view.TicketThanksUserView;
import com.dralaro.reader.widget.view.TopicImageView;
import com.dralaro.reader.widget.view.VoteView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import span.CenteredImageSpan;

import app.drawable.NumberFormatUtil;
import app.drawable.TextStyleUtil;

import app.router.RouteLauncher;

import res.Dimens;

import topic.ArrayUtil;

public class TopicDetailsItemView extends FrameLayout {

    public TextView title;
    public TopicUserView userView;

    public CommonTopicBookInfoView bookInfoView;
    public TextView content;
    public BKNLabelLayout talksLayout;
    public LinksLayout linksLayout;
    public ScaleUpImageLayout imagesLayout;
    public TopicImageView imagesView;

    public VoteView voteView;
    public TicketThanksUserView thanksUserView;

    public FrameLayout likeBgLayout;
    public ConstraintLayout likeLayout;
    public LikeView likeView;
    public TextView likeNum;

    public TextView jumpBookView;
    public CommonRadiusMaskView maskView;
    public TextView createTime;
    /**
     * Pill background for the liked state, built once per instance with corner radius
     * R.dimen.dp_400 so updateLikeState can swap it in without rebuilding it on every bind.
     */
    public Drawable likeSelectedBg = ImageUtil.getShapeRoundBg(0, 0, ResourceUtil.getDimen(R.dimen.dp_400),
            ResourceUtil.getColor(R.color.BranColor_Other_OrangeB));
    public Drawable likeNormalBg = ImageUtil.getShapeRoundBg(0, 0, ResourceUtil.getDimen(R.dimen.dp_400),
            ResourceUtil.getColor(R.color.Bg_FloatContentCardLight));

    public TopicDetailsItemView(Context context) {
        this(context, null);
    }

    public TopicDetailsItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so initView runs exactly once per instance.
     */
    public TopicDetailsItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        this.setBackgroundResource(R.drawable.shape_bg_contentcard_bottom_radius_24);
        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflating with this as the attached root makes the layout's children direct children of
        // this FrameLayout, so the findViewById calls below must come after this line.
        LayoutInflater.from(getContext()).inflate(R.layout.view_posts_detail, this);
        jumpBookView = findViewById(R.id.tv_jump_book);
        maskView = findViewById(R.id.common_bg_radio);
        title = findViewById(R.id.postsinfo_title);
        userView = findViewById(R.id.view_topic_user);
        createTime = findViewById(R.id.postsinfo_createtime);
        bookInfoView = findViewById(R.id.topic_bookinfo_view);
        content = findViewById(R.id.postsinfo_content);
        talksLayout = findViewById(R.id.postsinfo_flow_talk);
        linksLayout = findViewById(R.id.post_info_links_layout);
        imagesLayout = findViewById(R.id.topic_info_images_container);
        imagesView = findViewById(R.id.topic_images_container);
        voteView=findViewById(R.id.view_vote);
        thanksUserView=findViewById(R.id.view_thank_user);
        likeLayout = findViewById(R.id.like_layout);
        likeNum = findViewById(R.id.like_num);
        likeBgLayout = findViewById(R.id.fl_bg_like);
        likeView = findViewById(R.id.like_lottle);
        maskView.initMask();
        // LinkMovementMethod lets clickable spans in the formatted content react to taps instead
        // of rendering as plain text.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        TextStyleUtil.applyNumberStyle(likeNum);
        likeView.setIconSize(
                ResourceUtil.getDimen(R.dimen.dp_30), ResourceUtil.getDimen(R.dimen.dp_10)
        );
        // The thanks-user row gets horizontal padding spacingLarge, vertical padding spacingSmall
        // and a rounded background with radius spacingSmall.
        thanksUserView.setPadding(Dimens.spacingLarge,Dimens.spacingSmall,Dimens.spacingLarge,Dimens.spacingSmall);
        Drawable bg = ImageUtil.getShapeRoundBg(
                0, 0, Dimens.spacingSmall, ResourceUtil.getColor(R.color.Bg_FloatContentCardLight));
        thanksUserView.setBackground(bg);
        voteView.setHighlightColor(ResourceUtil.getColor(R.color.BranColor_Main_Main));
    }

    /**
     * Applies one like state to three views together: liked uses Text_80 and likeSelectedBg, not
     * liked uses Text_40 and likeNormalBg.
     */
    private void updateLikeState(boolean like) {
        likeView.setLiked(like);
        likeNum.setTextColor(ResourceUtil.getColor(like ? R.color.Text_80 : R.color.Text_40));
        likeBgLayout.setBackground(like ? likeSelectedBg : likeNormalBg);
    }

    @SuppressLint("SetTextI18n")
    public void setData(TopicBean topic) {
        // TextUtils.isEmpty covers both null and "", so the title is hidden in either case. The
        // text is reset to "" so a title from an earlier bind does not stay behind.
        title.setVisibility(!TextUtils.isEmpty(topic.title) ? View.VISIBLE : View.GONE);
        title.setText(!TextUtils.isEmpty(topic.title) ? topic.title : "");
        // The publish line is a fixed prefix, the label in book-title brackets, the url, then two
        // spaces. The last space is the slot that the icon span below covers.
        if (topic.bookJumpBean != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("发布于").append("《").append(topic.bookJumpBean.label).append("》").append(topic.bookJumpBean.url).append("  ");
            SpannableStringBuilder sb = new SpannableStringBuilder(builder.toString());
            // mutate() gives this drawable its own state, so changes made to it do not spread to
            // other drawables from the same resource.
            Drawable drawable = ImageUtil.getVectorDrawable(R.drawable.ic_text_more, ResourceUtil.getColor(R.color.BranColor_Main_D)).mutate();
            drawable.setBounds(0, 0, Dimens.spacingLarge, Dimens.spacingLarge);
            // The span covers only the final character, sb.length()-1 to sb.length(), so the arrow
            // replaces the second trailing space. With label "AB" and an empty url, the text is
            // 3+1+2+1+0+2 = 9 chars and the span covers index 8 to 9.
            sb.setSpan(
                    new CenteredImageSpan(
                            drawable
                    ),
                    sb.length() - 1,
                    sb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            jumpBookView.setText(sb);
            jumpBookView.setVisibility(VISIBLE);
            // The click reads bookJumpBean from the topic captured in this bind and opens reading
            // at its jumpType and jumpSource.
            jumpBookView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View v) {
                    TopicBean.BookJumpBean jumpBean = topic.bookJumpBean;
                    RouteLauncher.openReadingAt(jumpBean.jumpType, jumpBean.jumpSource);
                }
            });
        } else {
            jumpBookView.setVisibility(GONE);
        }
        // Time line: formatted createTimeTs, a space, then the posts_publisher string.
        createTime.setText(NumberFormatUtil.formatTime(topic.createTimeTs) + " " + ResourceUtil.getString(R.string.posts_publisher));
        content.setText(ArrayUtil.formatContent(topic.originalContent, true));
        userView.bindTopic(topic);
        talksLayout.setLabels(topic.talks, 1);
        linksLayout.setLinks(topic.links);
        // Pill width is the measured width of the formatted count plus dp_80, floored at dp_103.
        // If the text measures w px, the width is max(w + dp_80, dp_103), so short counts keep the
        // minimum and long counts widen the pill. The measured string is the same one set as text
        // below, so the two agree.
        int width = (int) likeNum.getPaint().measureText(NumberFormatUtil.formatNumber(topic.likeNum));
        width += ResourceUtil.getDimen(R.dimen.dp_80);
        likeBgLayout.getLayoutParams().width = Math.max(width, ResourceUtil.getDimen(R.dimen.dp_103));
        likeNum.setText(NumberFormatUtil.formatNumber(topic.likeNum));
        updateLikeState(topic.mIsLike);
        // TextUtils.equals tolerates a null channel. "img_txt" shows TopicImageView, and every
        // other value shows ScaleUpImageLayout. Exactly one of the two is visible after this
        // block.
        if (TextUtils.equals(topic.channel,"img_txt")){
            imagesView.setImages(topic.imgs);
            imagesView.setVisibility(VISIBLE);
            imagesLayout.setVisibility(GONE);
        }else {
            imagesLayout.setImages(topic.imgs);
            imagesLayout.setVisibility(VISIBLE);
            imagesView.setVisibility(GONE);
        }
        // A "comment" channel with a non-null bookBean shows the book card with the topic's star
        // value and star tags.
        if (topic.channel.equals("comment") && topic.bookBean!=null){
            bookInfoView.bindBook(topic.bookBean,topic.star,false);
            bookInfoView.starTagView.setTags(topic.starTags);
            bookInfoView.setVisibility(VISIBLE);
        }else if (TextUtils.equals(topic.channel,"thank") || TextUtils.equals(topic.channel,"vote")) {
            if(topic.userInfo!=null&&topic.userInfo.size()>0){
                thanksUserView.setVisibility(VISIBLE);
                thanksUserView.setUsers(topic.userInfo);
            }else {
                if(topic.voteBean !=null) {
                    voteView.setData(topic.voteBean, null, true);
                    voteView.setVisibility(VISIBLE);
                }else {
                    voteView.setVisibility(GONE);
                    thanksUserView.setVisibility(GONE);
                }
            }
        }
    }
}
