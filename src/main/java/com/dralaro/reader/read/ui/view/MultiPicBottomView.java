/*
 * Builds a fixed-height horizontal bar under a chapter illustration, holding an avatar, a comment
 * box, a reward button and a like button with a Lottie overlay. bindData turns a ChapterAlbumBlock
 * into an AdContent, and setFigure stores it in the shared field figure. Click listeners, touch
 * handling, animation callbacks and toggleLike all read that field, and toggleLike also changes
 * it. Taps reach the actions either through per-child click listeners or through onTouchEvent,
 * which matches the down position against child bounds. Every visible change calls
 * listener.refresh so the host can redraw.
 */
package com.dralaro.reader.read.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.dralaro.framework.model.AbsAppHelper;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.login.ui.activity.LoginActivity;
import com.dralaro.reader.widget.image.RoundImageView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.ResourceUtil;

import android.animation.AnimatorListenerAdapter;

import app.api.ApiUrls;

import app.chapter.ChapterAlbumBlock;

import app.drawable.AmountParser;
import app.drawable.DrawableUtil;
import app.drawable.NumberFormatUtil;
import app.drawable.TextStyleUtil;

import app.ad.AdContent;

import image.ImageLoadCallback;
import image.ImageLoader;

import like.LikeCache;

import login.LoginChecker;

import app.net.NetManager;

import app.net.JsonCallback;
import http.RequestParams;

import app.router.RouteLauncher;
import app.router.ToastUtil;

import stat.StatUtil;

import app.user.UserHelper;

/**
 * Children are added left to right as avatar, comment box, reward, like. onTouchEvent relies on
 * their left and right bounds, so reordering them changes what a tap triggers.
 */
public class MultiPicBottomView extends LinearLayout {
    public TextView commentText;
    public RoundImageView avatarView;
    public LinearLayout rewardLayout;
    public FrameLayout likeLayout;
    public LottieAnimationView likeAnimation;
    public ImageView likeIcon;
    public TextView likeText;
    /**
     * Static like icons, chosen by figure.liked whenever the Lottie overlay is not playing.
     */
    public Drawable likedDrawable;
    public Drawable unlikedDrawable;
    /**
     * The currently bound item; it stays null until setFigure runs, and each action checks it
     * before using it.
     */
    public AdContent figure;
    /**
     * Optional host callback; every use is null-checked, so passing null only drops the refresh
     * and comment requests.
     */
    public OnBottomActionListener listener;
    /**
     * When true, onTouchEvent skips all tap detection but still consumes the events.
     */
    public boolean touchDisabled;
    /**
     * Down position and the moved flag from the current gesture, used on ACTION_UP to tell a tap
     * from a drag.
     */
    public int touchDownX;
    public int touchDownY;
    public boolean touchMoved;
    public int touchSlop;

    /**
     * initView needs listener and touchDisabled, so both are assigned before the child views are
     * built.
     */
    public MultiPicBottomView(@NonNull Context context, OnBottomActionListener listener, boolean touchDisabled) {
        super(context);
        this.listener = listener;
        this.touchDisabled = touchDisabled;
        initView(context);
    }

