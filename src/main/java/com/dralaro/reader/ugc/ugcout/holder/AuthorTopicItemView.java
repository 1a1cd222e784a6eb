/*
 * A compound list-item view that inflates item_author_topic and fills it from a TopicBean. The
 * constructors load colours and strings, then inflate the layout and look up its children.
 * bindTopic then sets the title and content with an optional channel tag and shows the label row.
 * It also shows at most one attachment panel inside layoutAuthorType, chosen by channel, and fills
 * the bottom bar and the user header. Last, it installs click handlers that open topic detail,
 * topic jump or talk detail, or hand likes to LikeHelper. One TextGradientSpan instance is shared:
 * applyChannelSpan overwrites its data on every bind.
 */
package com.dralaro.reader.ugc.ugcout.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dralaro.reader.R;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.reader.ugc.ui.weight.CommonTopicBookInfoView;
import com.dralaro.reader.ugc.ui.weight.TopicContentTextView;
import com.dralaro.reader.ugc.ui.weight.TopicUserView;
import com.dralaro.reader.widget.flowlayout.BKNLabelLayout;
import com.dralaro.reader.widget.view.LikeView;
import com.dralaro.reader.widget.view.TicketThanksUserView;
import com.dralaro.reader.widget.view.TopicImageView;
import com.dralaro.reader.widget.view.VoteView;
import com.dralaro.reader.widget.widget.BKNTextView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import listener.LabelClickListener;
import like.LikeHelper;
import res.Dimens;
import app.router.RouteLauncher;
import span.TextGradientSpan;
import link.LinkMovementHelper;

public class AuthorTopicItemView extends ConstraintLayout {
    public ViewGroup layoutContent;
    public TopicUserView userView;
    public BKNTextView titleView;
    public TopicContentTextView contentView;
    public ViewGroup layoutAuthorType;
    public VoteView voteView;
    public TicketThanksUserView thanksUserView;
    public TopicImageView imageView;
    public CommonTopicBookInfoView bookInfoView;
    public TopicBottomView bottomView;
    public BKNLabelLayout talksLayout;
    public View dividedLine;

    /**
     * The same span object is reconfigured on every bind instead of a new one being made each
     * time.
     */
    public TextGradientSpan channelSpan;
    public int mainColorLight, mainColorDark, blueColor, whiteTextColor;
    public String commentChannelName, discussionChannelName, chapterDiscussText, paragraphDiscussText;

    public AuthorTopicItemView(Context context) {
        this(context, null);
    }

