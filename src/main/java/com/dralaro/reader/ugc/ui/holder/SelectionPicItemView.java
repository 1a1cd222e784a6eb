/*
 * A thumbnail cell for a picked-image strip that switches between a selected state and an
 * add-placeholder state. The selected state shows the image with its remove views. The view
 * inflates its own layout into itself in the constructor, so every child field is ready as soon as
 * the object exists. setItem loads an image and switches to the selected state, showAddState
 * switches to the placeholder, and resizeViews shrinks the cell.
 */
package com.dralaro.reader.ugc.ui.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.matisse.internal.entity.Item;
import com.dralaro.reader.widget.image.RoundImageView;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import image.ImageLoader;

public class SelectionPicItemView extends FrameLayout {
    public FrameLayout frameRoot;
    public RoundImageView imageView;
    public ImageView removeIcon;
    public FrameLayout addItemView;
    public View removeView;

    public SelectionPicItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView () {
        // Inflating with this as the root attaches the layout's views as children of this
        // FrameLayout, which is why findViewById on this works immediately afterwards.
        LayoutInflater.from(getContext()).inflate(R.layout.item_image_selected, this);
        frameRoot = (FrameLayout) findViewById(R.id.frame_root);
        imageView = (RoundImageView) findViewById(R.id.image);
        addItemView = (FrameLayout) findViewById(R.id.add_item);
        removeView = findViewById(R.id.view_remove);
        removeIcon = (ImageView) findViewById(R.id.ic_remove);
        imageView.setRadius(ResourceUtil.getDimen(R.dimen.dp_5));
        // A zero stroke width and stroke colour give the remove icon a plain rounded fill with no
        // border.
        Drawable r = ImageUtil.getShapeRoundBg( 0, 0, ResourceUtil.getDimen(R.dimen.dp_3), ResourceUtil.getColor(R.color.Bg_ImgFullMas));
        removeIcon.setBackground(r);
    }

    public void setItem(Item item) {
        ImageLoader.loadUri(item.uri).into(imageView);
        showSelectedState();
    }

    /**
     * Changes the existing layout params in place: the root gets the dp_50 size with dp_12 bottom
     * and dp_10 right margins, and the image gets dp_48. Both casts require the views' params to
     * be FrameLayout params.
     */
    public void resizeViews() {
        LayoutParams layoutParams = (LayoutParams) frameRoot.getLayoutParams();
        layoutParams.height = ResourceUtil.getDimen(R.dimen.dp_50);
        layoutParams.width = ResourceUtil.getDimen(R.dimen.dp_50);
        layoutParams.bottomMargin = ResourceUtil.getDimen(R.dimen.dp_12);
        layoutParams.rightMargin = ResourceUtil.getDimen(R.dimen.dp_10);

        LayoutParams layoutParams2 = (LayoutParams) imageView.getLayoutParams();
        layoutParams2.height = ResourceUtil.getDimen(R.dimen.dp_48);
        layoutParams2.width = ResourceUtil.getDimen(R.dimen.dp_48);
    }

    public void showSelectedState() {
        addItemView.setVisibility(View.GONE);
        removeView.setVisibility(View.VISIBLE);
        removeIcon.setVisibility(View.VISIBLE);
    }

    public void showAddState() {
        // The placeholder background is rebuilt on every call, with a dp_0_5 outline in the
        // divider colour and dp_6 corners.
        Drawable r =
                ImageUtil.getShapeRoundBg(ResourceUtil.getDimen(R.dimen.dp_0_5), ResourceUtil.getColor(R.color.DividedLine), ResourceUtil.getDimen(R.dimen.dp_6), ResourceUtil.getColor(R.color.Bg_FloatContentCard));
        addItemView.setBackground(r);
        addItemView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        removeView.setVisibility(View.GONE);
        removeIcon.setVisibility(View.GONE);
    }
}
