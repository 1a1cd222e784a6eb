/*
 * Selection layer for the timed stop of speech. Options and the current value come from the
 * TtsController; a choice is passed back to it and reported, and then the layer closes. bind must
 * run to set the controller, and until then options and the selected value are null. A changed
 * value refreshes the timing label on the enclosing settings panel.
 */
package com.dralaro.reader.read.ui.view;

import reader.overlay.ThemeSettings;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import java.util.List;

import reader.overlay.ReadSettings;
import reader.overlay.ReadEngineHelper;

import tts.TtsController;

public class MenuTtsTimingLayout extends AbsMenuSelectLayout<Integer> {

    // 语音播放相关
    public TtsController ttsController;

    public MenuTtsTimingLayout(Context context) {
        super(context);
    }

    public MenuTtsTimingLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuTtsTimingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MenuTtsTimingLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Attaches to the given parent and theme through the base class, then stores the controller
     * that every other override reads.
     */
    public void bind(ViewGroup parent, TtsController content, ThemeSettings settings) {
        super.attach(parent, settings);
        ttsController = content;
    }

    @Override
    public boolean onSelect(Integer selected, String name) {
        if (ttsController != null) {
            ttsController.setTiming(selected);
            ReadEngineHelper.reportFunctionClick(ttsController.getChapterIndex(), "TTS-定时关闭" + name);
        }
        // Unlike the voice layer, this layer closes right after a choice, whether or not a
        // controller is bound.
        hideLayer();
        return false;
    }

    @Override
    public List<Pair<Integer, String>> getOptions() {
        return ttsController == null ? null : ttsController.getTimingOptions();
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.tts_timing_title);
    }

    @Override
    public Integer getSelectedValue() {
        return ttsController == null ? null : ttsController.getTiming();
    }

    @Override
    public void onValueChanged(Integer newValue) {
        // Compares the new value with the controller's current timing, and only a different value
        // triggers the label update. The panel is found as the parent of parentLayout; nothing is
        // updated if that parent is anything else.
        if (newValue.compareTo(getSelectedValue()) != 0) {
            // 更新显示
            if (parentLayout != null && parentLayout.getParent() instanceof  MenuTtsSettingLayout) {
                ((MenuTtsSettingLayout) parentLayout.getParent()).updateTimingText();
            }
        }
    }
}
