/*
 * Builds the fixed top block of a user's home page from an inflated layout: avatar, name, identity
 * badge, bio, an optional introduction with a gradient label, follow/fans/likes counters, and
 * either an edit button or a follow control. The constructor inflates the layout, caches child
 * references in public fields, picks owner or visitor visibility and starts a looping loading
 * animation. Callers then pass a UserInfo to bindUser, which fills the texts, hides empty sections
 * and restyles the follow control through setFollowed. setFollowed is public and reads only the
 * cached follow views, so it can also be called on its own after construction.
 */
package com.dralaro.reader.user.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import span.TextGradientSpan;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.dralaro.reader.R;
import com.dralaro.reader.widget.image.RoundImageView;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import app.drawable.NumberFormatUtil;
import app.drawable.TextStyleUtil;
import app.router.ToastUtil;
import app.user.UserHelper;

import image.ImageLoader;

import res.Dimens;

import model.UserInfo;

/**
 * The lint suppression is needed because the only constructor takes an extra isOwner flag, so this
 * view cannot be created from XML and must be built in code.
 */
@SuppressLint("ViewConstructor")
public class UserHomeFixHeadView extends FrameLayout {
    /**
     * 加载中
     */
    public LottieAnimationView loadingView;
    /**
     * 父布局
     */
    public LinearLayout parentLayout;
    /**
     * 头像
     */
    public RoundImageView avatarView;
    /**
     * 用户名称
     */
    public TextView nameText;
    /**
     * 用户角色
     */
    public CommonUserIdentity identityView;
    /**
     * 用户简介
     */
    public TextView descText;
    /**
     * 官方介绍
     */
    public TextView introText;
    /**
     * Created once in initView and reused by every bindUser call, where it is laid over a single
     * leading space of the introduction text.
     */
    public TextGradientSpan introSpan;
    /**
     * 关注数字
     */
    public TextView followCountText;
    /**
     * 关注键
     */
    public TextView followKeyText;
    /**
     * 关注布局
     */
    public LinearLayout followLayout;
    /**
     * 关注按钮
     */
    public TextView followButton;

    /**
     * 下面的布局 include_fabulous  fans  follow
     */
    public View fansView;
    public View followView;
    public View fabulousView;
    /**
     * Divider in the fans block; bindUser shows it only when fabulousCount is above zero, which is
     * the same condition that shows the likes block.
     */
    public View fansLine;
    /**
     * 粉丝数字
     */
    public TextView fansCountText;
    /**
     * 粉丝键
     */
    public TextView fansKeyText;
    /**
     * 赞数字
     */
    public TextView fabulousCountText;
    /**
     * 赞键
     */
    public TextView fabulousKeyText;

    /**
     * 编辑按钮
     */
    public TextView editButton;

    public LinearLayout usernameLayout;

    /**
     * 占位view
     */
    public View placeholderView;


    /**
     * isOwner is used once, in initView, to choose owner or visitor mode; nothing switches the
     * mode later.
     */
    public UserHomeFixHeadView(@NonNull Context context, boolean isOwner) {
        super(context);
        initView(isOwner);
    }

