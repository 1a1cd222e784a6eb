/*
 * Binds a whole card list to a role item view through setData, and reports full span so the row is
 * asked to take the whole width.
 */
package com.dralaro.reader.world.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;

import app.channel.item.CardListItem;

public class RoleViewHolder extends BaseHolder<RoleItemView, CardListItem> {
    public RoleViewHolder(@NonNull RoleItemView view) {
        super(view);
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
    }

    @Override
    public void bind(CardListItem cardListItem, int position) {
        view.setData(cardListItem);
    }

    @Override
    public boolean isFullSpan() {
        return true;
    }
}
