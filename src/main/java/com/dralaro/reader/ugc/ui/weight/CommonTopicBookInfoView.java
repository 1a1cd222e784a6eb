/*
 * Builds the card for a book linked from a topic: it inflates a layout holding a book info view, a
 * star score row with a tag strip, and a divider, then gives the card a rounded light background.
 * bindBook fills in the book and star score. It then either reduces the card to a bare placeholder
 * or starts an async cover load, and the palette color from that cover replaces the card
 * background. The fallback background is kept in a field so that failure paths can restore it.
 * Before a placeholder is bound, the card's layout params must be LinearLayout.LayoutParams.
 */
package com.dralaro.reader.ugc.ui.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;

import com.dralaro.reader.R;
import com.dralaro.reader.ugc.model.bean.SimpleBookBean;
import com.dralaro.reader.widget.view.CommonBookInfoView;
import com.dralaro.reader.widget.view.CommonDividedLine;
import com.dralaro.utils.ResourceUtil;

import app.drawable.BitmapPaletteScaler;
import app.drawable.DrawableUtil;
import app.drawable.PaletteColorPicker;

import image.ImageLoadCallback;
import image.ImageLoader;

/**
 * 话题中关联书籍的卡片
 */
public class CommonTopicBookInfoView extends LinearLayout {
    public CommonBookInfoView bookInfoView;

    public RelativeLayout starScoreLayout;

    public StarTextReView starTextView;
    public HroScrollLableLayout starTagView;
    public CommonDividedLine dividedLine;
    /**
     * Horizontal margin applied to the star text row in initView; placeholder mode sets it back to
     * zero.
     */
    public int sideMargin = ResourceUtil.getDimen(R.dimen.dp_8);
    // 圆角
    public int cornerRadius = ResourceUtil.getDimen(R.dimen.dp_12);
    /**
     * Depends on cornerRadius being set above it, because field initializers run in declaration
     * order; initView and the failure paths of the cover color load both reuse it.
     */
    public Drawable defaultBackground = ResourceUtil.getShapeRoundBg(0, 0, cornerRadius, ResourceUtil.getColor(R.color.Bg_FloatContentCardLight));

    public CommonTopicBookInfoView(Context context) {
        this(context, null);
    }

    public CommonTopicBookInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTopicBookInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        // The field initializers have already run at this point, so sideMargin, cornerRadius and
        // defaultBackground hold values when initView reads them.
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_topic_book, this);
        bookInfoView = findViewById(R.id.common_bookinfo_view);
        starScoreLayout = findViewById(R.id.rl_star_score);
        starTextView = findViewById(R.id.star_text_view);
        starTagView = findViewById(R.id.star_tag_view);
        dividedLine = findViewById(R.id.topic_book_dl);
        starScoreLayout.setBackground(DrawableUtil.getRoundDrawable(ResourceUtil.getColor(R.color.Bg_FloatContentCardLight), cornerRadius, false, true));
        // The cast assumes the inflated layout puts starTextView inside a RelativeLayout; the
        // margins are changed on the existing params object.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) starTextView.getLayoutParams();
        layoutParams.setMargins(sideMargin, 0, sideMargin, 0);
        setBackground(defaultBackground);
    }

    /**
     * 获取封面图片的主色，需要使用异步
     */
    private void loadCoverBackground(String coverUrl) {
        // The result arrives asynchronously, so the background can change well after bindBook has
        // returned.
        ImageLoader.loadBitmap(coverUrl, new ImageLoadCallback() {
            @Override
            public void onSuccess(String url, @NonNull Bitmap resource) {
                // Stops early if the book view reference has been cleared.
                if (bookInfoView == null) {
                    return;
                }
                // 用【书封面】的主色作为背景的填充色
                Palette.from(BitmapPaletteScaler.scale(resource, 0.1F))
                        .generate(palette -> {
                            if (palette != null) {
                                // The picked color fills a rounded shape with no stroke, whose
                                // 12dp radius matches cornerRadius.
                                final int color = PaletteColorPicker.pickColor(palette, 1);
                                Drawable background = ResourceUtil.getShapeRoundBg(0, 0, ResourceUtil.getDimen(R.dimen.dp_12), color);
                                setBackground(background);
                            } else {
                                setBackground(defaultBackground);
                            }
                        });
            }

            @Override
            public void onFailure(String url, @Nullable Drawable errorDrawable) {
                // A failed cover load puts the default rounded background back.
                setBackground(defaultBackground);
            }

        });
    }

    /**
     * @param starScore 评分
     * @param placeHold 是否是占位
     */
    public void bindBook(SimpleBookBean bookBean, int starScore, boolean placeHold) {
        bookInfoView.setBook(bookBean);
        final int eval = starScore;
        starTextView.setStar(eval);
        // In placeholder mode only the star text stays visible, with no frame, no margins and the
        // view disabled.
        if (placeHold) {
            // 占位情况下，某些布局隐藏
            bookInfoView.setVisibility(GONE);
            dividedLine.setVisibility(GONE);
            // Removes the side margins that initView set.
            final RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) starTextView.getLayoutParams();
            rl.setMargins(0, 0, 0, 0);
            starScoreLayout.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
            setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
            starTextView.starText.setTextColor(ResourceUtil.getColor(R.color.Text_40));
            // The cast requires the parent to have given this view LinearLayout params; any other
            // params type throws here.
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            setEnabled(false);
        } else {
            // Only real cards fetch a cover, so a placeholder keeps its transparent background.
            loadCoverBackground(bookBean.coverUrl);
        }
    }


}
