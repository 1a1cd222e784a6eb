/*
 * Binds one card item from a card list into a role content view, passing null as the first
 * argument of bindRole and the card item as the second.
 */
package com.dralaro.reader.world.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.world.ui.view.RoleContentView;

import app.channel.item.CardListItem;

public class RoleListViewHolder extends BaseHolder<RoleContentView, CardListItem.CardItem> {
    public RoleListViewHolder(@NonNull RoleContentView view) {
        super(view);
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
    }

    @Override
    public void bind(CardListItem.CardItem cardItem, int position) {
        view.bindRole(null, cardItem);
    }
}
