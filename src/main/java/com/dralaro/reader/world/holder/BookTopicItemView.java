/*
 * Shows one user topic in a list: author avatar and nickname, an optional star rating, a title and
 * content that can carry a channel badge span, images, talk labels, and like and reply counts.
 * onConfigure must run first, because it inflates the layout into this view, caches colours and
 * strings, and looks up the child views that the other methods use. onUnbind then fills those
 * views from a TopicBean, calling bindContent first to pick the theme colour and bind the talks.
 * It also installs click listeners that capture that topic. hideChannelIcon, setShowChannelIcon
 * and setPresenter change how later binds and clicks behave.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import talk.TalkLabelItem;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.R;
import com.dralaro.reader.skin.weiget.SkinLinearLayout;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.reader.ugc.ui.weight.TalkLabelView;
import com.dralaro.reader.ugc.ui.weight.TopicContentTextView;
import com.dralaro.reader.user.ui.widget.StarView;
import com.dralaro.reader.widget.image.RoundImageView;
import com.dralaro.reader.widget.view.LikeView;
import com.dralaro.reader.widget.view.TopicImageView;
import com.dralaro.reader.widget.widget.BKNTextView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import app.drawable.NumberFormatUtil;

import image.ImageLoadCallback;
import image.ImageLoader;

import java.util.List;

import app.category.presenter.BookDetailPresenter;

import app.router.RouteLauncher;

import app.theme.ThemeParams;

import link.LinkMovementHelper;
import span.TextGradientSpan;

import topic.ArrayUtil;
import like.LikeHelper;

import res.Dimens;

import app.user.UserHelper;

public class BookTopicItemView extends SkinLinearLayout<TopicBean> {
    /**
     * Right padding in px that spaces talk labels apart; set in onConfigure and applied to each
     * TalkLabelView that bindTalks creates.
     */
    public int labelPadding;

    /**
     * When true, the channel badge goes in front of the title, or in front of the content when the
     * title is hidden.
     */
    public boolean showChannelIcon = true;

    public RoundImageView avatarView;

    public BKNTextView nickView;
    public StarView starView;
    public BKNTextView starDescView;

    public BKNTextView titleView;
    public TopicContentTextView contentView;
    public TopicImageView imageViews;
    public LinearLayout talkContainer;

    public ViewGroup replyLayout;
    public ViewGroup likeLayout;
    public BKNTextView replyNumView;
    public BKNTextView likeNumView;
    public LikeView likeView;

    public View weightView;

    /**
     * A single span that applyChannelSpan restyles on every bind; each bind places it in the title
     * or the content, never both.
     */
    public TextGradientSpan channelSpan;

    /**
     * Badge colours and labels are read once by initResources, so applyChannelSpan does no
     * resource lookups per bind.
     */
    public int commentColor;
    public int commentLinkColor;
    public int linkColor;
    public int linkTextColor;
    public String commentChannelText;
    public String discussionText;
    public String chapterText;
    public String paragraphText;
    /**
     * Set by hideChannelIcon and read only in onTopicClick; it has no effect on the badge
     * controlled by showChannelIcon.
     */
    public boolean channelIconHidden;

    public BookTopicItemView(@NonNull Context context) {
        super(context);
    }

    public BookTopicItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BookTopicItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * BookTopicViewHolder reads this for the view's top padding.
     */
    @Override
    public int getTopPadding() {
        return Dimens.itemSpacing;
    }

    @Override
    public int getBottomPadding() {
        return 0;
    }

    /**
     * The ThemeParams argument is not used here. Child lookups must come after the inflate into
     * this view, and initResources must run before the first bind because applyChannelSpan reads
     * the fields it fills.
     */
    @Override
    public void onConfigure(ThemeParams dynamicSkinHelper) {
        labelPadding = Dimens.itemSpacing;
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(R.layout.item_book_topic, this);
        initResources();
        avatarView = (RoundImageView) findViewById(R.id.iv_avatar);
        nickView = (BKNTextView) findViewById(R.id.tv_user_nick);
        starView = (StarView) findViewById(R.id.star_view);
        starDescView = (BKNTextView) findViewById(R.id.star_desc);
        titleView = (BKNTextView) findViewById(R.id.tv_topic_title);
        contentView = (TopicContentTextView) findViewById(R.id.tv_topic_content);
        imageViews = (TopicImageView) findViewById(R.id.topic_image_views);
        talkContainer = findViewById(R.id.talk_container);
        replyLayout = (ViewGroup) findViewById(R.id.layout_reply);
        likeLayout = (ViewGroup) findViewById(R.id.layout_like);
        replyNumView = (BKNTextView) findViewById(R.id.tv_topic_reply_num);
        likeNumView = (BKNTextView) findViewById(R.id.tv_topic_like_num);
        likeView = (LikeView) findViewById(R.id.lottie_like_view);
        weightView = (View) findViewById(R.id.view_weight);
        likeView.setIconSize(Dimens.pagePadding, Dimens.likeIconSize);
        // Taps on spans inside the content text are handled by LinkMovementHelper.
        contentView.setMovementMethod(new LinkMovementHelper());
    }

    /**
     * Fills every child from the topic and dereferences topic.profileBean, so that must be
     * non-null. bindContent runs first because it may rebuild topic.contentSpan in the theme
     * colour before setContent reads it.
     */
    @Override
    public void onUnbind(ThemeParams dynamicSkinHelper, TopicBean topic) {
        nickView.setText(UserHelper.buildDisplayName(topic.profileBean.nickName, topic.profileBean.nickTag));
        bindContent(topic, dynamicSkinHelper);
        if ("comment".equals(topic.channel)) {
            // A star value of 0 gives empty description text, yet the star view stays visible for
            // the comment channel.
            starDescView.setText(topic.star == 0 ? "" : ArrayUtil.getStarText(topic.star));
            starView.setStar(topic.star);
            starView.setVisibility(VISIBLE);
            starDescView.setVisibility(VISIBLE);
        } else {
            starDescView.setVisibility(GONE);
            starView.setVisibility(GONE);
        }
        boolean isTitleVisible = !TextUtils.isEmpty(topic.title);
        TextGradientSpan icon = applyChannelSpan(topic.channel);
        if (isTitleVisible) {
            titleView.setVisibility(VISIBLE);
            if (showChannelIcon) {
                // With badges enabled the title gets a leading space, and when a badge exists a
                // second space is inserted at index 0 with the span covering only that character.
                // For the title "A" the text becomes two spaces then "A", with the span on index 0
                // and the second space separating badge from title; with no badge only the single
                // leading space remains.
                SpannableStringBuilder builder = new SpannableStringBuilder(" " + topic.title);
                if (icon != null) {
                    builder.insert(0, " ");
                    builder.setSpan(icon, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                titleView.setText(builder);
            } else {
                titleView.setText(topic.title);
            }
        } else {
            titleView.setVisibility(GONE);
        }

        // Visibility depends on originalContent, but the text drawn is contentSpan, which
        // bindContent may have just rebuilt.
        if (!TextUtils.isEmpty(topic.originalContent)) {
            contentView.setVisibility(VISIBLE);
            // The badge moves to the content only when the title is hidden, and the content then
            // gets four lines instead of three.
            TextGradientSpan iconToUse = (showChannelIcon && !isTitleVisible) ? icon : null;
            int limitLines = isTitleVisible ? 3 : 4;
            contentView.setContent(topic.contentSpan, iconToUse, limitLines);
        } else {
            contentView.setVisibility(GONE);
        }
        if (topic.imgs != null && topic.imgs.size() > 0) {
            imageViews.setVisibility(VISIBLE);
            imageViews.setImages(topic.imgs);
        } else {
            imageViews.setVisibility(GONE);
        }
        likeNumView.setText(NumberFormatUtil.formatLikeNum(topic.likeNum));
        replyNumView.setText(NumberFormatUtil.formatReplyNum(topic.replyNum));
        likeView.setLiked(topic.mIsLike);

        // The requested size is the avatar's current measured size, which is 0 before the first
        // layout pass; on failure the avatar is left as it was.
        ImageLoader.loadBitmap(topic.profileBean.avatarUrl, new ImageLoadCallback() {

            @Override
            public void onSuccess(String url, @NonNull Bitmap resource) {
                avatarView.setImageBitmap(resource);
            }

            @Override
            public void onFail(String url, @Nullable Drawable drawable) {

            }
        }, avatarView.getWidth(), avatarView.getHeight(), ImageLoader.defaultOptions());

        // Listeners are replaced on every bind, so each one captures the topic now shown rather
        // than one from an earlier bind of this reused view.
        likeLayout.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                LikeHelper.toggleLike(topic, likeView, likeNumView);
            }
        });
        replyLayout.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openTopicJump(topic.topicId, true);
            }
        });
        avatarView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openUserHome(topic.userName);
            }
        });
        nickView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openUserHome(topic.userName);
            }
        });
        // Taps on the content and taps on the whole item both go to onTopicClick.
        contentView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                onTopicClick(topic.topicId);
            }
        });
        setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                onTopicClick(topic.topicId);
            }
        });
    }

    /**
     * Records the click only when the inherited presenter field holds a BookDetailPresenter, then
     * opens the topic detail in every case.
     */
    public void onTopicClick(String topicId) {
        if (presenter instanceof BookDetailPresenter) {
            ((BookDetailPresenter) presenter).recordBookClick(channelIconHidden ? "" : "", topicId, null);
        }
        RouteLauncher.openTopicDetailResult(topicId);
    }


    /**
     * The null check covers a call made before onConfigure has looked the view up.
     */
    public void showWeightView() {
        if (weightView != null) {
            weightView.setVisibility(VISIBLE);
        }
    }

    /**
     * Reuses the container's existing children before creating new ones, walking max(talks,
     * children) indices. With 2 talks and 3 children, children 0 and 1 are shown and rebound and
     * child 2 is hidden. With 3 talks and 1 child, child 0 is reused and labels 1 and 2 are
     * created and appended, because getChildAt returns null past the current end.
     */
    private void bindTalks(List<TalkLabelItem> talks, int textColor) {
        int talksCount = talks.size();
        int count = Math.max(talksCount, talkContainer.getChildCount());
        for (int i = 0; i < count; i++) {
            View talkLabelView = talkContainer.getChildAt(i);
            if (i >= talksCount) {
                if (talkLabelView != null) {
                    talkLabelView.setVisibility(View.GONE);
                    continue;
                }
                // 没得复用了
                break;
            }
            if (talkLabelView != null) {
                talkLabelView.setVisibility(View.VISIBLE);
            } else {
                // A new label gets the label background, right padding of labelPadding as the gap
                // to the next label, and zero start and end margins; the cast requires
                // labelContainer's parent to be a ConstraintLayout.
                talkLabelView = new TalkLabelView(getContext());
                ((TalkLabelView) talkLabelView).labelContainer.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_brancolor_mainl3_sel_6));
                talkLabelView.setPadding(0, 0, labelPadding, 0);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ((TalkLabelView) talkLabelView).labelContainer.getLayoutParams();
                params.setMarginStart(0);
                params.setMarginEnd(0);
                talkContainer.addView(talkLabelView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // Children that are not TalkLabelView are shown but left unbound.
            if (talkLabelView instanceof TalkLabelView) {
                ((TalkLabelView) talkLabelView).labelText.setText(talks.get(i).name);
                ((TalkLabelView) talkLabelView).labelText.setTextColor(textColor);

                // Copied into a local so that each listener keeps its own label's id.
                String talkId = talks.get(i).talkId;
                talkLabelView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                    @Override
                    public void onAvoidQuickClick(View v) {
                        RouteLauncher.openTalkDetailResult(talkId);
                    }
                });
            }
        }
    }

    public void hideChannelIcon() {
        channelIconHidden = true;
    }

    public void setShowChannelIcon(boolean show) {
        this.showChannelIcon = show;
    }

    public void setPresenter(FragmentPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * A null helper or a themeColor of 0 falls back to the default brand colour and leaves
     * item.contentSpan as it was. Otherwise the span is rebuilt from originalContent in the theme
     * colour and written back into the bean. The chosen colour also tints the talk labels and the
     * stars; talks are bound only for a non-empty list, and otherwise the container is hidden.
     */
    public void bindContent(TopicBean item, ThemeParams dynamicSkinHelper) {
        int color;
        if (dynamicSkinHelper == null || dynamicSkinHelper.themeColor == 0) {
            color = ResourceUtil.getColor(R.color.BranColor_Main_D);
        } else {
            color = dynamicSkinHelper.themeColor;
            item.contentSpan = ArrayUtil.buildContentSpan(item.originalContent, true, false, color, false);
        }

        if (item.talks != null && item.talks.size() > 0) {
            bindTalks(item.talks, color);
            talkContainer.setVisibility(VISIBLE);
        } else {
            talkContainer.setVisibility(GONE);
        }
        setStarColor(color);
    }

    private void setStarColor(int color) {
        starView.setColor(color);
    }

    /**
     * 初始化资源变量
     */
    private void initResources() {
        // Called once from onConfigure; the span created here is the single instance that
        // applyChannelSpan restyles.
        channelSpan = new TextGradientSpan();
        commentColor = ResourceUtil.getColor(R.color.BranColor_Main_L2);
        commentLinkColor = ResourceUtil.getColor(R.color.BranColor_Main_D);
        linkColor = ResourceUtil.getColor(R.color.BranColor_Other_BlueD);
        linkTextColor = ResourceUtil.getColor(R.color.Text_FloatWhite);
        commentChannelText = ResourceUtil.getString(R.string.ugc_topic_channel_comment);
        discussionText = ResourceUtil.getString(R.string.ugc_topic_channel_discussion);
        chapterText =ResourceUtil.getString(R.string.ugc_chapter_discuss);
        paragraphText =ResourceUtil.getString(R.string.ugc_paragraph_discuss);
    }

    /**
     * 设置标题频道图标
     */
    private TextGradientSpan applyChannelSpan(String channel) {
        // The comment channel uses its own colour pair, while discussion, chapter and paragraph
        // share the link colours and differ only in label text. Any other value, including null,
        // returns null, which means no badge.
        if ("comment".equals(channel)) {
            channelSpan.setStyle(commentColor, commentLinkColor, commentChannelText);
        } else if ("discussion".equals(channel)) {
            channelSpan.setStyle(linkColor, linkTextColor, discussionText);
        } else if ("chapter".equals(channel)) {
            channelSpan.setStyle(linkColor, linkTextColor, chapterText);
        } else if ("paragraph".equals(channel)) {
            channelSpan.setStyle(linkColor, linkTextColor, paragraphText);
        } else {
            return null;
        }
        return channelSpan;
    }

}
