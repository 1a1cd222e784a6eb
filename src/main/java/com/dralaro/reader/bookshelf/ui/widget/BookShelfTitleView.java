/*
 * Builds the bookshelf title bar: a 53dp bar whose bottom 35dp container holds the title plus
 * either the more icon, search icon and avatar, or, in edit mode, a centered selection count and a
 * complete button. The right-side views are placed from the right edge inward. initMoreIcon
 * returns the width it occupies, initSearchIcon adds its own width to that, and initAvatar is
 * offset by the total, so these calls must run in that order. setEditMode swaps between the two
 * sets of views, and the title's enabled state doubles as the edit-mode flag. A main-thread
 * Handler keeps reposting a runnable that turns the avatar ring 54 degrees at a time while both
 * the avatar and the ring are visible, and cancelRotate stops it.
 */
package com.dralaro.reader.bookshelf.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.image.RoundImageView;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import app.drawable.DrawableUtil;
import app.drawable.ViewAnimations;

import image.ImageLoader;
import image.ImageLoadCallback;

import res.Dimens;

public class BookShelfTitleView extends FrameLayout {
    public final Context context;
    public TextView titleView;
    public TextView selectInfoView;
    public TextView completeView;
    public ImageView moreIcon;
    public ImageView searchIcon;
    public FrameLayout avatarLayout;
    public RoundImageView avatarImage;
    /**
     * A ring drawn behind the avatar image; setAvatar shows it only when it is asked to animate.
     */
    public BKNImageView avatarRing; // 环形图片视图
    public FrameLayout titleContainer;
    /**
     * The runnable and the handler are created lazily on the first start; cancelRotate clears the
     * runnable, so the next start builds a fresh one.
     */
    public Runnable rotateRunnable;
    public Handler handler;
    public int avatarSize;
    /**
     * The last URL given to setAvatar, so passing the same URL again starts no new load.
     */
    public String currentAvatarUrl;

    public BookShelfTitleView(Context context) {
        super(context);
        this.context = context;
        
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ResourceUtil.getDimen(R.dimen.dp_53)
        );
        // TOP gravity keeps the bar at the top of a FrameLayout parent that adds it without its
        // own params, as BookShelfLayout does.
        params.gravity = Gravity.TOP;
        setLayoutParams(params);
        setBackground(DrawableUtil.getRoundBg(
                ResourceUtil.getColor(R.color.Bg_ContentCard),
                Dimens.cornerRadius,
                true,
                false
        ));

