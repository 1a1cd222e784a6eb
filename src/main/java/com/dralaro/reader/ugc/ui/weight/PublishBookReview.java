/*
 * Shows the selected book inside the publisher, with an editable star rating, a rating description
 * and a horizontal tag list. bindReview pushes the bean's book data and starPoint into the book
 * view, the description text and the star view. It then starts an async cover load, and the
 * palette color from that cover becomes the rounded background of the whole block. getStarScore
 * reads the current rating back from the star view, so the caller receives the user's edits rather
 * than the bound value.
 */
package com.dralaro.reader.ugc.ui.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseAdapter;
import com.dralaro.reader.ugc.model.bean.BookTalkPublishBean;
import com.dralaro.reader.ugc.ui.holder.BookTagViewHolder;
import com.dralaro.reader.user.ui.widget.StarView;
import com.dralaro.reader.widget.view.CommonBookInfoView;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import app.drawable.BitmapPaletteScaler;
import app.drawable.PaletteColorPicker;

import image.ImageLoadCallback;
import image.ImageLoader;

import topic.ArrayUtil;

/**
 * 书评的选中后的展示
 */
public class PublishBookReview extends LinearLayout {

    public StarView starView;
    public CommonBookInfoView bookInfoView;
    public TextView starEvalText;
    public BaseAdapter tagAdapter;

    public PublishBookReview(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        initView();
    }

    public PublishBookReview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        initView();
    }

    public PublishBookReview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_publish_book_review, this);
        bookInfoView = findViewById(R.id.book_info);
        starView = findViewById(R.id.publish_star);
        starEvalText = findViewById(R.id.publish_star_eval);
        // Editable, so the user can change the rating; getStarScore reads the changed value.
        starView.setEditable(true);

        RecyclerView picList = findViewById(R.id.publish_hor_list);
        picList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        tagAdapter = new BaseAdapter();
        // Registers BookTagViewHolder under view type 9 for the tag list.
        tagAdapter.register(9, BookTagViewHolder.class);
        picList.setAdapter(tagAdapter);
        // Gives the book info box a rounded outline: a 0.5dp stroke in the divider color, a 12dp
        // radius and a light card fill.
        Drawable drawable = ImageUtil.getShapeRoundBg(ResourceUtil.getDimen(R.dimen.dp_0_5), ResourceUtil.getColor(R.color.DividedLine), ResourceUtil.getDimen(R.dimen.dp_12), ResourceUtil.getColor(R.color.Bg_FloatContentCardLight));
        bookInfoView.setBackground(drawable);
    }

    public int getStarScore() {
        return starView.getStar();
    }

    public void bindReview(BookTalkPublishBean bean) {
        // A null bean leaves every view unchanged.
        if (bean == null) {
            return;
        }
        bookInfoView.setBook(bean);
        // The description and the stars both come from starPoint, so they start out in agreement.
        setStarEvalText(bean.starPoint);
        starView.setStar(bean.starPoint);
        loadCoverBackground(bean.coverUrl);
    }

    private void loadCoverBackground(String coverUrl) {
        ImageLoader.loadBitmap(coverUrl, new ImageLoadCallback() {
            @Override
            public void onSuccess(String url, @NonNull Bitmap resource) {
                // Scales the cover by 0.1 and generates the palette asynchronously; the picked
                // color then fills an 18dp-radius background for the whole block.
                Palette.from(BitmapPaletteScaler.scale(resource, 0.1F))
                        .generate(palette -> {
                            final int color = PaletteColorPicker.pickColor(palette, 1);
                            Drawable background = ResourceUtil.getShapeRoundBg(0, 0, ResourceUtil.getDimen(R.dimen.dp_18), color);
                            setBackground(background);
                        });
            }

            @Override
            public void onFailure(String url, @Nullable Drawable errorDrawable) {
            }

        });
    }

    public void setStarEvalText(int star) {
        // A rating of 0 means none has been given yet: it shows the tap prompt string in the
        // dimmer Text_16 color. Any other value is looked up through ArrayUtil.getStarText and
        // shown in Text_80, so a star of 3 shows getStarText(3).
        starEvalText.setText(star == 0 ? ResourceUtil.getString(R.string.star_gently_click) : ArrayUtil.getStarText(star));
        starEvalText.setTextColor(ResourceUtil.getColor(star == 0 ? R.color.Text_16 : R.color.Text_80));
    }
}
