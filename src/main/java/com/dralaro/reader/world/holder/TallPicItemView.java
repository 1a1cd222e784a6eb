/*
 * Shows one rounded image at full width and opens the item's link on tap. The image height is
 * computed from the image's own size and clamped between fixed bounds. The item's title field is
 * used as the image address, both for the size lookup and for loading.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.image.RoundImageView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import app.channel.item.SimpleTextItem;
import app.drawable.CardBackgroundHelper;
import app.drawable.DrawableUtil;
import app.router.RouteLauncher;

import image.ImageLoader;

import res.Dimens;

/**
 * 超高图
 */
public class TallPicItemView extends LinearLayout {
    public Context context;

    public RoundImageView imageView;
    public int maxHeight;
    public int minHeight;
    public int imageWidth;

    public TallPicItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        maxHeight = ResourceUtil.getDimen(R.dimen.dp_600);
        minHeight = ResourceUtil.getDimen(R.dimen.dp_140);
        // The width the height formula assumes for the image: the screen width less one common
        // spacing.
        imageWidth = ScreenUtil.getScreenWidth() - Dimens.commonSpacing;

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(HORIZONTAL);

        imageView = new RoundImageView(context);
        imageView.setRadius(Dimens.commonSpacing);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(imageView, params);
    }

    public void bind(SimpleTextItem item) {
        if (item == null) {
            return;
        }
        CardBackgroundHelper.applyCardStyle(item, this);

        LayoutParams params = (LayoutParams) imageView.getLayoutParams();
        Pair<Integer, Integer> size = DrawableUtil.getImageSize(item.title);
        // An unknown or zero size falls back to minHeight with a centre crop, which also keeps the
        // division below from dividing by zero.
        if (size == null || size.first == 0 || size.second == 0) {
            params.height = minHeight;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            // Example with imageWidth 1000 and a 400 by 300 size: 1000 × 300 / 400 = 750, which is
            // then kept between minHeight and maxHeight. FIT_XY fills the box sized from the
            // image's ratio.
            params.height = Math.min(Math.max(imageWidth * size.second / size.first, minHeight), maxHeight);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        ImageLoader.load(item.title).into(imageView);
        // The listener is replaced on each bind, so a tap opens the current item's url.
        imageView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openUrl(item.url);
            }
        });
    }
}