    private void initView(boolean isOwner) {
        // Inflates with this view as root, so the layout's views become children of this
        // FrameLayout; every findViewById below depends on this running first.
        LayoutInflater.from(getContext()).inflate(R.layout.view_user_home_head, this);
        loadingView = findViewById(R.id.user_lottieview);
        parentLayout = findViewById(R.id.parent_layout);
        avatarView = findViewById(R.id.iv_head_avatar);
        nameText = findViewById(R.id.tv_userhome_name);
        identityView = findViewById(R.id.ll_identity);

        descText = findViewById(R.id.tv_user_desc);
        introText = findViewById(R.id.tv_office_introduction);

        followLayout = findViewById(R.id.userhome_follow_layout);
        followButton = findViewById(R.id.btn_userhome_follow);
        editButton = findViewById(R.id.btn_userhome_edit);
        usernameLayout = findViewById(R.id.ll_username);

        fansView = findViewById(R.id.include_fans);
        // The three counter blocks include the same layout, so the value, key and line ids repeat;
        // searching inside each block's own view keeps the blocks apart.
        fansCountText = fansView.findViewById(R.id.head_numerical_value);
        fansKeyText = fansView.findViewById(R.id.head_numerical_key);
        fansLine = fansView.findViewById(R.id.head_numerical_line);
        followView = findViewById(R.id.include_follow);
        followCountText = followView.findViewById(R.id.head_numerical_value);
        followKeyText = followView.findViewById(R.id.head_numerical_key);
        fabulousView = findViewById(R.id.include_fabulous);
        fabulousCountText = fabulousView.findViewById(R.id.head_numerical_value);
        fabulousKeyText = fabulousView.findViewById(R.id.head_numerical_key);
        // The likes block's divider is only hidden below, so it is held in a local rather than a
        // field.
        View fabulousLine = fabulousView.findViewById(R.id.head_numerical_line);

        placeholderView = findViewById(R.id.view_placeholder);

        TextStyleUtil.setNumberTypeface(followCountText);
        TextStyleUtil.setNumberTypeface(fabulousCountText);
        TextStyleUtil.setNumberTypeface(fansCountText);
        fabulousLine.setVisibility(GONE);
        fansKeyText.setText(ResourceUtil.getString(R.string.fans));
        followKeyText.setText(ResourceUtil.getString(R.string.follow));
        fabulousKeyText.setText(ResourceUtil.getString(R.string.fabulous));

        avatarView.setRadius(ResourceUtil.getDimen(R.dimen.dp_30));
        // 区分自己的主页,其他人的主页
        if (isOwner) {
            showOwnerMode();
        } else {
            showVisitorMode();
        }
        // Stroke width and colour are both 0, so the edit button gets a filled shape with no
        // outline and a dp_400 corner radius.
        Drawable drawable = ImageUtil.getShapeRoundBg(0, 0, ResourceUtil.getDimen(R.dimen.dp_400),
            ResourceUtil.getColor(R.color.Bg_FloatImgContentL));
        editButton.setBackground(drawable);
        // Styles the follow control as not followed before any data arrives; bindUser overwrites
        // this with the real state.
        setFollowed(false);

        //loading
        loadingView.setAnimation("lottie/loading/user_loading.json");
        // A repeat count of Integer.MAX_VALUE with RESTART makes the animation loop from its first
        // frame for as long as it plays.
        loadingView.setRepeatCount(Integer.MAX_VALUE);
        loadingView.setRepeatMode(LottieDrawable.RESTART);
        loadingView.playAnimation();

        // Two brand colours and the official-introduction label text are set up front; only the
        // span object is attached to text later.
        introSpan = new TextGradientSpan();
        introSpan.setLabel(ResourceUtil.getColor(R.color.BranColor_Main_D),
            ResourceUtil.getColor(R.color.BranColor_Main_L3),
            ResourceUtil.getString(R.string.user_home_official_introduction));

        introText.setBackground(ImageUtil.getShapeRoundBg(0, 0, Dimens.DEFAULT_SPACE,
            ResourceUtil.getColor(R.color.Bg_FloatImgContentS)));
    }

    /**
     * Keeps the follow control INVISIBLE rather than GONE, so it still takes up its space in the
     * layout, and disables it.
     */
    private void showOwnerMode() {
        fansLine.setVisibility(VISIBLE);
        editButton.setVisibility(VISIBLE);
        followLayout.setVisibility(INVISIBLE);
        followLayout.setEnabled(false);
        fabulousView.setVisibility(VISIBLE);
    }

    /**
     * Mirror of owner mode: the edit button is removed from layout, and the follow control is
     * shown and enabled.
     */
    private void showVisitorMode() {
        editButton.setVisibility(GONE);
        followLayout.setVisibility(VISIBLE);
        followLayout.setEnabled(true);
        fabulousView.setVisibility(VISIBLE);
    }

