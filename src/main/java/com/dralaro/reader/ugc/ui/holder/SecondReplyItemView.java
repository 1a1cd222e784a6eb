/*
 * Shows one second-level reply inside a grouped comment card. The constructor inflates the item
 * layout, stores its child views in public fields, and attaches click handlers that forward to an
 * ItemActionListener supplied later through setListener. bindReply and bindReplyDefault copy a
 * SecondReplyBean into those views and pick the card shape, separator and "load more" row from
 * whether the reply is first, last, both or neither in its group. bindReply builds its rounded
 * backgrounds lazily from bgColor and caches them; applyNightSkin changes bgColor and clears that
 * cache, so night colors only reach the card background on the next bindReply.
 */
package com.dralaro.reader.ugc.ui.holder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dralaro.reader.R;
import com.dralaro.reader.read.model.bean.SimpleReadSkinInfo;
import com.dralaro.reader.ugc.model.bean.SecondReplyBean;
import com.dralaro.reader.widget.view.CommonAvatarNameView;
import com.dralaro.reader.widget.view.CommonDividedLine;
import com.dralaro.reader.widget.view.CommonReplyView;
import com.dralaro.reader.widget.view.LikeView;
import com.dralaro.reader.widget.view.TopicImageView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import app.user.UserHelper;

import app.drawable.NumberFormatUtil;
import app.drawable.DrawableUtil;

import promotion.PromotionHelper;

import res.Dimens;

/**
 * 评论二级评论
 */
public class SecondReplyItemView extends ConstraintLayout {

    /**
     * Callbacks for taps on this item: onLikeClick is fired from both the like icon and the like
     * count, onReplyClick from both the reply button and the item body, and onUserClick receives
     * true for the replied-to user's name and false for the author's avatar/name.
     */
    public interface ItemActionListener {

        void onLoadMoreClick();

        void onReplyClick();

        void onLikeClick();

        void onUserClick(boolean isParent);
    }

    /**
     * Bottom padding that bindReplyDefault applies to single or last items; SecondReplyViewHolder
     * applies it to the last list item.
     */
    public int paddingBottom = Dimens.PADDING_BOTTOM;

    /**
     * Larger bottom padding that SecondReplyViewHolder applies to the reply marked as current,
     * overriding any other bottom padding.
     */
    public int highlightPaddingBottom = Dimens.PADDING_BOTTOM_HIGHLIGHT;

    /**
     * Cached card drawable for a reply that is both first and last, built on first need with both
     * corner flags set; applyNightSkin resets it to null so it is rebuilt from the new bgColor.
     */
    public Drawable fullBackground;

    public Drawable topBackground;

    public Drawable bottomBackground;

    /**
     * Card fill color: set to the day color in initView and to the night color in applyNightSkin;
     * used to build the cached drawables and as the flat fill for middle items in bindReply.
     */
    public int bgColor;

    /**
     * Stays null until setListener; every click handler checks it, so taps before a listener is
     * set do nothing.
     */
    public ItemActionListener listener;


    public ConstraintLayout rootLayout;

    public CommonAvatarNameView avatarNameView;

    //顶部留白
    public View placeMarginView;

    public LinearLayout parentLayout;

    public TextView parentNameView;

    //评论内容
    public TextView contentView;

    public TopicImageView imagesView;

    public LinearLayout bottomLayout;

    //评论时间
    public TextView createTimeView;

    public LikeView likeView;

    //点赞数
    public TextView likeCountView;

    //回复数
    public CommonReplyView replyView;

    //加载更多
    public FrameLayout loadMoreLayout;

    //分割线
    public CommonDividedLine dividedLine;

    public SecondReplyItemView(Context context) {
        this(context, null);
    }

