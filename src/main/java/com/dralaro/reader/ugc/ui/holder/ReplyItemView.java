/*
 * A first-level comment row. The constructor inflates the layout, caches the children into fields,
 * and attaches click listeners that forward to a ReplyItemListener. setListener must be called
 * before any click, because the handlers call the listener directly. bind fills the row from a
 * ReplyBean and picks the header style from isQrcode. It also picks the floor-reply footer state:
 * open, open with a load error, or collapsed with a reply count. showLoading and
 * showLoadMoreButton switch the footer between spinner and label. applyNightTheme and applySkin
 * recolor the views and store the colors that later bind calls reuse.
 */
package com.dralaro.reader.ugc.ui.holder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.drawable.DrawableUtil;
import app.drawable.NumberFormatUtil;
import app.router.ToastUtil;

import com.dralaro.reader.R;
import com.dralaro.reader.read.model.bean.SimpleReadSkinInfo;
import com.dralaro.reader.ugc.model.bean.ReplyBean;
import com.dralaro.reader.ugc.ui.weight.TopicContentChapterTextView;
import com.dralaro.reader.widget.view.CommonAvatarNameView;
import com.dralaro.reader.widget.view.CommonReplyView;
import com.dralaro.reader.widget.view.LikeView;
import com.dralaro.reader.widget.view.LoadingView;
import com.dralaro.reader.widget.view.TopicImageView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.ResourceUtil;

import promotion.PromotionHelper;

import res.Dimens;

/**
 * 一级评论
 */
public class ReplyItemView extends LinearLayout {

    public int ownMargin;
    /**
     * Bottom margin of the footer in the collapsed state; the open state without error sets it to
     * 0.
     */
    public int bottomMargin;
    public int horizontalPadding;

    /**
     * Create-time text color; applyNightTheme replaces it and applies it.
     */
    public int createTimeColor;
    /**
     * Color of the load-more error text. applyNightTheme replaces it, so later error binds use the
     * night color.
     */
    public int textColorSecondary;
    /**
     * Color of the collapsed "see replies" label. bind restores it after the error branch has
     * changed the label color. It starts as the inflated label's XML color and is overwritten by
     * applyNightTheme and applySkin.
     */
    private int brandTextColor;

    /**
     * Null until setListener is called. Each click handler dereferences it without a check, so a
     * click before then throws NullPointerException.
     */
    public ReplyItemListener listener;

    public CommonAvatarNameView avatarNameView;

    public TopicContentChapterTextView contentView;
    public TopicImageView imagesView;

    public View divideLine;
    public ViewGroup secondReplyLayout;

    // 底部
    public LikeView likeView;
    public TextView likeCountView;
    public TextView createTimeView;
    public CommonReplyView replyView;
    public FrameLayout loadMoreLayout;

    // 楼层回复列表
    public TextView sizeView;
    public ImageView downArrowView;
    public LoadingView loadingView;

    public ReplyItemView(Context context) {
        this(context, null);
    }