    /**
     * userInfo is read field by field without a null check, so it must not be null.
     */
    public void bindUser(UserInfo userInfo) {
        ImageLoader.load(userInfo.avatar).into(avatarView);
        nameText.setText(UserHelper.buildDisplayName(userInfo.userName, userInfo.nickName));
        // isSvip takes nothing from userInfo, so whether the long-press dialog is attached does
        // not depend on the bound user; the dialog shows userInfo.userName.
        if (UserHelper.isSvip()) {
            nameText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ToastUtil.showDialog(ResourceUtil.getString(R.string.my_account_username, userInfo.userName), R.array.btn_know, null);
                    return true;
                }
            });
        }
        // With an empty bio, the follow control is re-anchored to the avatar: top-to-top and
        // bottom-to-bottom on the avatar id centre it vertically on the avatar, and only an end
        // margin is kept.
        boolean isDescTextNull = TextUtils.isEmpty(userInfo.desc);
        descText.setVisibility(isDescTextNull ? GONE : VISIBLE);
        if (isDescTextNull) {
            // The cast needs followLayout to sit directly inside a ConstraintLayout.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) followLayout.getLayoutParams();
            layoutParams.topToTop = avatarView.getId();
            layoutParams.bottomToBottom = avatarView.getId();
            layoutParams.setMargins(0, 0, ResourceUtil.getDimen(R.dimen.common_page_margin_hor), 0);
        }
        descText.setText(userInfo.desc);
        int buffer = ResourceUtil.getDimen(R.dimen.dp_63);
        if (TextUtils.isEmpty(userInfo.introduction)) {
            introText.setVisibility(GONE);
        } else {
            introText.setVisibility(VISIBLE);
            // Prepends one space so the span has a character to attach to. The range [0, 1) covers
            // just that space, and SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text
            // inserted at either edge. For example, "Hi" becomes " Hi" with the label drawn at
            // index 0.
            SpannableStringBuilder builder = new SpannableStringBuilder(" " + userInfo.introduction);
            builder.setSpan(introSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            introText.setText(builder);
        }
        followCountText.setText(NumberFormatUtil.formatCount(userInfo.followCount));
        fansCountText.setText(NumberFormatUtil.formatCount(userInfo.fansCount));
        fabulousCountText.setText(NumberFormatUtil.formatCount(userInfo.fabulousCount));
        setFollowed(userInfo.isFollowed());
        identityView.setIdentity(userInfo.identity);
        // The likes block and the fans divider switch together. A fabulousCount of 0 or less hides
        // both, and 12 shows both.
        fabulousView.setVisibility(userInfo.fabulousCount <= 0 ? GONE : VISIBLE);
        fansLine.setVisibility(userInfo.fabulousCount > 0 ? VISIBLE : GONE);
        // Example: if dp_60, dp_16 and dp_63 resolve to 180, 48 and 189 px on a 1080 px screen,
        // then maxWidth = 1080 − 180 − 3×48 − 189 = 567 px.
        int maxWidth = ScreenUtil.getScreenWidth() - ResourceUtil.getDimen(R.dimen.dp_60) -
            ResourceUtil.getDimen(R.dimen.dp_16) * 3 - buffer;

        // 特定身份类型下限制名称最大宽度
        if (userInfo.identity == 2
            || userInfo.identity == 4) {
            // Continuing the example, if dp_8 and dp_43 resolve to 24 and 129 px, the name's
            // maximum width becomes 567 − 24 − 129 = 414 px.
            nameText.setMaxWidth(maxWidth - ResourceUtil.getDimen(R.dimen.dp_8) - ResourceUtil.getDimen(R.dimen.dp_43));
        }

    }

    /**
     * The followed state hides the icon, uses the neutral background and the "followed" text. The
     * not-followed state shows a white-tinted add icon at dp_12 on the main brand background with
     * the "follow" text.
     */
    public void setFollowed(boolean isFollowed) {
        if (isFollowed) {
            Drawable drawable = ImageUtil.getShapeRoundBg(0, 0, ResourceUtil.getDimen(R.dimen.dp_12),
                ResourceUtil.getColor(R.color.Bg_FloatImgContentS));
            followLayout.setBackground(drawable);
            // Needs the follow control's first child to be an ImageView; the icon is looked up by
            // position, not by id.
            ImageView imageView = (ImageView) followLayout.getChildAt(0);
            imageView.setVisibility(GONE);
            followButton.setText(R.string.followed);
        } else {
            Drawable drawable = ImageUtil.getShapeRoundBg(0, 0, ResourceUtil.getDimen(R.dimen.dp_12),
                ResourceUtil.getColor(R.color.BranColor_Main_Main));
            VectorDrawable vectorDrawable = ImageUtil.getVectorDrawable(R.drawable.ic_follow_add,
                ResourceUtil.getColor(R.color.Text_FloatWhite),
                ResourceUtil.getDimen(R.dimen.dp_12));
            ImageView imageView = (ImageView) followLayout.getChildAt(0);
            imageView.setImageDrawable(vectorDrawable);
            imageView.setVisibility(VISIBLE);
            followLayout.setBackground(drawable);
            followButton.setText(R.string.follow);
        }
    }

}
