/*
 * A card view that shows a post or reply on the detail screen. The constructor inflates the
 * layout, looks up each child once into public fields, and applies the fixed styling: padding, the
 * chapter block background, bottom-row constraints and avatar style. Callers then fill the card
 * with one of two binders. bindWithChapter sets fans info and the chapter title and reference,
 * while bindReply hides the chapter block. bindWithChapter never sets chapterLayout visible again,
 * so once bindReply has run on a view the chapter block stays gone.
 */
package com.dralaro.reader.ugc.ui.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.drawable.NumberFormatUtil;

import com.dralaro.reader.R;
import com.dralaro.reader.ugc.model.bean.ReplyBean;
import com.dralaro.reader.ugc.ui.weight.ScaleUpImageLayout;
import com.dralaro.reader.widget.view.CommonAvatarNameView;
import com.dralaro.reader.widget.view.CommonReplyView;
import com.dralaro.reader.widget.view.LikeView;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import res.Dimens;

/**
 * 帖子详情（帖子+评论）
 */
public class ReplyDetailsItemView extends ConstraintLayout {
    /**
     * Padding for both sides, taken from Dimens.cardPadding in the constructor.
     */
    public int paddingHorizontal;

    public CommonAvatarNameView avatarNameView;
    public TextView contentView;
    public ScaleUpImageLayout scaleUpImageLayout;
    public LinearLayout bottomLayout;
    public ConstraintLayout chapterLayout;
    public TextView chapterTitleView;
    public TextView chapterReferenceView;
    public TextView createTimeView;
    public TextView likeCountView;
    public LikeView likeView;
    public CommonReplyView replyView;
    /**
     * Radius of the chapter block's rounded background, taken from Dimens.cornerRadius.
     */
    public int cornerRadius;

    /**
     * All setup happens in the three-argument constructor this chain ends in.
     */
    public ReplyDetailsItemView(Context context) {
        this(context, null);
    }

    /**
     * Fills every section, including fans info and the chapter block. A null chapter bean gives an
     * empty title and reference, so no text from an earlier bind remains.
     */
    public void bindWithChapter(ReplyBean reply) {
        // avatar
        avatarNameView.setUserInfo(reply.avatar, reply.nick, reply.userName);
        // The first argument is 2 for the post's own author, otherwise 4 when type is 4, otherwise
        // -1. For example, a non-author with type 4 passes 4, and a non-author with type 1 passes
        // -1.
        avatarNameView.setFansInfo(reply.mIsSelfAuthor ? 2 : (reply.type == 4 ? 4 : -1),
                reply.mFansGrade, reply.mIsGold, reply.mIsSilver, reply.isBoyBook, true);

        // content
        contentView.setText(reply.content);

        // create time
        createTimeView.setText(NumberFormatUtil.formatTime(reply.createTimeTs));

        // reply count
        replyView.setReplyNum(reply.replyNum);

        // like count
        likeCountView.setText(NumberFormatUtil.formatCount(reply.likeNum));

        // images
        scaleUpImageLayout.setImages(reply.imgs);

        // like
        likeView.setLiked(reply.mIsLike);

        // chapter
        chapterTitleView.setText(reply.mChapterBean == null ? "" : reply.mChapterBean.mBookName + " · " + reply.mChapterBean.mChapterName);
        // equals is called on the literal, so a null channel does not throw and leaves the
        // reference line visible.
        chapterReferenceView.setVisibility("chapter".equals(reply.channel) ? GONE : VISIBLE);
        // A missing chapter bean and a null reference both end as an empty string.
        String reference = reply.mChapterBean != null ? reply.mChapterBean.mReference : null;
        chapterReferenceView.setText(reference != null ? reference : "");
    }

    /**
     * The reply variant sets no fans info and hides the whole chapter block.
     */
    public void bindReply(ReplyBean replyBean) {
        // avatar
        avatarNameView.setUserInfo(replyBean.avatar, replyBean.nick, replyBean.userName);

        // content
        contentView.setText(replyBean.content);

        // images
        scaleUpImageLayout.setImages(replyBean.imgs);

        // reply count
        replyView.setReplyNum(replyBean.replyNum);

        // create time
        createTimeView.setText(NumberFormatUtil.formatTime(replyBean.createTimeTs));

        // like count
        likeCountView.setText(NumberFormatUtil.formatCount(replyBean.likeNum));
        // chapter
        chapterLayout.setVisibility(GONE);

        // like
        likeView.setLiked(replyBean.mIsLike);
    }

    public ReplyDetailsItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: inflate first so findViewById finds the children, then look them up
     * before the styling below uses them.
     */
    public ReplyDetailsItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paddingHorizontal = Dimens.cardPadding;
        cornerRadius = Dimens.cornerRadius;
        setPadding(paddingHorizontal, 0, paddingHorizontal, 0);

        // A runtime id is needed because the bottom row's startToStart constraint below refers to
        // this card by getId().
        setId(View.generateViewId());
        setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard));
        // Inflating with this view as the parent attaches the children directly to this
        // ConstraintLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.item_relpy_details, this);

        scaleUpImageLayout = findViewById(R.id.layout_scale_up_image);
        contentView = findViewById(R.id.tv_reply_content);
        avatarNameView = findViewById(R.id.common_avatar_name);
        bottomLayout = findViewById(R.id.merge_common_bottom_layout);
        createTimeView = findViewById(R.id.common_createtime);
        likeCountView = findViewById(R.id.common_like_count);
        chapterLayout = findViewById(R.id.chapter_layout);
        chapterReferenceView = findViewById(R.id.chapter_reference);
        chapterTitleView = findViewById(R.id.chapter_title);
        likeView = findViewById(R.id.lottie_like);
        replyView = findViewById(R.id.common_reply_layout);

        // chapter 背景
        Drawable chapterLayoutBackground = ImageUtil.getShapeRoundBg(ResourceUtil.getDimen(R.dimen.dp_0_5),
                ResourceUtil.getColor(R.color.DividedLine),
                cornerRadius,
                ResourceUtil.getColor(R.color.Bg_FloatContentCard));
        // The background is built from the 0.5dp dimension, the divider color, cornerRadius and
        // the floating-card color.
        chapterLayout.setBackground(chapterLayoutBackground);

        // bottomLayout 外边距
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = ResourceUtil.getDimen(R.dimen.dp_8);
        params.topToBottom = R.id.frame_layout;
        params.startToStart = getId();
        bottomLayout.setLayoutParams(params);


        // 特殊处理
        avatarNameView.initHeaderStyle();
        avatarNameView.setRightIconsVisible(true, false);
        avatarNameView.initAvatarStyle();
        // Attached images are laid out in three columns.
        scaleUpImageLayout.setColumnCount(3);
    }
}