    public SecondReplyItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run before bindClickListeners because the handlers are attached to views found
     * during inflation.
     */
    public SecondReplyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        bindClickListeners();
    }

    private void initView() {
        bgColor = ResourceUtil.getColor(R.color.Bg_FloatContentCardLight);
        setLayoutParams(new MarginLayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT));

        // A generated id is needed because bottomLayout's constraint below uses startToStart =
        // getId(); without it the constraint would point at View.NO_ID.
        setId(View.generateViewId());

        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls below search them.
        LayoutInflater.from(getContext())
                .inflate(R.layout.item_reply_second, this);
        placeMarginView = findViewById(R.id.v_place_margin);
        rootLayout = findViewById(R.id.second_root);
        avatarNameView = findViewById(R.id.second_avatar_name);
        parentLayout = findViewById(R.id.second_parent_layout);
        parentNameView = findViewById(R.id.second_parent_name);
        contentView = findViewById(R.id.second_content);
        imagesView = findViewById(R.id.view_second_reply_images);
        bottomLayout = findViewById(R.id.merge_common_bottom_layout);
        createTimeView = findViewById(R.id.common_createtime);
        likeView = findViewById(R.id.lottie_like);
        likeCountView = findViewById(R.id.common_like_count);
        replyView = findViewById(R.id.common_reply_layout);
        loadMoreLayout = findViewById(R.id.second_loadmore);
        dividedLine = findViewById(R.id.second_divid_line);

        // Top padding separates the image strip from the reply text above it.
        imagesView.setPadding(0, ResourceUtil.getDimen(R.dimen.dp_15), 0, 0);

        // Replacing the layout params discards any constraints bottomLayout had in the XML; it is
        // re-anchored below the image strip, aligned to this view's start, with a top margin.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topToBottom = R.id.view_second_reply_images;
        params.startToStart = getId();
        params.topMargin = ResourceUtil.getDimen(R.dimen.dp_14);
        bottomLayout.setLayoutParams(params);

        // Paints the inner card in the day color; the bind methods later replace this with a
        // position-dependent background.
        rootLayout.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_FloatContentCardLight));
        avatarNameView.initAvatarStyle();
        avatarNameView.initNameStyle();
    }

    private void bindClickListeners() {
        // 点击查看更多评论
        loadMoreLayout.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (listener != null) {
                    listener.onLoadMoreClick();
                }
            }
        });

        replyView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (listener != null) {
                    listener.onReplyClick();
                }
            }
        });

        // The like count and the like icon share the same callback, so a tap on either has the
        // same effect.
        likeCountView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (listener != null) {
                    listener.onLikeClick();
                }
            }
        });

        likeView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (listener != null) {
                    listener.onLikeClick();
                }
            }
        });

        avatarNameView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (listener != null) {
                    listener.onUserClick(false);
                }
            }
        });

        parentNameView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (listener != null) {
                    listener.onUserClick(true);
                }
            }
        });

        // Taps on the item body that no child handler consumes are treated as a reply request.
        setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (listener != null) {
                    listener.onReplyClick();
                }
            }
        });
    }

    /**
     * 绑定二级评论数据
     */
    public void bindReply(SecondReplyBean bean, boolean simple) {
        contentView.setText(bean.mChildReplyBean.content);

        // The image strip is shown only for a non-null, non-empty list; otherwise it is GONE so it
        // takes no space.
        if (bean.mChildReplyBean.imgs != null && bean.mChildReplyBean.imgs.size() > 0) {
            imagesView.setImages(bean.mChildReplyBean.imgs);
            imagesView.setVisibility(View.VISIBLE);
        } else {
            imagesView.setVisibility(View.GONE);
        }

        createTimeView.setText(NumberFormatUtil.formatTime(bean.mChildReplyBean.createTimeTs));
        replyView.setReplyNum(bean.mChildReplyBean.replyNum);
        likeCountView.setText(NumberFormatUtil.formatCount(bean.mChildReplyBean.likeNum));
        likeView.setLiked(bean.mChildReplyBean.mIsLike);

        // Becomes true only when the replied-to row is actually shown, i.e. the level is deep
        // enough and mFaterReplyBean is non-null; passed as the last argument to setNameStyle.
        boolean isShowNick = false;
        // 章节评论层级不超过1、书评评论层级不超过2时，不显示被回复人
        if (bean.isChapterReply) {
            // Example: a chapter reply at level 2 with a parent bean shows the parent's display
            // name; at level 1 the row is hidden. Book replies need level 3 or more.
            if (bean.mChildReplyBean.level <= 1) {
                parentLayout.setVisibility(View.GONE);
            } else {
                // With a null parent bean the text is cleared and the row hidden, so no stale name
                // from a recycled view remains.
                parentNameView.setText(bean.mFaterReplyBean != null ? UserHelper.buildDisplayName(bean.mFaterReplyBean.userName, bean.mFaterReplyBean.nick) : "");
                parentLayout.setVisibility(bean.mFaterReplyBean != null ? View.VISIBLE : View.GONE);
                isShowNick = bean.mFaterReplyBean != null;
            }
        } else {
            if (bean.mChildReplyBean.level <= 2) {
                parentLayout.setVisibility(View.GONE);
            } else {
                parentNameView.setText(bean.mFaterReplyBean != null ? UserHelper.buildDisplayName(bean.mFaterReplyBean.userName, bean.mFaterReplyBean.nick) : "");
                parentLayout.setVisibility(bean.mFaterReplyBean != null ? View.VISIBLE : View.GONE);
                isShowNick = bean.mFaterReplyBean != null;
            }
        }

        // Both modes pass the same badge code (2 for the book's own author, else 4 when type is 4,
        // else -1). Simple mode skips setLandlord and highlights the name for a positive fan
        // grade, self-author or type 4; full mode sets landlord and highlights for a positive fan
        // grade or type 2.
        if (simple) {
            avatarNameView.setBadge(bean.mChildReplyBean.mIsSelfAuthor ? 2 : bean.mChildReplyBean.type == 4 ? 4 : -1, bean.mChildReplyBean.mFansGrade, bean.mChildReplyBean.mIsGold, bean.mChildReplyBean.mIsSilver, bean.mChildReplyBean.isBoyBook, true);
            avatarNameView.setNameStyle(PromotionHelper.isPositive(bean.mChildReplyBean.mFansGrade) || bean.mChildReplyBean.mIsSelfAuthor || bean.mChildReplyBean.type == 4, false, isShowNick);
        } else {
            avatarNameView.setBadge(bean.mChildReplyBean.mIsSelfAuthor ? 2 : bean.mChildReplyBean.type == 4 ? 4 : -1, bean.mChildReplyBean.mFansGrade, bean.mChildReplyBean.mIsGold, bean.mChildReplyBean.mIsSilver, bean.mChildReplyBean.isBoyBook, true);
            avatarNameView.setLandlord(bean.mChildReplyBean.mIsLandlord);
            avatarNameView.setNameStyle(PromotionHelper.isPositive(bean.mChildReplyBean.mFansGrade) || bean.mChildReplyBean.type == 2, bean.mChildReplyBean.mIsLandlord, isShowNick);
        }
        // User info is set after badge and name style for both modes.
        avatarNameView.setUserInfo(bean.mChildReplyBean.avatar, bean.mChildReplyBean.nick, bean.mChildReplyBean.userName);

        // Card shape follows the reply's place in its group: only item, first, last, or middle.
        if (bean.isFirstItemIndex && bean.isEndItemIndex) {
            // Built only on first use and reused on later binds until applyNightSkin clears it.
            if (fullBackground == null) {
                fullBackground = DrawableUtil.createRoundDrawable(bgColor, Dimens.RADIUS, true, true);
            }

            rootLayout.setBackground(fullBackground);
            placeMarginView.setVisibility(VISIBLE);
            // isShowAllMore is only consulted for a single-item group; when false the divider is
            // INVISIBLE, so its space is kept while load-more is removed.
            if (bean.isShowAllMore) {
                loadMoreLayout.setVisibility(VISIBLE);
                dividedLine.setVisibility(VISIBLE);
            } else {
                loadMoreLayout.setVisibility(GONE);
                dividedLine.setVisibility(INVISIBLE);
            }

        } else if (bean.isFirstItemIndex) {
            // The first of several items has no top spacer, a top-rounded card, and a visible
            // divider to the next item.
            placeMarginView.setVisibility(GONE);
            if (topBackground == null) {
                topBackground = DrawableUtil.createRoundDrawable(bgColor, Dimens.RADIUS, true, false);
            }
            rootLayout.setBackground(topBackground);

            loadMoreLayout.setVisibility(GONE);
            dividedLine.setVisibility(VISIBLE);

        } else if (bean.isEndItemIndex) {
            // This padding reset is overwritten when bound through SecondReplyViewHolder, which
            // sets padding after calling bindReply.
            setPadding(0, 0, 0, 0);
            if (bottomBackground == null) {
                bottomBackground = DrawableUtil.createRoundDrawable(bgColor, Dimens.RADIUS, false, true);
            }
            rootLayout.setBackground(bottomBackground);
            //有插入的置顶回复时，隐藏加载更多和分割线
            if (TextUtils.isEmpty(bean.mChildReplyBean.mInsertTopReplyId)) {
                loadMoreLayout.setVisibility(VISIBLE);
                dividedLine.setVisibility(VISIBLE);
            } else {
                loadMoreLayout.setVisibility(GONE);
                dividedLine.setVisibility(GONE);
            }

            placeMarginView.setVisibility(VISIBLE);
        } else {
            // Middle items get a flat fill with no rounded corners, no spacer and no load-more
            // row.
            rootLayout.setBackgroundColor(bgColor);
            loadMoreLayout.setVisibility(GONE);
            dividedLine.setVisibility(VISIBLE);
            placeMarginView.setVisibility(GONE);
        }
    }

    /**
     * 绑定二级评论数据
     */
    public void bindReplyDefault(SecondReplyBean bean) {

        // Unlike bindReply, this variant has no simple mode, sets the outer background and padding
        // itself, takes card backgrounds from drawable resources instead of the cache, and never
        // changes loadMoreLayout or placeMarginView.
        avatarNameView.setUserInfo(bean.mChildReplyBean.avatar, bean.mChildReplyBean.nick, bean.mChildReplyBean.userName);
        contentView.setText(bean.mChildReplyBean.content);

        if (bean.mChildReplyBean.imgs != null && bean.mChildReplyBean.imgs.size() > 0) {
            imagesView.setImages(bean.mChildReplyBean.imgs);
            imagesView.setVisibility(View.VISIBLE);
        } else {
            imagesView.setVisibility(View.GONE);
        }

        createTimeView.setText(NumberFormatUtil.formatTime(bean.mChildReplyBean.createTimeTs));
        replyView.setReplyNum(bean.mChildReplyBean.replyNum);
        likeCountView.setText(NumberFormatUtil.formatCount(bean.mChildReplyBean.likeNum));
        likeView.setLiked(bean.mChildReplyBean.mIsLike);
        boolean isShowNick = false;
        // 章节评论层级不超过1、书评评论层级不超过2时，不显示被回复人
        if (bean.isChapterReply) {
            if (bean.mChildReplyBean.level <= 1) {
                parentLayout.setVisibility(View.GONE);
            } else {
                parentNameView.setText(bean.mFaterReplyBean != null ? UserHelper.buildDisplayName(bean.mFaterReplyBean.userName, bean.mFaterReplyBean.nick) : "");
                parentLayout.setVisibility(bean.mFaterReplyBean != null ? View.VISIBLE : View.GONE);
                isShowNick = bean.mFaterReplyBean != null;
            }
            // Chapter replies map the badge the same way bindReply does: 2 for self-author, 4 for
            // type 4, else -1.
            avatarNameView.setBadge(bean.mChildReplyBean.mIsSelfAuthor ? 2 : bean.mChildReplyBean.type == 4 ? 4 : -1, bean.mChildReplyBean.mFansGrade, bean.mChildReplyBean.mIsGold, bean.mChildReplyBean.mIsSilver, bean.mChildReplyBean.isBoyBook, true);
        } else {
            if (bean.mChildReplyBean.level <= 2) {
                parentLayout.setVisibility(View.GONE);
            } else {
                parentNameView.setText(bean.mFaterReplyBean != null ? UserHelper.buildDisplayName(bean.mFaterReplyBean.userName, bean.mFaterReplyBean.nick) : "");
                parentLayout.setVisibility(bean.mFaterReplyBean != null ? View.VISIBLE : View.GONE);
                isShowNick = bean.mFaterReplyBean != null;
            }
            // Book replies pass the raw type as the badge code rather than the mapped value.
            avatarNameView.setBadge(bean.mChildReplyBean.type, bean.mChildReplyBean.mFansGrade, bean.mChildReplyBean.mIsGold, bean.mChildReplyBean.mIsSilver, bean.mChildReplyBean.isBoyBook, true);
        }

        // Landlord marking is set only for book replies, while setNameStyle below still receives
        // mIsLandlord for both kinds.
        if (!bean.isChapterReply) {
            avatarNameView.setLandlord(bean.mChildReplyBean.mIsLandlord);
        }
        avatarNameView.setNameStyle(PromotionHelper.isPositive(bean.mChildReplyBean.mFansGrade) || bean.mChildReplyBean.type == 2, bean.mChildReplyBean.mIsLandlord, isShowNick);


        // Single and last items get the outer content-card color with paddingBottom below the
        // card; first and middle items clear the bottom padding.
        if (bean.isFirstItemIndex && bean.isEndItemIndex) {
            setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard));
            setPadding(0, 0, 0, paddingBottom);
            rootLayout.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_float_content_card_light_6));
            dividedLine.setVisibility(View.INVISIBLE);
        } else if (bean.isFirstItemIndex) {
            rootLayout.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_float_content_card_light_top_6));
            dividedLine.setVisibility(View.VISIBLE);
            setPadding(0, 0, 0, 0);
        } else if (bean.isEndItemIndex) {
            rootLayout.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_float_content_card_light_bottom_6));
            dividedLine.setVisibility(View.INVISIBLE);
            setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard));
            setPadding(0, 0, 0, paddingBottom);
        } else {
            rootLayout.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_FloatContentCardLight));
            dividedLine.setVisibility(View.VISIBLE);
            setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Handlers read this field when the tap happens, so swapping the listener needs no rebinding
     * of click handlers.
     */
    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Clearing the cached drawables makes the next bindReply rebuild them in the night color; the
     * background already on rootLayout is left as is until then.
     */
    public void applyNightSkin() {
        bgColor = ResourceUtil.getColor(R.color.Bg_FloatContentCardLight_night);
        this.fullBackground = null;
        this.topBackground = null;
        this.bottomBackground = null;

        int textColor80 = ResourceUtil.getColor(R.color.Reading_Text_80_night);
        int textColor40 = ResourceUtil.getColor(R.color.Reading_Text_40_night);
        int textColor16 = ResourceUtil.getColor(R.color.Reading_Text_16_night);
        int parentNameColor = ResourceUtil.getColor(R.color.UserName_night);
        int brandColor = ResourceUtil.getColor(R.color.BranColor_Main_D_night);

        avatarNameView.setNightMode();
        // This label is not kept in a field, so it is looked up on each call.
        TextView tvCommentTo = findViewById(R.id.tv_comment_to);
        tvCommentTo.setTextColor(textColor40);
        parentNameView.setTextColor(parentNameColor);
        contentView.setTextColor(textColor80);
        imagesView.setNightMode(true);
        createTimeView.setTextColor(textColor16);
        likeView.setNightMode();
        likeCountView.setTextColor(textColor40);
        replyView.setNightMode();

        TextView seeMore = findViewById(R.id.second_see_more);
        seeMore.setTextColor(brandColor);
        ImageView downArrow = findViewById(R.id.second_down_arrow);
        // SRC_IN keeps the arrow's shape and replaces its color with the brand color.
        downArrow.setColorFilter(brandColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * A null skin leaves everything unchanged; otherwise only the "see more" text and arrow are
     * recolored.
     */
    public void applySkin(SimpleReadSkinInfo skin) {
        if (skin != null) {
            int brandColor = skin.colorBranColorMainD;
            TextView seeMore = findViewById(R.id.second_see_more);
            seeMore.setTextColor(brandColor);
            ImageView downArrow = findViewById(R.id.second_down_arrow);
            downArrow.setColorFilter(brandColor, PorterDuff.Mode.SRC_IN);
        }
    }

}
