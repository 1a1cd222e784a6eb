/*
 * Draws a placeholder row in a RecyclerView with a rounded background that follows the presenter's
 * skin. The background is computed once in initView, when the holder is created, from the
 * presenter's night-mode flag and skin info; bind does nothing because the row shows no item data.
 */
package com.dralaro.reader.ugc.ui.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseXmlHolder;
import com.dralaro.reader.base.recyclerview.HolderLayoutId;
import com.dralaro.reader.read.model.bean.SimpleReadSkinInfo;
import com.dralaro.utils.ResourceUtil;

import app.drawable.DrawableUtil;

import ugcpresenter.SkinInfoProvider;

import readskin.SkinColorUtil;

import holderbean.PlaceHolderBean;

/**
 * 带高度的占位视图holder
 */
@HolderLayoutId(R.layout.item_place_holder_height)
public class PlaceHolderHeightViewHolder extends BaseXmlHolder<PlaceHolderBean> {

    public PlaceHolderHeightViewHolder(@NonNull ViewGroup itemView, int layoutId) {
        super(itemView, layoutId);
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
        boolean isNightMode = false;
        SimpleReadSkinInfo skinInfo = null;
        // A presenter that is not a SkinInfoProvider leaves night mode false and skin info null,
        // and the color is resolved from those values.
        if (presenter instanceof SkinInfoProvider) {
            isNightMode = ((SkinInfoProvider) presenter).isNightMode();
            skinInfo = ((SkinInfoProvider) presenter).skinInfo;
        }
        int backgroundColor = SkinColorUtil.getBackgroundColor(isNightMode, skinInfo);
        // The corner radius comes from the dp_18 dimension resource.
        itemView.setBackground(DrawableUtil.getRoundRectDrawable(backgroundColor, ResourceUtil.getDimen(R.dimen.dp_18), false, true));
    }

    /**
     * Nothing to bind, so a reused holder looks the same at any position.
     */
    @Override
    public void bind(PlaceHolderBean data, int position) {
    }
}