    public ReplyItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run first, because bindClickListeners attaches listeners to the fields it
     * fills.
     */
    public ReplyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        bindClickListeners();
    }

    private void initViews() {
        int contentMargin = ResourceUtil.getDimen(R.dimen.dp_15);
        int bottomLayoutMarginTop = ResourceUtil.getDimen(R.dimen.dp_13);
        ownMargin = Dimens.itemMargin;
        bottomMargin = Dimens.bottomMargin;
        horizontalPadding = Dimens.horizontalPadding;
        createTimeColor = Dimens.textColorTertiary;
        textColorSecondary = Dimens.textColorSecondary;

        // ItemView param
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Gives this view an id so the bottom row's startToStart constraint below can refer to it.
        setId(View.generateViewId());
        // view
        LayoutInflater.from(getContext()).inflate(R.layout.item_reply_first, this);
        setPadding(horizontalPadding, 0, horizontalPadding, 0);
        secondReplyLayout = findViewById(R.id.comment_second_layout);
        avatarNameView = findViewById(R.id.comment_avatar_name);
        contentView = findViewById(R.id.comment_content);
        imagesView = findViewById(R.id.view_images);
        divideLine = findViewById(R.id.comment_divide_line);

        // merge_common_bottom_layout
        LinearLayout bottomLayout = findViewById(R.id.merge_common_bottom_layout);
        createTimeView = findViewById(R.id.common_createtime);
        likeView = findViewById(R.id.lottie_like);
        likeCountView = findViewById(R.id.common_like_count);
        replyView = findViewById(R.id.common_reply_layout);

        // loadMoreLayout
        loadMoreLayout = findViewById(R.id.comment_second_loadmore);
        sizeView = findViewById(R.id.comment_second_size);
        // Captured right after lookup, before any bind or theme call changes the label color.
        brandTextColor = sizeView.getCurrentTextColor();
        downArrowView = findViewById(R.id.comment_second_down_arrow);
        loadingView = findViewById(R.id.loading);
        // The spinner starts hidden; only showLoading reveals it.
        loadingView.setVisibility(GONE);

        // content
        imagesView.setPadding(0, contentMargin, 0, 0);

        // bottomLayout 外边距
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topToBottom = R.id.view_images;
        params.startToStart = getId();
        params.topMargin = bottomLayoutMarginTop;
        bottomLayout.setLayoutParams(params);

        // 特殊处理
        avatarNameView.initHeaderStyle();
        avatarNameView.initAvatarStyle();
    }

    public void bind(final ReplyBean reply, boolean isQrcode, boolean isFromSecondFloor) {
        avatarNameView.setUserInfo(reply.avatar, reply.nick, reply.userName);
        // Passes -1 as the attitude label when there is no chapter bean.
        contentView.setContent(reply.content, reply.mChapterBean != null ? reply.mChapterBean.mAttitudeLabel : -1);
        likeView.setLiked(reply.mIsLike);
        likeCountView.setText(NumberFormatUtil.formatCount(reply.likeNum));
        replyView.setReplyNum(reply.replyNum);
        createTimeView.setText(NumberFormatUtil.formatTime(reply.createTimeTs));

        // The footer's params are cast to LinearLayout.LayoutParams, which requires its parent to
        // be a LinearLayout. The params are mutated in place by the branches below.
        LinearLayout.LayoutParams loadMoreLayoutParams = (LinearLayout.LayoutParams) loadMoreLayout.getLayoutParams();
        // In the qrcode style the header shows fans info and a reward label; otherwise it shows
        // user type, landlord flag and topic tags.
        if (isQrcode) {
            avatarNameView.setFansInfo(
                    reply.mIsSelfAuthor ? 2 : (reply.type == 4 ? 4 : -1),
                    reply.mFansGrade, reply.mIsGold, reply.mIsSilver, reply.isBoyBook, true);
            // Shown when PromotionHelper rates the fans grade positive, the author is the post's
            // own author, or type is 4. The suffix is "段" when the chapter has a reward and
            // mParagraphId > 0, "章" when it has a reward and mParagraphId <= 0, and empty
            // otherwise. For example, mExistReward true with mParagraphId 0 gives "章".
            avatarNameView.setRewardLabel(PromotionHelper.isPositive(reply.mFansGrade) || reply.mIsSelfAuthor || reply.type == 4,
                    false, false,
                    reply.mChapterBean != null && reply.mChapterBean.mExistReward ? (reply.mChapterBean.mParagraphId > 0 ? "段" : "章") : "");
        } else {
            avatarNameView.setUserType(reply.type);
            avatarNameView.setLandlord(reply.mIsLandlord);
            avatarNameView.setTopicTags(reply.type == 2, reply.mIsLandlord, false);
        }

        // 图片内容
        if (reply.imgs != null && reply.imgs.size() > 0) {
            imagesView.setImages(reply.imgs);
            imagesView.setVisibility(VISIBLE);
        } else {
            imagesView.setVisibility(GONE);
        }

        // 楼层回复列表
        if (reply.mIsOpenState) {
            // In the error state, the label is centered text in the secondary color with the arrow
            // hidden. The bottom margin keeps whatever an earlier bind set.
            if (reply.mIsLoadMoreError) {
                sizeView.setTextColor(textColorSecondary);
                sizeView.setGravity(Gravity.CENTER_HORIZONTAL);
                sizeView.setText(ResourceUtil.getString(R.string.common_load_more_error));
                sizeView.setVisibility(VISIBLE);
                loadMoreLayout.setVisibility(VISIBLE);
                divideLine.setVisibility(VISIBLE);
                downArrowView.setVisibility(GONE);
            } else {
                // With no error, the footer and divider are hidden and the footer's bottom margin
                // becomes 0.
                sizeView.setVisibility(GONE);
                loadMoreLayout.setVisibility(GONE);
                divideLine.setVisibility(GONE);
                loadMoreLayoutParams.bottomMargin = 0;
            }
        } else {
            // The color and gravity are restored because the error branch may have changed them on
            // this reused view.
            sizeView.setTextColor(brandTextColor);
            sizeView.setGravity(Gravity.START);
            downArrowView.setVisibility(VISIBLE);
            // The count is capped at 99: replyNum 250 shows 99, and 5 shows 5.
            sizeView.setText(ResourceUtil.getString(R.string.posts_details_see_comment_size, Math.min(reply.replyNum, 99)));
            sizeView.setVisibility(VISIBLE);


            divideLine.setVisibility(VISIBLE);
            loadMoreLayout.setVisibility(reply.replyNum > 0 ? VISIBLE : GONE);

            // The footer shows only when there are replies and the row is not an inserted top
            // reply above level 1. For example, replyNum 3 with a non-empty mInsertTopReplyId and
            // level 2 hides it, while the same reply at level 1 shows it.
            if (reply.replyNum > 0) {
                if (!TextUtils.isEmpty(reply.mInsertTopReplyId) && reply.level > 1) {
                    // 如果当前reply是插入的顶部二级评论，并且不是一级评论，则不显示查看评论
                    loadMoreLayout.setVisibility(GONE);
                } else {
                    loadMoreLayout.setVisibility(VISIBLE);
                }
            } else {
                loadMoreLayout.setVisibility(GONE);
            }

            loadMoreLayoutParams.bottomMargin = bottomMargin;
        }
    }

    /**
     * Restores the label and arrow and hides the spinner. findViewById returns null when the
     * layout has no loading id, hence the check.
     */
    public void showLoadMoreButton() {
        sizeView.setVisibility(VISIBLE);
        downArrowView.setVisibility(VISIBLE);

        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
    }

    /**
     * The reverse of showLoadMoreButton: hides the label and arrow and shows the spinner.
     */
    public void showLoading() {
        sizeView.setVisibility(GONE);
        downArrowView.setVisibility(GONE);

        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
        }
    }

    private void bindClickListeners() {
        // 监听事件
        this.likeView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // When NetUtil reports the network as invalid, a toast is shown and the listener
                // is not called.
                if (NetUtil.isInvalid()) {
                    ToastUtil.showToast(R.string.common_net_error);
                    return;
                }

                listener.onLikeClick();
            }
        });

        this.replyView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                listener.onReplyClick();
            }
        });

        this.loadMoreLayout.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                listener.onLoadMoreClick();
            }
        });

        this.avatarNameView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // Always passes false for the open-state flag.
                listener.onAvatarClick(false);
            }
        });

        // A tap anywhere on the row that a child listener does not consume also calls
        // onReplyClick, the same as the reply button.
        this.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                listener.onReplyClick();
            }
        });
    }


    public void setListener(ReplyItemListener listener) {
        this.listener = listener;
    }

    /**
     * Switches the views to night resources. textColorSecondary, createTimeColor and
     * brandTextColor are stored, so later bind calls that pick error or collapsed colors keep the
     * night look.
     */
    public void applyNightTheme() {
        int textColor = ResourceUtil.getColor(R.color.Reading_Text_80_night);
        textColorSecondary = ResourceUtil.getColor(R.color.Reading_Text_40_night);
        createTimeColor = ResourceUtil.getColor(R.color.Reading_Text_16_night);
        int lodMoreBgColor = ResourceUtil.getColor(R.color.Bg_FloatContentCardLight_night);
        int branColorDColor = ResourceUtil.getColor(R.color.BranColor_Main_D_night);
        int colorMainLightColor = ResourceUtil.getColor(R.color.BranColor_Main_Main_night);

        // header
        avatarNameView.applyNightTheme();

        // content
        contentView.setTextColor(textColor);
        contentView.setNightMode(true);
        imagesView.setNightMode(true);

        // bottom
        createTimeView.setTextColor(createTimeColor);
        likeView.applyNightTheme();
        likeCountView.setTextColor(textColorSecondary);
        replyView.applyNightTheme();

        // 查看全部楼层回复
        loadMoreLayout.setBackground(DrawableUtil.getRoundRectDrawable(lodMoreBgColor, Dimens.cornerRadius, true, true));
        brandTextColor = branColorDColor;
        sizeView.setTextColor(branColorDColor);
        downArrowView.setColorFilter(branColorDColor, PorterDuff.Mode.SRC_IN);
        loadingView.setColors(ResourceUtil.getColor(R.color.BranColor_Main_Main), colorMainLightColor);
        loadingView.setNightMode(true);

        // divide
        divideLine.setBackgroundColor(ResourceUtil.getColor(R.color.DividedLine_night));
    }

    /**
     * Recolors only the footer label, arrow and spinner from the skin. It also sets
     * brandTextColor, so later collapsed binds keep the skin color. A null skin changes nothing.
     */
    public void applySkin(SimpleReadSkinInfo skinInfo) {
        if (skinInfo == null) {
            return;
        }

        // 查看全部楼层回复
        int branColorDColor = skinInfo.colorBranColorMainD;
        int colorMainLightColor = skinInfo.colorBranColorMainMain;
        brandTextColor = branColorDColor;
        sizeView.setTextColor(branColorDColor);
        downArrowView.setColorFilter(branColorDColor, PorterDuff.Mode.SRC_IN);
        loadingView.setColor(colorMainLightColor);
    }

    /**
     * Callbacks for the row's clicks. Which view fires each one is set in bindClickListeners.
     */
    public interface ReplyItemListener {
        void onLikeClick();

        void onReplyClick();

        void onLoadMoreClick();

        void onAvatarClick(boolean isOpenState);
    }
}
