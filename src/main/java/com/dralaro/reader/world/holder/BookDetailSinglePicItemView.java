/*
 * Shows one banner image that fills the row width and opens a link when tapped. The constructor
 * builds the image and an overlay view, and bind() sizes both from the skin style and the screen
 * width. It then loads the first pair's key as the image and routes to the first pair's value on
 * click. The whole view hides itself if the image fails to load.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.widget.image.RoundImageView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ScreenUtil;

import base.BasePresenter;
import app.theme.ThemeParams;
import image.ImageLoadCallback;
import image.ImageLoader;

import app.channel.item.KeyValueListItem;
import app.channel.loader.StatisticsUtil;
import app.router.RouteLauncher;

/**
 * 视图单张上图条目
 */

public class BookDetailSinglePicItemView extends FrameLayout {

    /**
     * Centre-cropped image whose corner radius and size are reset on every bind.
     */
    public RoundImageView image;
    /**
     * Overlay stacked above the image with the same size, used to draw the skin's rounded shape.
     */
    public View background;
    public Context context;

    public BookDetailSinglePicItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Runs once from the constructor; bind() resizes the layout params created here, so both
     * children must be added before any bind.
     */
    private void initViews() {
        setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        ));
        image = new RoundImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams imageLp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        );
        addView(image, imageLp);

        background = new View(context);
        LayoutParams backgroundLp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        );
        addView(background, backgroundLp);
    }

    public void bind(KeyValueListItem item, FragmentPresenter presenter) {
        // Leaves the view unchanged when there is no pair to show or the presenter cannot supply
        // skin styles.
        if (item.pairs == null || item.pairs.size() == 0 || !(presenter instanceof BasePresenter)) {
            return;
        }

        // 背景warp的设定
        BasePresenter basePresenter = (BasePresenter) presenter;
        // The "singlePic" style also sets the overlay shape; the default style only sets padding,
        // radius and width.
        ThemeParams skinStyle = basePresenter.getSkinStyle("singlePic");
        int padding = 0;
        if (skinStyle == null) {
            skinStyle = basePresenter.getDefaultSkinStyle();
        } else {
            background.setBackground(ImageUtil.getShapeRoundBg(skinStyle.topLeftRadius, skinStyle.topRightRadius, skinStyle.bottomLeftRadius, Color.TRANSPARENT));
        }

        // 背景宽高&位置的设定
        int width = 0, height = 0;
        // Still null if the default style is also missing, and then the image spans the full
        // screen width with no padding.
        if (skinStyle != null) {
            padding = skinStyle.paddingHorizontal;
            setPadding(padding, skinStyle.paddingTop, padding, skinStyle.paddingBottom);
            // Sums the top-left and bottom-left radii into the single radius that RoundImageView
            // takes.
            image.setRadius(skinStyle.topLeftRadius + skinStyle.bottomLeftRadius);
            width = ScreenUtil.getScreenWidth() - skinStyle.paddingHorizontal * 2;

        } else {
            width = ScreenUtil.getScreenWidth();
        }
        // Keeps a 344:90 aspect; for example, a width of 1016 gives 1016*90/344 = 265 after
        // integer division.
        height = width * 90 / 344;
        // These are the params from initViews, changed in place so no new params object is needed.
        ViewGroup.LayoutParams wrapLp = image.getLayoutParams();
        wrapLp.width = width;
        wrapLp.height = height;
        ViewGroup.LayoutParams backgroundLp = background.getLayoutParams();
        backgroundLp.width = width;
        backgroundLp.height = height;

        // 加载图片
        setVisibility(VISIBLE);
        // Requests a bitmap at the computed size so the decoded image matches the slot.
        ImageLoader.load(item.pairs.get(0).key, new ImageLoadCallback() {
            @Override
            public void onResourceReady(String url, @NonNull Bitmap resource) {
                image.setImageBitmap(resource);
            }

            @Override
            public void onLoadFailed(String model, @Nullable Drawable errorDrawable) {
                setVisibility(GONE);
            }
        }, width, height, Bitmap.Config.ARGB_8888);

        // 跳转
        setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // Records the click with the target link before routing to it.
                StatisticsUtil.recordClick(item, "", "", "", "", item.pairs.get(0).value);
                RouteLauncher.openUrl(item.pairs.get(0).value);
            }
        });
    };

}
