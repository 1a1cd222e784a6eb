/*
 * Sleep-timer list that rebuilds one centered row per session entry from AudioPlayManager on each
 * show call. Each entry pairs a limit value with its label, and the row at the player's current
 * session position is highlighted. Tapping a row passes that limit to the player and finishes the
 * host fragment if setHost was called first.
 */
package com.dralaro.reader.audio.ui.view;

import android.content.Context;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.utils.ResourceUtil;

import java.util.List;

import app.audio.AudioPlayManager;

/**
 * The sleep timer panel: one row a session entry of the player; the chosen one becomes the
 * session limit, and the player pauses when it runs out.
 */
public class AudioCountDownView extends LinearLayout {
    private BaseFragment host;

    public AudioCountDownView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setHost(BaseFragment host) {
        this.host = host;
    }

    public void show() {
        // Clearing first keeps repeated show calls from stacking duplicate rows.
        removeAllViews();
        List<Pair<Integer, String>> entries = AudioPlayManager.getInstance().getSessionEntries();
        int selected = AudioPlayManager.getInstance().getSessionPosition();
        int rowHeight = ResourceUtil.getDimen(R.dimen.dp_48);
        for (int i = 0; i < entries.size(); i++) {
            // Copied into a final local so each click listener keeps its own row's value.
            final int limit = entries.get(i).first;
            TextView row = new TextView(getContext());
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal4));
            // The selected row is matched by index, so getSessionPosition must count in the same
            // order as getSessionEntries. A position outside the list highlights no row.
            row.setTextColor(ResourceUtil.getColor(i == selected ? R.color.Reading_Text_80 : R.color.Text_40));
            row.getPaint().setFakeBoldText(i == selected);
            row.setText(entries.get(i).second);
            row.setOnClickListener(v -> {
                AudioPlayManager.getInstance().setSessionLimit(limit);
                if (host != null) {
                    host.finish();
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        }
    }
}
