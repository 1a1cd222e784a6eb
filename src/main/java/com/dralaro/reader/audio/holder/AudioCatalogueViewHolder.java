/*
 * Binds AudioChapter items to AudioCatalogueItemView rows, passing along the holder's presenter
 * and, when that presenter is an AudioCataloguePresenter, its book id.
 */
package com.dralaro.reader.audio.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;

import audioplay.AudioChapter;
import app.audio.presenter.AudioCataloguePresenter;

public class AudioCatalogueViewHolder extends BaseHolder<AudioCatalogueItemView, AudioChapter> {
    public AudioCatalogueViewHolder(@NonNull AudioCatalogueItemView itemView) {
        super(itemView);
    }

    @Override
    public void initView(View v) {
        super.initView(v);
    }

    @Override
    public void bind(AudioChapter data, int position) {
        // Stays -1 when the presenter is of another type; the item view then ignores taps.
        int bookId = -1;
        if (presenter instanceof AudioCataloguePresenter) {
            bookId = ((AudioCataloguePresenter) presenter).bookId;
        }
        view.bind(bookId, data, presenter);
    }

    @Override
    public boolean isSelectable() {
        return true;
    }
}
