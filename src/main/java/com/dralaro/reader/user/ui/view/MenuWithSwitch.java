/*
 * Appends a switch after the base menu row's title; isSwitchOn and setSwitchOn only forward to
 * isChecked and setChecked.
 */
package com.dralaro.reader.user.ui.view;

import android.content.Context;

import com.dralaro.reader.widget.widget.SwitchView;

/**
 * A row with an on/off switch; the row's click listener decides what a tap does.
 */
public class MenuWithSwitch extends MenuAbstractView {
    public SwitchView switchView;

    public MenuWithSwitch(Context context, String title, boolean isTop, boolean isBottom) {
        super(context, title, isTop, isBottom);
        switchView = new SwitchView(context);
        // The switch ignores taps itself, so its state changes only through setChecked, for
        // example from the row's own click handler.
        switchView.setClickable(false);
        addView(switchView);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public boolean isSwitchOn() {
        return isChecked();
    }

    public void setSwitchOn(boolean on) {
        setChecked(on);
    }
}