        initContainer();
        initTitleView();
        // The nesting fixes the order: the more icon sits at the right edge and returns its width
        // plus margin, the search icon sits left of it and returns the running total, and the
        // avatar is offset by that total.
        initAvatar(initSearchIcon(initMoreIcon()));
        initCompleteView();
        initSelectInfoView();
        // This runs last because it touches every view built above. avatarLayout starts VISIBLE,
        // so the bar shows it and tries to rotate, but that returns early because the ring is
        // still INVISIBLE.
        setEditMode(false);
    }

    private void initContainer() {
        titleContainer = new FrameLayout(context);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ResourceUtil.getDimen(R.dimen.dp_35)
        );
        // Bottom gravity places the 35dp container at the foot of the 53dp bar, leaving 18dp above
        // it.
        containerParams.gravity = Gravity.BOTTOM;
        titleContainer.setLayoutParams(containerParams);
        addView(titleContainer);
    }

    private void initTitleView() {
        titleView = createTextView(
                ResourceUtil.getString(R.string.home_tab_bookshelf_title),
                Dimens.titleTextSize,
                true,
                Gravity.START
        );
        titleContainer.addView(titleView);
    }
    private void initSelectInfoView() {
        LinearLayout infoContainer = new LinearLayout(context);
        infoContainer.setGravity(Gravity.CENTER_VERTICAL);
        
        // Centered horizontally and empty at first; setSelectedCountText fills it.
        selectInfoView = createTextView(null, Dimens.normalTextSize, false, Gravity.CENTER);
        titleContainer.addView(selectInfoView);
    }
    private TextView createTextView(String text, int textSize, boolean isBold, int gravity) {
        TextView textView = new TextView(context);
        // A null text becomes "", so setText always receives a string.
        textView.setText(text != null ? text : "");
        textView.setTextColor(Dimens.titleColor);
        // The size is applied in pixels, so the Dimens sizes passed in must already be in pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        
        if (isBold) {
            // Fake bold thickens the strokes through the paint instead of switching to a bold
            // typeface.
            textView.getPaint().setFakeBoldText(true);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textView.setPadding(Dimens.titlePadding, 0, Dimens.titlePadding, 0);
        
        // 设置垂直居中
        params.gravity = gravity | Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(params);
        
        return textView;
    }

    /**
     * Returns the icon together with the horizontal space it takes from the right edge, its width
     * plus its right margin, so the next icon can be placed just left of it.
     */
    private Pair<ImageView, Integer> createIconView(int iconDrawable, boolean hasExtraPadding, int rightMargin) {
        BKNImageView imageView = new BKNImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        int iconSize = ResourceUtil.getDimen(R.dimen.titlebar_icon_width);
        int iconPadding = ResourceUtil.getDimen(R.dimen.titlebar_menu_icon_padding);
        imageView.setImageDrawable(ImageUtil.getVectorDrawable(iconDrawable, Dimens.titleColor, iconSize, iconSize));
        
        // The touch width adds padding on both sides; for example, a 24px icon with 12px padding
        // is 48px wide.
        int iconWidth = iconSize + (iconPadding * 2);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                iconWidth,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        if (hasExtraPadding) {
            // With extra padding, this replaces the passed margin so the glyph lines up with the
            // text padding; for example, titlePadding 16 and iconPadding 12 give 4, and the
            // rightMargin argument is ignored.
            rightMargin = Dimens.titlePadding - iconPadding;
        }
        
        params.setMargins(0, 0, rightMargin, 0);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        imageView.setPadding(iconPadding, 0, iconPadding, 0);
        imageView.setLayoutParams(params);
        
        // Continuing the example, the more icon returns 48 + 4 = 52; the search icon then gets
        // margin 52 and returns 48 + 52 = 100, which offsets the avatar.
        int totalWidth = iconWidth + rightMargin;
        return Pair.create(imageView, totalWidth);
    }
    
    private int initMoreIcon() {
        Pair<ImageView, Integer> result = createIconView(R.drawable.ic_third_more, true, 0);
        moreIcon = result.first;
        titleContainer.addView(moreIcon);
        return result.second;
    }
    
    private int initSearchIcon(int rightMargin) {
        Pair<ImageView, Integer> result = createIconView(R.drawable.ic_search, false, rightMargin);
        searchIcon = result.first;
        titleContainer.addView(searchIcon);
        return result.second;
    }

    private void initAvatar(int rightMargin) {
        // 创建头像容器
        avatarLayout = new FrameLayout(context);
        
        // 创建环形图像视图
        avatarRing = new BKNImageView(context);
        // The ring starts hidden, and setAvatar decides later whether to show it.
        avatarRing.setVisibility(INVISIBLE);
        avatarRing.setImageDrawable(DrawableUtil.getDrawable(R.drawable.ic_avatar_stroke));
        avatarRing.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams ringParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        avatarLayout.addView(avatarRing, ringParams);

        // 设置头像图像
        avatarSize = ResourceUtil.getDimen(R.dimen.dp_30);
        avatarImage = new RoundImageView(context);
        avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatarImage.setRadius(Dimens.avatarRadius);
        
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
                avatarSize, avatarSize);
        // The 30dp image is centered in a 35dp layout, leaving 2.5dp on each side for the ring
        // that fills the layout.
        imageParams.gravity = Gravity.CENTER;
        avatarLayout.addView(avatarImage, imageParams);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ResourceUtil.getDimen(R.dimen.dp_35),
                ResourceUtil.getDimen(R.dimen.dp_35)
        );
        // avatarMargin plus the space taken by the more and search icons puts the avatar just left
        // of them.
        layoutParams.rightMargin = Dimens.avatarMargin + rightMargin;
        layoutParams.gravity = Gravity.END;

        titleContainer.addView(avatarLayout, layoutParams);
    }

    private void initCompleteView() {
        completeView = createTextView(
                ResourceUtil.getString(R.string.btn_complete),
                Dimens.titleTextSize,
                true,
                Gravity.END
        );
        titleContainer.addView(completeView);
    }

    public String getTitleText() {
        return titleView.getText().toString().trim();
    }

    public boolean isTitleEnabled() {
        return titleView.isEnabled();
    }

    public void stopAnimation() {
        cancelRotate();
    }

    /**
     * Starts the ring rotation; it does nothing unless both the avatar layout and the ring are
     * visible.
     */
    public void startAnimation() {
        startRotateAnimation();
    }

    /**
     * Shows the cancel-all label once everything is selected, and the select-all label otherwise.
     */
    public void setSelectAllText(boolean isSelectAll) {
        titleView.setText(isSelectAll ? ResourceUtil.getString(R.string.bookshelf_left_cancel_all_chose): ResourceUtil.getString(R.string.bookshelf_left_all_chose));
    }

    public void setEditMode(boolean isEditMode) {
        // In edit mode the title becomes the select-all control and is enabled; setAvatar later
        // reads that enabled state to keep the avatar hidden.
        if (isEditMode) {
            titleView.setText(ResourceUtil.getString(R.string.bookshelf_left_all_chose));
            titleView.setEnabled(true);
            selectInfoView.setVisibility(VISIBLE);
            completeView.setVisibility(VISIBLE);
            moreIcon.setVisibility(GONE);
            searchIcon.setVisibility(GONE);
            // Hides the avatar and stops the rotation, unless it is already GONE for lack of a
            // URL.
            setAvatarLayoutVisible(false);
        } else {
            titleView.setText(ResourceUtil.getString(R.string.home_tab_bookshelf_title));
            titleView.setEnabled(false);
            selectInfoView.setVisibility(GONE);
            moreIcon.setVisibility(VISIBLE);
            searchIcon.setVisibility(VISIBLE);
            completeView.setVisibility(GONE);
            setAvatarLayoutVisible(true);
        }
    }

    public void setSelectedCountText(int count) {
        // A count of zero or less clears the text, so nothing shows between the title and the
        // complete button.
        if (count > 0) {
            String text = ResourceUtil.getString(R.string.bookshelf_middle_chose, count);
            SpannableString spanString = new SpannableString(text);
            // Bolds the characters from index 2 up to, but not including, the last one; for
            // example, a 6-character string bolds indexes 2 to 4. The formatted text must be at
            // least 3 characters long, or setSpan throws.
            spanString.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    2,
                    spanString.length()-1,
                    0
            );
            selectInfoView.setText(spanString);
        } else {
            selectInfoView.setText("");
        }
    }

    public void setAvatar(String avatarUrl, boolean animate) {
        // Stops any rotation first; it restarts only through setAvatarLayoutVisible(true) or
        // startAnimation.
        cancelRotate();
        
        // A null or empty URL sets the avatar to GONE, which makes setAvatarLayoutVisible ignore
        // later calls until a non-empty URL arrives.
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarLayout.setVisibility(GONE);
        } else {
            // While in edit mode, which the enabled title marks, the avatar stays INVISIBLE even
            // when a URL is present.
            avatarLayout.setVisibility(isTitleEnabled() ? INVISIBLE : VISIBLE);
            if (animate) {
                avatarRing.setVisibility(VISIBLE);
            } else {
                avatarRing.setVisibility(INVISIBLE);
            }
        }

        // TextUtils.equals treats two nulls as equal, so a load starts only when the URL actually
        // changes; a failed load leaves the previous image in place.
        if (!TextUtils.equals(avatarUrl, currentAvatarUrl)) {
            currentAvatarUrl = avatarUrl;
            ImageLoader.loadBitmap(avatarUrl, new ImageLoadCallback() {
                @Override
                public void onSuccess(String imageUrl, @NonNull Bitmap bitmap) {
                    avatarImage.setImageBitmap(bitmap);
                }

                @Override
                public void onFailed(String imageUrl, @Nullable Drawable errorDrawable) {

                }
            }, avatarSize, avatarSize,ImageLoader.defaultOptions());
        }
    }

    public void setAvatarLayoutVisible(boolean visible) {
        // GONE means there is no avatar URL, so returning here keeps the avatar hidden in both
        // modes.
        if (avatarLayout.getVisibility() == GONE) {
            return;
        }
        
        if (visible) {
            avatarLayout.setVisibility(VISIBLE);
            startRotateAnimation();
        } else {
            avatarLayout.setVisibility(INVISIBLE);
            cancelRotate();
        }
    }

    private void startRotateAnimation() {
        cancelRotate();
        
        // Rotates only while both the layout and the ring are visible; the cancel above has
        // already removed any pending step.
        if (avatarLayout.getVisibility() != VISIBLE || 
            avatarRing.getVisibility() != VISIBLE) {
            return;
        }

        if (rotateRunnable == null) {
            rotateRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.e("dev","执行动画");
                    // 环形图像每次旋转 54 度，动画 50ms，每 650ms 重复一次
                    ViewAnimations.animateRotation(avatarRing, 50, avatarRing.getRotation(), avatarRing.getRotation()+54);
                    // The runnable reposts itself, one 54-degree, 50ms turn every 650ms, and keeps
                    // going until cancelRotate removes the pending post.
                    handler.postDelayed(rotateRunnable, 650);
                }
            };
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // The first step runs at once on the calling thread; only the later steps go through the
        // handler.
        rotateRunnable.run();
    }

    private void cancelRotate() {
        // Before the first start, neither object exists, so there is nothing to remove; clearing
        // the runnable makes the next start create a new one.
        if (handler != null && rotateRunnable != null) {
            handler.removeCallbacks(rotateRunnable);
            rotateRunnable = null;
        }
    }
}
