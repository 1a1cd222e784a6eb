/*
 * One fixed-width cell of the illustration row: a rounded picture over a one-line description.
 * bindData fills the cell with an album, and showMoreItem turns it into the "more" entry by hiding
 * the picture. The next bindData shows the picture again, so the same cell can switch between the
 * two roles.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.image.RoundImageView;
import com.dralaro.reader.widget.widget.BKNTextView;
import com.dralaro.reader.world.bean.InsertAlbumBean;
import com.dralaro.utils.ResourceUtil;

import image.ImageLoader;
import res.Dimens;

/**
 * One album of the illustration row: its first picture and its description, or the "more" entry.
 */
public class InsertAlbumItemView extends LinearLayout {
    public RoundImageView imageView;
    public BKNTextView descView;

    public InsertAlbumItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int width = ResourceUtil.getDimen(R.dimen.dp_96);
        setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        imageView = new RoundImageView(context);
        imageView.setRadius(Dimens.cornerRadius);
        // Picture height is width * 4 / 3 in integer math, a 3:4 portrait frame: a width of 96 px
        // gives 128 px.
        addView(imageView, new LayoutParams(width, width * 4 / 3));
        descView = new BKNTextView(context);
        descView.setSingleLine();
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE_SMALL);
        addView(descView);
    }

    public void bindData(InsertAlbumBean.AlbumItem album) {
        // Needed because showMoreItem may have hidden the picture on this same view.
        imageView.setVisibility(VISIBLE);
        ImageLoader.load(album.mImageKey).into(imageView);
        descView.setText(album.mAlbumDesc);
    }

    public void showMoreItem() {
        imageView.setVisibility(GONE);
        descView.setText(ResourceUtil.getString(R.string.more));
    }
}
