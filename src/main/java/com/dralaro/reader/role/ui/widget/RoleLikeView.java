/*
 * Shows a five-icon rating as two equal-sized rows stacked in a FrameLayout: a back row of tinted
 * icons and a front row of untinted icons whose width is cut to match the rating. Each setter
 * stores rating, where 0.2 counts as one icon, and then calls updateForegroundWidth to turn it
 * into a pixel width for the front row. onMeasure always reports the size of five icons with four
 * gaps between them.
 */
package com.dralaro.reader.role.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import app.role.level.ScoreLevelUtil;

import res.Dimens;

public class RoleLikeView extends FrameLayout {
    public int starSize;
    public int starGap;
    public LinearLayout foregroundLayout;
    public Bitmap filledBitmap;
    public Bitmap emptyBitmap;
    
    public float rating = 0;// 0.0 到 1.0

    public RoleLikeView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        starSize = Dimens.likeIconSize;
        starGap = Dimens.likeIconGap;
        // Five icons plus the four gaps between them: 20 px icons with 4 px gaps give 116.
        int totalSize = starSize * 5 + starGap * 4;

        filledBitmap = ImageUtil.drawableToBitmap(ImageUtil.getVectorDrawable(R.drawable.ic_like, ResourceUtil.getColor(R.color.Reading_Text_16)));
        emptyBitmap = ImageUtil.drawableToBitmap(ImageUtil.getVectorDrawable(R.drawable.ic_like));

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 背景星星
        LinearLayout backgroundLayout = new LinearLayout(context);
        backgroundLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(totalSize, starSize);
        addView(backgroundLayout, bgParams);

        // Passing isEmpty as false puts filledBitmap, the tinted icon, in the back row; the front
        // row below uses emptyBitmap.
        BKNImageView b0 = createStar(context, false, true);
        BKNImageView b1 = createStar(context, false, false);
        BKNImageView b2 = createStar(context, false, false);
        BKNImageView b3 = createStar(context, false, false);
        BKNImageView b4 = createStar(context, false, false);

        backgroundLayout.addView(b0);
        backgroundLayout.addView(b1);
        backgroundLayout.addView(b2);
        backgroundLayout.addView(b3);
        backgroundLayout.addView(b4);

        // 前景星星
        foregroundLayout = new LinearLayout(context);
        foregroundLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams fgParams = new FrameLayout.LayoutParams(totalSize, starSize);
        // Added after the back row, so it draws on top of it.
        addView(foregroundLayout, fgParams);

        BKNImageView f0 = createStar(context, true, true);
        BKNImageView f1 = createStar(context, true, false);
        BKNImageView f2 = createStar(context, true, false);
        BKNImageView f3 = createStar(context, true, false);
        BKNImageView f4 = createStar(context, true, false);

        foregroundLayout.addView(f0);
        foregroundLayout.addView(f1);
        foregroundLayout.addView(f2);
        foregroundLayout.addView(f3);
        foregroundLayout.addView(f4);
    }

    /**
     * 创建BKNImageView并设置属性。
     * @param context 上下文
     * @param isEmpty 是emptyBitmap还是filledBitmap
     * @param first 是否是第一个星星
     * @return 返回创建好的BKNImageView
     */
    private BKNImageView createStar(Context context, boolean isEmpty, boolean first) {
        BKNImageView star = new BKNImageView(context);
        star.setScaleType(ImageView.ScaleType.FIT_XY);
        if (isEmpty) {
            star.setImageBitmap(emptyBitmap);
        } else {
            star.setImageBitmap(filledBitmap);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(starSize, starSize);
        // The first icon has no left margin, so the row starts flush and its total matches
        // totalSize.
        params.leftMargin = first ? 0 : starGap;
        star.setLayoutParams(params);
        return star;
    }

    /**
     * 设置前景宽，根据当前彩色星星的数量
     */
    private void updateForegroundWidth() {
        // Counts the whole icons shown; the remainder becomes the visible fraction of the next
        // icon. For example, rating 0.5 with starSize 20 and starGap 4 gives 2 whole icons and a
        // fraction of (0.5 - 0.4) / 0.2 = 0.5, so the width is 2 * 24 + 0.5 * 20 = 58.
        int decimalToInt = (int) (rating / 0.2);
        float decimalToFloat = (float) ((rating - decimalToInt * 0.2) / 0.2f);
        int width = (int) (decimalToInt * (starGap + starSize) + decimalToFloat * starSize);
        // New params replace the front row's width each time; icons past that width fall outside
        // the row and are cut off.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, starSize);
        foregroundLayout.setLayoutParams(params);
    }

    /**
     * 设置点赞数量。
     * @param count 彩色star的数量
     */
    public void setStars(int count) {
        // Counts outside 0..5 are ignored and the previous rating stays.
        if (count < 0 || count > 5) return;
        rating = count * 0.2f;
        updateForegroundWidth();
    }

    /**
     * 设置点赞数量，接受小数。
     * @param rating 点赞数量
     */
    public void setRatingRounded(float rating) {
        // The value returned by toLevel is stored as is, with no clamping here.
        this.rating = ScoreLevelUtil.toLevel(rating);
        updateForegroundWidth();
    }

    /**
     * 设置点赞数量，允许任意小数（0.0 到 1.0），不会对小数部分做四舍五入
     * @param rating 点赞数量
     */
    public void setRatingClamped(float rating) {
        // Values outside 0..1 are pinned to the nearest end, so 1.3 becomes 1.
        this.rating = Math.min(1f, Math.max(0f, rating));
        updateForegroundWidth();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the child rows first; the reported size then ignores the parent's specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int totalSize = starSize * 5 + starGap * 4;
        setMeasuredDimension(totalSize, starSize);
    }
}
