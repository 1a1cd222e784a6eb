package com.dralaro.reader.audio.ui.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.utils.ResourceUtil;

import app.audio.AudioPlayManager;
import app.router.ToastUtil;

/**
 * The sleep timer panel: one row a duration; when the chosen time runs out, playback pauses.
 */
public class AudioCountDownView extends LinearLayout {
    private static final int[] MINUTES = {0, 15, 30, 60, 90};
    private static int selected;
    private static final Runnable PAUSE = () -> {
        selected = 0;
        AudioPlayManager.getInstance().pauseCurrent();
    };
    private BaseFragment host;

    public AudioCountDownView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setHost(BaseFragment host) {
        this.host = host;
    }

    public void show() {
        removeAllViews();
        String[] labels = getResources().getStringArray(R.array.audio_count_down_items);
        int rowHeight = ResourceUtil.getDimen(R.dimen.dp_48);
        for (int i = 0; i < labels.length; i++) {
            final int index = i;
            TextView row = new TextView(getContext());
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal4));
            row.setTextColor(ResourceUtil.getColor(i == selected ? R.color.Reading_Text_80 : R.color.Text_40));
            row.getPaint().setFakeBoldText(i == selected);
            row.setText(labels[i]);
            row.setOnClickListener(v -> {
                ToastUtil.getMainHandler().removeCallbacks(PAUSE);
                if (MINUTES[index] > 0) {
                    ToastUtil.getMainHandler().postDelayed(PAUSE, MINUTES[index] * 60_000L);
                }
                selected = index;
                if (host != null) {
                    host.finish();
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        }
    }
}
