/*
 * Binds a picked image into a SelectionPicItemView and connects its two gestures to
 * SelectionPresenter. The remove view removes the item at its position. A tap on the cell measures
 * the image's aspect ratio so that the preview can start from a screen location matched to that
 * shape.
 */
package com.dralaro.reader.ugc.ui.holder;

import android.graphics.BitmapFactory;
import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.matisse.internal.entity.Item;
import com.dralaro.utils.ClickUtil;

import presenter.SelectionPresenter;

import java.io.InputStream;

import widget.TextViewFactory;

public class SelectionPicViewHolder extends BaseHolder<SelectionPicItemView, Item> {

    public SelectionPicViewHolder(@NonNull SelectionPicItemView itemView) {
        super(itemView);
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
    }

    @Override
    public void bindData(final Item data, int position) {
        holderView.setItem(data);
        // position is captured at bind time, so removeItem receives the index the cell had when it
        // was last bound.
        holderView.removeView.setOnClickListener(v ->
                ((SelectionPresenter) presenter).removeItem(position)
        );
        holderView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // 图片宽高比例，读取失败时按 1:1 处理
                float ratio = 1.0f;
                try (InputStream input = v.getContext().getContentResolver().openInputStream(data.uri)) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Bounds-only decoding reads the image header into outWidth and outHeight
                    // without allocating a bitmap.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(
                            input,
                            null,
                            options);
                    int imageHeight = options.outHeight;
                    int imageWidth = options.outWidth;
                    // Square images keep a ratio of exactly 1.0, so the location adjustment is
                    // skipped. The tiny addend avoids division by zero; for example, 800 high by
                    // 400 wide gives about 2.0.
                    if (imageHeight != imageWidth) {
                        ratio = imageHeight / (0.0001f + imageWidth);
                    }
                } catch (Exception e) {
                    ratio = 1.0f;
                }
                int[] loc = TextViewFactory.getViewLocation(v);
                int[] loc2 = loc;
                if (ratio != 1.0f) {
                    loc2 = TextViewFactory.adjustLocation(loc[0], loc[1], v.getWidth(), v.getHeight(), ratio);
                }
                ((SelectionPresenter) presenter).previewImage(loc2, position);
            }
        });
    }
}
