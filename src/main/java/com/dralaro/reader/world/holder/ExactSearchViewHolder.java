/*
 * Wraps an ExactSearchItemView as a list holder for ExactSearchBean items and reports its holder
 * type name as "exactSearch".
 */
package com.dralaro.reader.world.holder;

import androidx.annotation.NonNull;

import com.dralaro.reader.skin.ui.holder.SkinBaseHolder;

import bean.ExactSearchBean;

public class ExactSearchViewHolder extends SkinBaseHolder<ExactSearchItemView, ExactSearchBean> {

    public ExactSearchViewHolder(@NonNull ExactSearchItemView itemView) {
        super(itemView);
    }

    @Override
    public String getTypeName() {
        return "exactSearch";
    }
}