    public AuthorTopicItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors funnel here, so resources and child views are always set up
     * exactly once per instance.
     */
    public AuthorTopicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
        initViews();
    }

    private void initResources() {
        channelSpan = new TextGradientSpan();
        mainColorLight = ResourceUtil.getColor(R.color.BranColor_Main_L2);
        mainColorDark = ResourceUtil.getColor(R.color.BranColor_Main_D);
        blueColor = ResourceUtil.getColor(R.color.BranColor_Other_BlueD);
        whiteTextColor = ResourceUtil.getColor(R.color.Text_FloatWhite);
        commentChannelName = ResourceUtil.getString(R.string.ugc_topic_channel_comment);
        discussionChannelName = ResourceUtil.getString(R.string.ugc_topic_channel_discussion);
        chapterDiscussText = ResourceUtil.getString(R.string.ugc_chapter_discuss);
        paragraphDiscussText = ResourceUtil.getString(R.string.ugc_paragraph_discuss);
    }

    private void initViews() {
        // The root fills the parent's width and wraps its content in height.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(R.layout.item_author_topic, this);
        layoutContent = findViewById(R.id.layout_content);
        userView = findViewById(R.id.view_topic_user);
        titleView = findViewById(R.id.tv_topic_title);
        contentView = findViewById(R.id.tv_topic_content);
        layoutAuthorType = findViewById(R.id.layout_author_type);
        // The vote, thanks and image views are looked up inside layoutAuthorType, the panel that
        // bindTopic shows or hides as a whole.
        voteView = layoutAuthorType.findViewById(R.id.view_vote);
        thanksUserView = layoutAuthorType.findViewById(R.id.view_thank_user);
        imageView = layoutAuthorType.findViewById(R.id.view_topic_image);
        bottomView = findViewById(R.id.view_topic_bottom);
        dividedLine = findViewById(R.id.view_divided_line);

        bookInfoView = findViewById(R.id.view_topic_book_info);
        talksLayout = findViewById(R.id.view_topic_talks);

        voteView.setHighlightColor(ResourceUtil.getColor(R.color.BranColor_Main_Main));
        // Installs LinkMovementHelper as the TextView movement method, which the TextView uses to
        // handle touches on spans in the content.
        contentView.setCollapsible(true);
        contentView.setMovementMethod(new LinkMovementHelper());

        // A shape background for the thanks list, built with Dimens.marginSmall and the light card
        // colour and padded by paddingSmall on the sides and marginSmall above and below.
        Drawable drawable = ImageUtil.getShapeRoundBg(0, 0, Dimens.marginSmall, ResourceUtil.getColor(R.color.Bg_FloatContentCardLight));
        thanksUserView.setBackground(drawable);
        thanksUserView.setPadding(Dimens.paddingSmall, Dimens.marginSmall, Dimens.paddingSmall, Dimens.marginSmall);
    }

    public View getDividedLine() {
        return dividedLine;
    }

    public ViewGroup getLayoutContent() {
        return layoutContent;
    }

    public void bindTopic(final TopicBean topic) {
        boolean hasTitle = !TextUtils.isEmpty(topic.title);
        // Worked out before the title check because the tag goes either into the title or in front
        // of the content.
        TextGradientSpan channelSpan = applyChannelSpan(topic.channel);
        if (!hasTitle) {
            titleView.setVisibility(GONE);
        } else {
            // The title always gets one leading space. For a known channel a second space is
            // inserted at 0 and the span covers index 0 to 1. For example, title "Hello" with
            // channel "comment" becomes "  Hello" with the tag on the first character; with an
            // unknown channel it stays " Hello" with no span.
            SpannableStringBuilder ssb = new SpannableStringBuilder(" " + topic.title);
            if (channelSpan != null) {
                ssb.insert(0, " ");
                ssb.setSpan(channelSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            titleView.setVisibility(VISIBLE);
            titleView.setText(ssb);
        }
        // Visibility depends on originalContent, while the text shown comes from contentSpan.
        if (TextUtils.isEmpty(topic.originalContent)) {
            contentView.setVisibility(GONE);
        } else {
            // The channel tag goes in front of the content only when there is no title; the last
            // argument is 2 with a title and 4 without.
            contentView.setVisibility(VISIBLE);
            // 无标题时频道标签显示在内容前
            contentView.setContent(topic.contentSpan, hasTitle ? null : channelSpan, hasTitle ? 2 : 4);
        }

        // A null or empty list hides the label row.
        if (topic.talks != null && topic.talks.size() > 0) {
            talksLayout.setLabels(topic.talks, 1);
            talksLayout.setVisibility(VISIBLE);
        } else {
            talksLayout.setVisibility(GONE);
        }

        // Hidden up front so it stays hidden in the branches that only hide layoutAuthorType.
        bookInfoView.setVisibility(GONE);
        // Dispatches on the channel: "comment" shows the book, "vote" the vote, "thank" the
        // thanked users, and anything else, null included, shows images. Each showing branch turns
        // on its own panel and hides the other three. When the data is missing, the whole
        // layoutAuthorType is hidden, and the child views keep their visibility from the previous
        // bind.
        if (TextUtils.equals(topic.channel, "comment")) {
            if (topic.bookBean != null) {
                bookInfoView.bindBook(topic.bookBean, topic.star, false);
                layoutAuthorType.setVisibility(VISIBLE);
                bookInfoView.setVisibility(VISIBLE);
                voteView.setVisibility(GONE);
                thanksUserView.setVisibility(GONE);
                imageView.setVisibility(GONE);
            } else {
                layoutAuthorType.setVisibility(GONE);
            }
        } else if (TextUtils.equals(topic.channel, "vote")) {
            if (topic.voteBean != null) {
                voteView.setData(topic.voteBean, null, true);
                voteView.setVisibility(VISIBLE);
                layoutAuthorType.setVisibility(VISIBLE);
                thanksUserView.setVisibility(GONE);
                imageView.setVisibility(GONE);
                bookInfoView.setVisibility(GONE);
            } else {
                layoutAuthorType.setVisibility(GONE);
            }
        } else if (TextUtils.equals(topic.channel, "thank")) {
            if (topic.userInfo != null && topic.userInfo.size() > 0) {
                thanksUserView.setUsers(topic.userInfo);
                layoutAuthorType.setVisibility(VISIBLE);
                thanksUserView.setVisibility(VISIBLE);
                imageView.setVisibility(GONE);
                voteView.setVisibility(GONE);
                bookInfoView.setVisibility(GONE);
            } else {
                layoutAuthorType.setVisibility(GONE);
            }
        } else {
            // Assumes imgs is not null; an empty list hides the panel.
            if (topic.imgs.size() > 0) {
                imageView.setImages(topic.imgs);
                imageView.setVisibility(VISIBLE);
                voteView.setVisibility(GONE);
                thanksUserView.setVisibility(GONE);
                bookInfoView.setVisibility(GONE);
                layoutAuthorType.setVisibility(VISIBLE);
            } else {
                layoutAuthorType.setVisibility(GONE);
            }
        }

        // Passes the time, reply count, like count and like state to the bottom bar.
        bottomView.setData(topic.createTimeTs, topic.replyNum, topic.likeNum, topic.mIsLike);
        userView.bindTopic(topic);

        // A tap on the whole item opens the topic detail; the content view gets the same handler
        // below.
        setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                trackEvent(topic.topicId);
            }
        });

        // Reply opens the topic jump route with the flag true; like hands the topic and both views
        // to LikeHelper.
        bottomView.setListener(new TopicBottomView.OnActionListener() {
            @Override
            public void onReplyClick() {
                RouteLauncher.openTopicJump(topic.topicId, true);
            }

            @Override
            public void onLikeClick(LikeView like, TextView likeNum) {
                LikeHelper.onLikeClick(topic, like, likeNum);
            }
        });

        contentView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                trackEvent(topic.topicId);
            }
        });

        // Reads topic.talks again at click time; position chooses the talk whose talkId is opened.
        talksLayout.setClickListener(new LabelClickListener() {
            @Override
            public void onLabelClick(View view, int position) {
                if (topic.talks != null && topic.talks.size() > 0) {
                    RouteLauncher.openTalkDetailResult(topic.talks.get(position).talkId);
                }

            }
        });
    }

    /**
     * Despite its name, it only opens the topic detail route for the given topic id.
     */
    private void trackEvent(String topic) {
        RouteLauncher.openTopicDetailResult(topic);
    }

    /**
     * Maps a channel to tag colours and a label: "comment" uses the light and dark main brand
     * colours, while "discussion", "chapter" and "paragraph" share blue on white text with their
     * own labels. Any other value returns null, so no tag is drawn.
     */
    private TextGradientSpan applyChannelSpan(String channel) {
        if ("comment".equals(channel)) {
            channelSpan.setData(mainColorLight, mainColorDark, commentChannelName);
            return channelSpan;
        } else if ("discussion".equals(channel)) {
            channelSpan.setData(blueColor, whiteTextColor, discussionChannelName);
            return channelSpan;
        } else if ("chapter".equals(channel)) {
            channelSpan.setData(blueColor, whiteTextColor, chapterDiscussText);
            return channelSpan;
        } else if("paragraph".equals(channel)) {
            channelSpan.setData(blueColor, whiteTextColor, paragraphDiscussText);
            return channelSpan;
        }
        return null;
    }
}
