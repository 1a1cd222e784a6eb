/*
 * A skinned holder for BookDetailHeadSmallView that looks up its style under the "imgSmallHead"
 * key.
 */
package com.dralaro.reader.world.holder;

import androidx.annotation.NonNull;

import com.dralaro.reader.skin.ui.holder.SkinBaseHolder;

import app.channel.item.AlbumInsertItem;

public class BookDetailSmallViewHolder extends SkinBaseHolder<BookDetailHeadSmallView, AlbumInsertItem> {

    public BookDetailSmallViewHolder(@NonNull BookDetailHeadSmallView itemView) {
        super(itemView);
    }

    @Override
    public String getSkinKey() {
        // The key under which SkinBaseHolder looks up this row's style.
        return "imgSmallHead";
    }

}
