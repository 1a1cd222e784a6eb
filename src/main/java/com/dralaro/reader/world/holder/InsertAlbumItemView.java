package com.dralaro.reader.world.holder;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.image.RoundImageView;
import com.dralaro.reader.world.bean.InsertAlbumBean;
import com.dralaro.utils.ResourceUtil;

import image.ImageLoader;

/**
 * One album of a book's album row: its first picture and its description; the last entry reads "more".
 */
public class InsertAlbumItemView extends LinearLayout {
    public RoundImageView picView;
    public TextView descView;

    public InsertAlbumItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int size = ResourceUtil.getDimen(R.dimen.dp_80);
        picView = new RoundImageView(context);
        picView.setRadius(ResourceUtil.getDimen(R.dimen.dp_8));
        addView(picView, new LayoutParams(size, size));
        descView = new TextView(context);
        descView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        descView.setMaxLines(2);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        addView(descView, new LayoutParams(size, LayoutParams.WRAP_CONTENT));
    }

    public void bindData(InsertAlbumBean.AlbumItem album) {
        picView.setVisibility(VISIBLE);
        if (album.mItems != null && album.mItems.length > 0) {
            ImageLoader.load(album.mItems[0].imageUrl).into(picView);
        }
        descView.setText(album.mAlbumDesc);
    }

    public void showMoreItem() {
        picView.setVisibility(INVISIBLE);
        descView.setText(ResourceUtil.getString(R.string.more));
    }
}
