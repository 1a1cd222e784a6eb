/*
 * Hosts an AudioCountDownView inside a rounded panel whose color comes from the fragment
 * arguments. onCreateView reads the color first, because initLayout uses it for the background,
 * then builds the layout and returns its root.
 */
package com.dralaro.reader.audio.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.audio.ui.view.AudioCountDownView;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.utils.ResourceUtil;

import res.Dimens;
import app.drawable.DrawableUtil;

public class AudioCountDownFragment extends BaseFragment {

    /**
     * Argument key for the panel color; missing arguments or a missing key fall back to the
     * content card color.
     */
    public static final String BG_COLOR_KEY = "BG_COLOR";

    public LinearLayout rootLayout; //自定义倒计时界面根布局
    public int bgColor;


    private void initLayout() {
        rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackground(DrawableUtil.getRoundedBackground(bgColor, Dimens.defaultSpacing, true, false));
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The params are set on the root itself, since onCreateView returns it rather than this
        // code adding it to a parent.
        rootLayout.setLayoutParams(rootParams);

        AudioCountDownView countDownView = new AudioCountDownView(getContext());
        // The countdown view gets this fragment as its host before show() is called.
        countDownView.setHost(this);
        LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(countDownView, countParams);

        countDownView.show();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            bgColor = arguments.getInt(BG_COLOR_KEY, ResourceUtil.getColor(R.color.Bg_ContentCard_Bk));
        } else {
            bgColor = ResourceUtil.getColor(R.color.Bg_ContentCard_Bk);
        }
        initLayout();
        return rootLayout;
    }
}
