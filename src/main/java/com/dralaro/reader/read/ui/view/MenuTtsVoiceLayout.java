/*
 * Selection layer for the speech voice. Options and the selected voice come from the
 * TtsController, and a choice is sent to it with a callback that refreshes the highlighted option.
 * With no controller bound, options are null and the selected voice is 0. The layer stays open
 * after a choice, and a changed value refreshes the voice label on the enclosing settings panel.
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

import tts.TtsController;

public class MenuTtsVoiceLayout extends AbsMenuSelectLayout<Integer> {

    // 语音播放相关
    public TtsController ttsController;

    public MenuTtsVoiceLayout(Context context) {
        super(context);
    }

    public MenuTtsVoiceLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuTtsVoiceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MenuTtsVoiceLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Attaches to the given parent and theme through the base class, then stores the controller
     * that the overrides below read.
     */
    public void bind(ViewGroup parent, TtsController content, ThemeSettings settings) {
        super.attach(parent, settings);
        ttsController = content;
    }

    @Override
    public boolean onSelect(Integer selected, String name) {
        if (ttsController != null) {
            // The highlight is refreshed from the Runnable handed to setVoice, not directly here.
            // Unlike the timing layer, this layer is not hidden after a choice.
            ttsController.setVoice(selected, new Runnable() {
                @Override
                public void run() {
                    refreshSelection();
                }
            });
        }
        return false;
    }

    @Override
    public List<Pair<Integer, String>> getOptions() {
        return ttsController == null ? null : ttsController.getVoiceOptions();
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.tts_voice_title);
    }

    @Override
    public Integer getSelectedValue() {
        return ttsController == null ? 0 : ttsController.getVoice();
    }

    @Override
    public void onValueChanged(Integer newValue) {
        // Compares the new value with the controller's voice, or with 0 when no controller is
        // bound, the same fallback getSelectedValue uses. Only a difference updates the label on
        // the panel found as parentLayout's parent.
        if (newValue.compareTo(ttsController == null ? 0 : ttsController.getVoice()) != 0) {
            // 更新显示
            if (parentLayout != null && parentLayout.getParent() instanceof  MenuTtsSettingLayout) {
                ((MenuTtsSettingLayout) parentLayout.getParent()).updateVoiceText();
            }
        }
    }
}
