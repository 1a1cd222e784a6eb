/*
 * Shows one image full screen. The url from the "origin_url" argument goes to ImageLoader, the
 * bitmap fills the view when it arrives, and a tap closes the page.
 */
package com.dralaro.reader.card.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralaro.reader.base.fragment.BaseFragment;

import image.ImageLoadCallback;
import image.ImageLoader;

/** A card's original image, full screen; a tap closes it. */
public class OriginImageFragment extends BaseFragment {

    public ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = new ImageView(getContext());
        // FIT_CENTER keeps the whole image visible at its own aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> finish());
        // The argument is read as a Serializable and cast to String.
        ImageLoader.load((String) getArguments().getSerializable("origin_url"), new ImageLoadCallback() {
            @Override
            public void onLoaded(String url, Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        });
        return imageView;
    }
}
