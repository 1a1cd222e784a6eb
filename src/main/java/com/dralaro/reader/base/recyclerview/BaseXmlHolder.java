package com.dralaro.reader.base.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * A holder whose view is inflated from the layout named in its @HolderLayoutId.
 */
public class BaseXmlHolder<T> extends BaseHolder<View, T> {

    public BaseXmlHolder(@NonNull ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }
}
