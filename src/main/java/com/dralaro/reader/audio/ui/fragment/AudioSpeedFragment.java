/*
 * Shows a panel with a seven-step playback speed slider and an OK button that calls finish().
 * Speeds 0.5 to 2.0 in steps of 0.25 map to slider indexes 1 to 7 through speedToIndex and
 * indexToSpeed. Each drag change updates the label and currentSpeed and reschedules updateRunnable
 * 200 ms later, so AudioLog.setSpeed runs once the thumb rests; releasing the thumb applies the
 * speed at once.
 */
package com.dralaro.reader.audio.ui.fragment;

import app.drawable.DrawableUtil;
import app.audio.AudioLog;
import res.Dimens;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.read.ui.widget.ProgressView;
import com.dralaro.reader.widget.widget.BKNTextView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

/**
 * 播放速度调节页面
 */
public class AudioSpeedFragment extends BaseFragment {

    public static final String ARG_BG_COLOR = "BG_COLOR";
    public LinearLayout rootLayout;
    public ProgressView progressView;
    public BKNTextView confirmButton;

    /**
     * Falls back to the Bg_ContentCard_Bk colour when there are no arguments or the key is absent.
     */
    public int bgColor;
    /**
     * Last speed chosen on the slider; updateRunnable passes this value to AudioLog.
     */
    public float currentSpeed;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt's default covers a Bundle without the key; the else branch covers
            // getArguments() returning null.
            bgColor = arguments.getInt(ARG_BG_COLOR, ResourceUtil.getColor(R.color.Bg_ContentCard_Bk));
        } else {
            bgColor = ResourceUtil.getColor(R.color.Bg_ContentCard_Bk);
        }

        buildContentViews();
        bindListeners();

        return rootLayout;
    }

    private void buildContentViews() {
        int bottomHeight = ResourceUtil.getDimen(R.dimen.dp_40);
        int sliderHeight = ResourceUtil.getDimen(R.dimen.dp_56);
        int sliderBarBg = ResourceUtil.getColor(R.color.Reading_Bg_FloatContentCard_Light);

        rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackground(DrawableUtil.createRoundDrawable(bgColor, Dimens.panelRadius, true, false));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(layoutParams);

        LinearLayout sliderLayout = new LinearLayout(getContext());
        sliderLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams sliderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sliderHeight);
        sliderParams.topMargin = Dimens.paddingMedium;
        rootLayout.addView(sliderLayout, sliderParams);

        BKNTextView speedLabel = new BKNTextView(getContext());
        speedLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal3));
        speedLabel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        speedLabel.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        speedLabel.setText(ResourceUtil.getString(R.string.tts_speed_title));
        sliderLayout.addView(speedLabel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        progressView = new ProgressView(getContext(), false);
        progressView.setColors(ResourceUtil.getColor(R.color.Reading_Bg_DefaultProgressBar), sliderBarBg);
        // The label takes one part of the width and the slider four; the negative left margin of
        // iconSize pulls the slider left into the label's share by that amount.
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 4);
        progressParams.leftMargin = -Dimens.iconSize;
        progressParams.rightMargin = Dimens.iconTextGap;
        sliderLayout.addView(progressView, progressParams);

        confirmButton = new BKNTextView(getContext());
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal4));
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTextColor(ResourceUtil.getColor(R.color.Reading_Text_80));
        confirmButton.setBackground(ResourceUtil.getDrawable(R.drawable.shape_reading_bg_floatcontentcard_light_radius));
        confirmButton.setText(ResourceUtil.getString(R.string.btn_ok));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bottomHeight);
        buttonParams.leftMargin = buttonParams.rightMargin = Dimens.pagePadding;
        buttonParams.topMargin = Dimens.buttonTopMargin;
        buttonParams.bottomMargin = Dimens.iconSize;
        rootLayout.addView(confirmButton, buttonParams);
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                finish();
            }
        });
        // Range 1 to 7, starting at the index of the stored speed; e.g. a stored 1.25 starts at
        // index 4.
        progressView.setup(1, 7, speedToIndex(AudioLog.getSpeed()), new ProgressView.ProgressListener() {

            @Override
            public void onStart(int index) {
            }

            @Override
            public void onStop(int index) {
                // Releasing the thumb cancels any pending delayed apply and runs it now, so the
                // final speed is saved without waiting 200 ms.
                progressView.removeCallbacks(updateRunnable);
                updateRunnable.run();
            }

            @Override
            public void onProgressChanged(int index, boolean isLeft) {
                float speed = indexToSpeed(index);
                // Float concatenation prints e.g. "1.0X" for index 3 and "0.75X" for index 2.
                progressView.setProgressText(speed + "X");
                currentSpeed = speed;
                // Each change cancels the previous post, so during a fast drag only the value
                // present 200 ms after the last change reaches AudioLog.
                progressView.removeCallbacks(updateRunnable);
                progressView.postDelayed(updateRunnable, 200);
            }
        });
    }

    /**
     * Shared by the delayed post and onStop; it reads currentSpeed when it runs, not when it was
     * posted.
     */
    public final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            AudioLog.setSpeed(currentSpeed);
        }
    };

    /**
     * The float is compared with double literals. Every listed value is exactly representable in
     * binary, so a stored 0.75f equals 0.75. Any speed not listed, above 1.75 or otherwise, maps
     * to 7.
     */
    private int speedToIndex(float speed) {
        return speed == 0.5 ? 1 :
                speed == 0.75 ? 2 :
                        speed == 1 ? 3 :
                                speed == 1.25 ? 4 :
                                        speed == 1.5 ? 5 :
                                                speed == 1.75 ? 6 : 7;
    }

    /**
     * Inverse of speedToIndex for indexes 1 to 6; any other index, including 7, yields 2f.
     */
    private float indexToSpeed(int index) {
        return index == 1 ? 0.5f :
                index == 2 ? 0.75f :
                        index == 3 ? 1f :
                                index == 4 ? 1.25f :
                                        index == 5 ? 1.5f :
                                                index == 6 ? 1.75f : 2f;
    }
}