    private void initView(Context context) {
        int dp2 = ResourceUtil.getDimen(R.dimen.dp_2);
        int dp4 = ResourceUtil.getDimen(R.dimen.dp_4);
        int dp8 = ResourceUtil.getDimen(R.dimen.dp_8);
        int dp9 = ResourceUtil.getDimen(R.dimen.dp_9);
        int dp10 = ResourceUtil.getDimen(R.dimen.dp_10);
        int dp14 = ResourceUtil.getDimen(R.dimen.dp_14);
        int dp16 = ResourceUtil.getDimen(R.dimen.dp_16);
        int dp18 = ResourceUtil.getDimen(R.dimen.dp_18);
        int dp19 = ResourceUtil.getDimen(R.dimen.dp_19);
        int dp28 = ResourceUtil.getDimen(R.dimen.dp_28);
        int dp30 = ResourceUtil.getDimen(R.dimen.dp_30);
        int dp36 = ResourceUtil.getDimen(R.dimen.dp_36);
        int dp61 = ResourceUtil.getDimen(R.dimen.dp_61);

        int fontColor = ResourceUtil.getColor(R.color.Reading_Text_FloatWhite3);
        likedDrawable = DrawableUtil.getDrawable(R.drawable.ic_liked);
        unlikedDrawable = ImageUtil.getVectorDrawable(R.drawable.ic_common_zan, fontColor);

        // System touch slop in pixels; a move larger than this on either axis turns the gesture
        // into a drag.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // The bar is 61dp tall and full width, with right padding so the like button does not
        // touch the edge.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp61));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(0, 0, dp9, 0);

        // 头像
        LayoutParams avatarLp = new LayoutParams(dp28, dp28);
        avatarLp.leftMargin = dp16;
        avatarLp.rightMargin = dp8;
        avatarView = new RoundImageView(context);
        avatarView.setCornerRadius(dp14);
        avatarView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(avatarView, avatarLp);

        // 留言框
        LayoutParams commentLp = new LayoutParams(0, dp30);
        // Zero width with weight 1 makes the comment box take all width left after the avatar,
        // reward and like views.
        commentLp.weight = 1;
        commentLp.rightMargin = dp19;
        commentText = new TextView(context);
        commentText.setPadding(dp8, 0, 0, 0);
        commentText.setTextAppearance(context, R.style.Text_Normal3);
        commentText.setTextColor(fontColor);
        commentText.setText(ResourceUtil.getString(R.string.edit_your_comment));
        commentText.setMaxLines(1);
        commentText.setGravity(Gravity.CENTER_VERTICAL);
        commentText.setEllipsize(TextUtils.TruncateAt.END);
        commentText.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_floatimgcontents_radius_8));
        addView(commentText, commentLp);

        // 打赏
        LayoutParams rewardLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rewardLayout = new LinearLayout(context);
        rewardLayout.setPadding(dp10, 0, dp10, 0);
        rewardLayout.setOrientation(LinearLayout.VERTICAL);
        rewardLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(rewardLayout, rewardLp);

        LayoutParams rewardIconLp = new LayoutParams(dp18, dp18);
        ImageView rewardIcon = new ImageView(context);
        rewardIcon.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_reward, fontColor));
        rewardLayout.addView(rewardIcon, rewardIconLp);

        LayoutParams rewardTextLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rewardTextLp.topMargin = dp4;
        TextView rewardTextView = new TextView(context);
        rewardTextView.setTextAppearance(context, R.style.Text_Normal5);
        rewardTextView.setTextColor(fontColor);
        rewardTextView.setText(ResourceUtil.getString(R.string.reward));
        rewardTextView.setMaxLines(1);
        rewardTextView.setEllipsize(TextUtils.TruncateAt.END);
        rewardLayout.addView(rewardTextView, rewardTextLp);

        // 点赞
        LayoutParams likeLayoutLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Full-height frame so the like tap target covers the whole bar vertically; the icon and
        // the overlay are stacked inside it.
        likeLayout = new FrameLayout(context);
        likeLayout.setPadding(dp10, 0, dp10, 0);
        addView(likeLayout, likeLayoutLp);

        FrameLayout.LayoutParams likeContentLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        likeContentLp.gravity = Gravity.CENTER;
        LinearLayout likeContent = new LinearLayout(context);
        likeContent.setOrientation(LinearLayout.VERTICAL);
        likeContent.setGravity(Gravity.CENTER_HORIZONTAL);
        likeLayout.addView(likeContent, likeContentLp);

        LayoutParams likeIconLp = new LayoutParams(dp18, dp18);
        likeIcon = new ImageView(context);
        likeIcon.setImageDrawable(unlikedDrawable);
        likeContent.addView(likeIcon, likeIconLp);

        LayoutParams likeTextLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        likeTextLp.topMargin = dp4;
        likeText = new TextView(context);
        likeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_BKN11));
        TextStyleUtil.applyStyle(likeText);
        likeText.setTextColor(fontColor);
        likeText.setText(ResourceUtil.getString(R.string.like));
        likeText.setMaxLines(1);
        likeText.setGravity(Gravity.CENTER);
        likeText.setEllipsize(TextUtils.TruncateAt.END);
        likeContent.addView(likeText, likeTextLp);

        // 点赞动画
        FrameLayout.LayoutParams likeAnimationLp = new FrameLayout.LayoutParams(dp30, dp36);
        // The overlay is centred over the icon column and shifted up by 2dp through a negative top
        // margin.
        likeAnimationLp.gravity = Gravity.CENTER_HORIZONTAL;
        likeAnimationLp.topMargin = -dp2;
        likeAnimation = new LottieAnimationView(context);
        likeAnimation.setAnimation("lottie/feed/like.json");
        // Starts at frame 0 and hidden; it only becomes visible while a like is playing.
        likeAnimation.setFrame(0);
        likeAnimation.setVisibility(INVISIBLE);
        likeLayout.addView(likeAnimation, likeAnimationLp);
        // Once the composition loads, the resting frame is set to the last frame when the bound
        // item is already liked, or to 0 when it is not. This runs only if figure is already set
        // at that point.
        likeAnimation.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                if (figure != null) {
                    likeAnimation.setFrame(figure.liked ? (int) composition.getEndFrame() : 0);
                }
                if (listener != null) {
                    listener.refresh();
                }
                // Makes the animation drawable visible without restarting it, so the frame chosen
                // above can be drawn.
                likeAnimation.getDrawable().setVisible(true, false);
            }
        });
        // When playback finishes, the overlay is hidden again and the static icon matching the
        // current liked state takes its place.
        likeAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                likeAnimation.setVisibility(INVISIBLE);
                likeIcon.setVisibility(VISIBLE);
                likeIcon.setImageDrawable(figure.liked ? likedDrawable : unlikedDrawable);
                if (listener != null) {
                    listener.refresh();
                }
            }
        });
        // Asks the host to refresh on every animation frame, so the playing overlay is redrawn as
        // it advances.
        likeAnimation.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (listener != null) {
                    listener.refresh();
                }
            }
        });

        initListeners();

        // Loads the signed-in user's avatar at 28dp square in RGB_565; on failure the avatar stays
        // empty.
        ImageLoader.loadBitmap(UserHelper.getAvatarUrl(), new ImageLoadCallback() {
            @Override
            public void onSuccess(String url, @NonNull Bitmap bitmap) {
                avatarView.setImageBitmap(bitmap);
            }

            @Override
            public void onFailure(String url, @Nullable Drawable result) {
            }
        }, dp28, dp28, Bitmap.Config.RGB_565);
    }

    private void initListeners() {
        commentText.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                onCommentClick();
            }
        });

        // A reward click only logs and opens the reward screen when an item is bound; otherwise it
        // does nothing.
        rewardLayout.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (figure != null) {
                    StatUtil.onEvent("bookRead_figureClick", "bookId", String.valueOf(figure.bookId), "chapterId", String.valueOf(figure.chapterId), "ADId", String.valueOf(figure.adId), "clickPosition", "打赏");
                    RouteLauncher.openRewardInsert(figure.bookId, figure.chapterId, true);
                }
            }
        });

        likeLayout.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                toggleLike();
            }
        });
    }

    /**
     * 评论
     */
    private void onCommentClick() {
        // Guests are sent to login before any stat event is logged or the comment area is
        // requested.
        if (UserHelper.isGuest()) {
            RouteLauncher.openLogin();
            return;
        }
        if (figure != null) {
            StatUtil.onEvent("bookRead_figureClick", "bookId", String.valueOf(figure.bookId), "chapterId", String.valueOf(figure.chapterId), "ADId", String.valueOf(figure.adId), "clickPosition", "评论框");
        }
        if (listener != null) {
            listener.onCommentRequested(true);
        }
    }

    /**
     * 点赞
     */
    public void toggleLike() {
        // Does nothing while the current activity's class name contains the login screen tag, so
        // no like is sent while login is in front.
        if (AbsAppHelper.getCurActivity().getClass().getName().contains(LoginActivity.getClassTag())) {
            return;
        }
        // With no usable network, the user sees a toast and the liked state and count stay
        // unchanged.
        if (NetUtil.isInvalid()) {
            ToastUtil.show(ResourceUtil.getString(R.string.common_net_error));
            return;
        }
        // Aborts when the login check fails or any needed view or the bound item is missing.
        if (!LoginChecker.checkLogin() || likeAnimation == null || figure == null || likeText == null || likeIcon == null) {
            return;
        }
        // Unliking hides the overlay, stops any running playback and resets it to frame 0, so the
        // next like plays from the start.
        if (figure.liked) {
            figure.liked = false;
            likeAnimation.setVisibility(INVISIBLE);
            likeIcon.setVisibility(VISIBLE);
            if (likeAnimation.isAnimating()) {
                likeAnimation.cancelAnimation();
            }
            likeAnimation.setFrame(0);
            figure.likeCount--;
        } else {
            // Liking hides the static icon and plays the overlay; the animator end listener shows
            // the icon again when playback finishes.
            figure.liked = true;
            likeIcon.setVisibility(INVISIBLE);
            likeAnimation.setVisibility(VISIBLE);
            likeAnimation.playAnimation();
            figure.likeCount++;
        }

        // The state changes before the request is sent, so the UI already shows the new count. A
        // count of 0 shows the plain like label instead of a number; for example, unliking at
        // count 1 gives 0 and the label.
        likeIcon.setImageDrawable(figure.liked ? likedDrawable : unlikedDrawable);
        likeText.setText(figure.likeCount == 0 ? ResourceUtil.getString(R.string.like) : NumberFormatUtil.formatCount(figure.likeCount));
        if (listener != null) {
            listener.refresh();
        }
        StatUtil.onEvent("forum_likeResult",
                "elementType", "插图",
                "elementId1", String.valueOf(figure.bookId),
                "elementId2", figure.adId,
                "action", figure.liked ? "点赞" : "取消赞");
        // 接口请求点赞
        final AdContent likedFigure = figure;
        final boolean likedValue = figure.liked;
        // Sends value "1" for like and "-1" for unlike. On failure nothing is rolled back, so the
        // UI keeps the new state.
        NetManager.getInstance().request(ApiUrls.LIKE_INSERT, new JsonCallback<Object>() {
            @Override
            public void onSuccess(Object response, boolean isCache) {
                super.onSuccess(response, isCache);
                if (likedValue) {
                    // The local like cache changes only after the server accepts the request.
                    LikeCache.add(likedFigure.insertId, 3);
                } else {
                    LikeCache.remove(likedFigure.insertId, 3);
                }
            }

            @Override
            public void onFailure(NetException exception) {
                super.onFailure(exception);
            }
        }, RequestParams.pair("bookId", String.valueOf(figure.bookId)), RequestParams.pair("insertId", figure.insertId), RequestParams.pair("value", figure.liked ? "1" : "-1"));
    }

    public void bindData(ChapterAlbumBlock data) {
        // Copies the block's fields into a new AdContent, with the id run through
        // AmountParser.parse and the like count taken from getLikeCount.
        AdContent figure = new AdContent(AmountParser.parse(data.id),
                data.bookId,
                data.chapterId,
                data.imageUrl,
                data.width,
                data.insertId,
                data.height,
                data.title,
                data.description,
                data.adType,
                data.commentCount,
                data.getLikeCount(),
                data.shareCount,
                data.liked);
        // The image list is appended after construction, not passed to the constructor.
        figure.imageList.addAll(data.imageList);
        setFigure(figure);
    }

    /**
     * 填充数据
     */
    public void setFigure(AdContent figure) {
        // Replaces the bound item and resets the like area to its resting state. The overlay is
        // hidden and the static icon and count reflect the new item, even if an animation for the
        // old item was showing.
        this.figure = figure;
        likeAnimation.setVisibility(INVISIBLE);
        likeIcon.setVisibility(VISIBLE);
        likeIcon.setImageDrawable(figure.liked ? likedDrawable : unlikedDrawable);
        likeText.setText(figure.likeCount == 0 ? ResourceUtil.getString(R.string.like) : NumberFormatUtil.formatCount(figure.likeCount));
        if (listener != null) {
            listener.refresh();
        }
    }

    /**
     * Host hooks for this bar; refresh is called after each visual change here, and
     * onCommentRequested(true) when a signed-in user taps the comment box.
     */
    public interface OnBottomActionListener {
        /**
         * 打开评论区
         */
        void onCommentRequested(boolean show);

        /**
         * 刷新
         */
        void refresh();

        void onDetailShow();

        void onDetailHide();
    }

    /**
     * Always returns true, so this bar consumes every touch sequence, including when touchDisabled
     * is set. For example, with a slop of 16px, a down at x=100 and a move to x=110 differ by only
     * 10, so the up still counts as a tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchDisabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    touchDownX = (int) event.getX();
                    touchDownY = (int) event.getY();
                    touchMoved = false;
                    break;
                }
                // After the first move past the slop, touchMoved stays true for the rest of the
                // gesture, so later moves do not need to be checked.
                case MotionEvent.ACTION_MOVE: {
                    int x = (int) event.getX();
                    if (!touchMoved) {
                        boolean horizontalMoved = Math.abs(x - touchDownX) > touchSlop;
                        // The vertical distance is only checked when the horizontal one did not
                        // exceed the slop; either one marks the gesture as a drag.
                        boolean verticalMoved = !horizontalMoved && Math.abs(event.getY() - touchDownY) > touchSlop;
                        touchMoved = horizontalMoved || verticalMoved;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                    // A tap is matched on the down x position alone, checking comment, then
                    // reward, then like. A tap over the avatar or the margins triggers nothing.
                    if (!touchMoved) {
                        if (touchDownX >= commentText.getLeft() && touchDownX <= commentText.getRight()) {
                            onCommentClick();
                        } else if (touchDownX >= rewardLayout.getLeft() && touchDownX <= rewardLayout.getRight()) {
                            if (figure != null) {
                                StatUtil.onEvent("bookRead_figureClick", "bookId", String.valueOf(figure.bookId), "chapterId", String.valueOf(figure.chapterId), "ADId", String.valueOf(figure.adId), "clickPosition", "打赏");
                                RouteLauncher.openRewardInsert(figure.bookId, figure.chapterId, true);
                            }
                        } else if (touchDownX >= likeLayout.getLeft() && touchDownX <= likeLayout.getRight()) {
                            toggleLike();
                        }
                    }
                    break;
            }
        }
        return true;
    }
}
