package com.dralaro.reader.skin.ui.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.base.recyclerview.BaseHolder;

import app.layout.ThemedContainer;
import app.theme.ThemeParams;

/**
 * A holder of a themed view: the view gets the presenter with the theme (onAttachPresenter), then
 * each item with the theme (onBind). Subclasses name the skin section of their view under one of
 * getSkinType, getTypeName, getSkinKey or getPageKey.
 */
public class SkinBaseHolder<V extends View & ThemedContainer<T>, T> extends BaseHolder<V, T> {
    public ThemeParams config = new ThemeParams();

    public SkinBaseHolder(@NonNull V view) {
        super(view);
    }

    @Override
    public void setPresenter(FragmentPresenter presenter) {
        super.setPresenter(presenter);
        contentView.onAttachPresenter(config, presenter);
    }

    @Override
    public void bindHolder(T item, int position) {
        contentView.onBind(config, item);
        super.bindHolder(item, position);
    }

    // the skin section of the view, under the name each subclass uses
    public String getSkinType() {
        return null;
    }

    public String getTypeName() {
        return null;
    }

    public String getSkinKey() {
        return null;
    }

    public String getPageKey() {
        return null;
    }
}
