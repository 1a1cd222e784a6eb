/*
 * A bottom bar for auto reading, with slower, faster and exit buttons around the current value;
 * show fills it in and makes it visible. Tapping the area around the bar hides it and resumes auto
 * reading, while exit stops auto reading, and both paths report to the close listener. show must
 * run before any tap, since every handler uses the controller it stores.
 */
package com.dralaro.reader.read.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import presenter.ReadingPresenter;
import readui.AutoReadController;

/**
 * 自动阅读设置: 减速 / 加速 (每页秒数), 退出自动阅读; 点空白处关闭并继续
 */
public class MenuAutoReadSettingLayout extends FrameLayout {

    public interface CloseListener {
        void onClose();
    }

    private AutoReadController controller;
    private CloseListener closeListener;
    private final TextView speedText;

    public MenuAutoReadSettingLayout(Context context) {
        super(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER);
        Button slower = new Button(context);
        slower.setText("-");
        speedText = new TextView(context);
        Button faster = new Button(context);
        faster.setText("+");
        Button exit = new Button(context);
        exit.setText("×");
        bar.addView(slower);
        bar.addView(speedText);
        bar.addView(faster);
        bar.addView(exit);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        addView(bar, params);
        // The value is a per-page duration, so slower adds one and faster subtracts one.
        slower.setOnClickListener(v -> changeSpeed(1));
        faster.setOnClickListener(v -> changeSpeed(-1));
        exit.setOnClickListener(v -> {
            // Stops before hiding, so the close listener runs after the stop has been made.
            controller.stop();
            hide();
        });
        setOnClickListener(v -> {
            hide();
            controller.resumeAuto();
        });
    }

    private void changeSpeed(int delta) {
        controller.setSpeed(controller.getSpeed() + delta);
        // The text is read back from the controller rather than computed here, so it shows
        // whatever value the controller kept.
        speedText.setText(String.valueOf(controller.getSpeed()));
    }

    public void show(ReadingPresenter presenter, AutoReadController controller, CloseListener listener) {
        this.controller = controller;
        this.closeListener = listener;
        speedText.setText(String.valueOf(controller.getSpeed()));
        setVisibility(VISIBLE);
    }

    private void hide() {
        setVisibility(GONE);
        if (closeListener != null) {
            closeListener.onClose();
        }
    }
}
